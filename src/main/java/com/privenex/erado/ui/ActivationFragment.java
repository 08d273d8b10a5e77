/*
 * Shows one toggle button that switches the service on or off through ServerManager, and keeps the
 * button's look in step with ServerManager.isActivated(). Turning it on runs a fixed chain of
 * checks: the main runtime permissions, device admin rights when the reset-phone setting is on, a
 * SIM being present, recording the current SIMs, and a non-empty password. The first check that
 * fails starts a request or dialog and returns without activating. Only the password dialog
 * re-enters the chain itself, by calling the click handler again once a password is saved. Turning
 * it off clears the log, deactivates, and gives up device admin rights.
 */
package com.privenex.erado.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.privenex.erado.App;
import com.privenex.erado.AppController;
import com.privenex.erado.R;
import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.ActiveSimEntity;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.db.OwnedSimEntity;
import com.privenex.erado.events.PasswordChangedEvent;
import com.privenex.erado.logic.ServerManager;
import com.privenex.erado.permission.EasyPermissions;
import com.privenex.erado.permission.PermissionCallbacks;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.erado.prefs.PasswordDialog;
import com.privenex.erado.utils.LogUtil;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.ViewHelper;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActivationFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; dialogs are shown only while it is non-null, so a
     * click handled after detaching shows nothing.
     */
    private Activity mActivity;
    public static String TAG = "ActivationFragment";
    AppController mAppController;
    ActivationButton mActivationBtn;

    DeviceAdminManager mDevadminManager;
    Handler mUiHandler;
    PermissionCallbacks mMainPermissionCallbacks;
    private Context mContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(TAG, "onCreate");
        // Taken in onCreate, so it is the host activity; it is used for resources and permission
        // checks.
        mContext = getActivity();
        init();

    }


    private void init() {
        mUiHandler = new Handler();
        setHasOptionsMenu(true);
        // The host activity must implement AppController, or this cast throws ClassCastException
        // when the fragment is created.
        mAppController = (AppController) getActivity();
        mDevadminManager = DeviceAdminManager.i(mContext);

        String title = mContext.getResources().getString(R.string.permission_phone_state_request);
        // Built once and shared by the permission request in activateService and the result
        // forwarding in onRequestPermissionsResult, so request code 12 stays paired with these
        // callbacks.
        mMainPermissionCallbacks = new PermissionCallbacks(this,
                PermissionUtil.MAIN_PERMISSIONS, 12
                , title, null);

    }

    @Override
    public void onPause() {

        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mMainPermissionCallbacks);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState  ){
        View root = inflater.inflate(R.layout.fragment_activation, container, false);

        initView(root);
        ViewHelper.fixViewGroupRtl(mContext, root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The device admin manager sees every result first; only a result it does not claim
        // reaches the default Fragment handling.
        if(!mDevadminManager.onActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void initView(View root){
        mActivationBtn = root.findViewById(R.id.activate);
        // Read from ServerManager each time the view is built, so a recreated view shows the real
        // state rather than a default.
        mActivationBtn.setState(ServerManager.isActivated());
        mActivationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivationButtonClick();
            }
        });

    }

    private void onActivationButtonClick(){
        LogHelper.log(TAG, "ServerManager.isActivated() "+ServerManager.isActivated());
        if(!ServerManager.isActivated()){
            activateService();
        }
        else{
                deactivateService();
        }
        // Read again after either branch, because activation often returns early without changing
        // state, and the button must not show a state that was never reached.
        mActivationBtn.setState(ServerManager.isActivated());
    }


    private void activateService(){
        LogHelper.log(TAG, "hasPermissionsGranted "+PermissionUtil.hasPermissionsGranted(mContext,
                PermissionUtil.MAIN_PERMISSIONS));

        // permissions are needed regardless of the reset device action
        if (!PermissionUtil.hasPermissionsGranted(mContext,
                PermissionUtil.MAIN_PERMISSIONS)) {
            PermissionUtil.requestMainPermissions(mContext, mMainPermissionCallbacks);
            return;
        }

        // check if the reset device action is enabled and the device manager is activated
        // we dont want to go further without these permissions
        if(App.settings().getResetPhoneAction() && !PermissionUtil.hasDeviceAdminPermission()){
            PermissionUtil.requestDeviceAdminPermission(this);
            return;
        }

        if (!mAppController.phoneManager().hasSim()) {
            if(mActivity!=null) {
                MsgDialog.alertError(mActivity,
                        mContext.getResources().getString(R.string.msg_error_simNotFound));
            }
            return;
        }

        // add sims in our db
        List<String> iccids = mAppController.phoneManager().getSimIds();
        // The active table is emptied and refilled from the SIMs present now, while the owned
        // table only gains rows. Example: with A and B active before and only A inserted now, the
        // active table ends with A alone, and the owned table still holds A and B.
        ActiveSimDao.i().deleteAll();
        for (String iccid : iccids) {
            // The existence checks keep one row per ICCID in each table, even if the list repeats
            // an ID.
            if (!OwnedSimDao.i().simExists(iccid)) {
                OwnedSimDao.i().add(new OwnedSimEntity(iccid));
            }
            if (!ActiveSimDao.i().simExists(iccid)) {
                ActiveSimDao.i().add(new ActiveSimEntity(iccid));
            }
        }

        // we need a password before activation
        if(App.settings().getPassword().isEmpty()){
            if (mActivity != null) {
                PasswordDialog.InputCallback listener = new PasswordDialog.InputCallback() {
                    @Override
                    public void onInput(DialogInterface dialog, String password) {
                        // Surrounding spaces are dropped; input that is empty after trimming
                        // stores nothing, so activation does not go on.
                        password = password.trim();
                        if(!password.isEmpty()) {
                            App.settings().setPassword(password);
                            EventBus.getDefault().post(new PasswordChangedEvent());
                            // Runs the whole chain again from the top. With a password now stored
                            // it passes this gate unless an earlier check fails first, and the SIM
                            // tables are rewritten once more.
                            onActivationButtonClick();
                        }
                    }
                };

                PasswordDialog alertDialog = new PasswordDialog(mActivity,
                        R.string.uiDialog_password, listener);

                alertDialog.show();
            }
            // Returns whether or not a dialog was shown, so activation never happens here while
            // the password is empty.
            return;
        }

        ServerManager.activate();
        mActivationBtn.setState(ServerManager.isActivated());

    }

    private void deactivateService(){
        LogUtil.resetLog();
        ServerManager.deactivate();
        mActivationBtn.setState(ServerManager.isActivated());
        // Revocation is attempted only while the right is currently held.
        if(PermissionUtil.hasDeviceAdminPermission()){
            PermissionUtil.revokeDeviceAdminPermission();
        }
    }

}
