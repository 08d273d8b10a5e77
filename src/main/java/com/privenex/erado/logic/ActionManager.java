/*
 * Carries out the two protective actions: wiping the phone through the device policy service and
 * deleting SIM contacts through PhonyManager. Each action checks its precondition first and logs
 * any exception instead of throwing, so ActionService can call both in a row.
 */
package com.privenex.erado.logic;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.privenex.erado.App;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

public class ActionManager {
    public static String TAG = ActionManager.class.getSimpleName();

    private Context mContext;
    private DevicePolicyManager mDeviceManager;
    private PhonyManager mPhonyManager;

    /**
     * Exposes the PhonyManager so ActionService can read SIM state with the same instance used for
     * contact deletion.
     */
    public PhonyManager phonyManager() {
        return mPhonyManager;
    }

    public ActionManager() {
        mContext = App.getContext();
        mDeviceManager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mPhonyManager = new PhonyManager(mContext);
    }

    public void resetPhone(){
        LogHelper.log(TAG, "resetPhone ");
        try {

            // wipeData needs active device admin rights, so without them the wipe is skipped and
            // only the log line remains.
            if (DeviceAdminManager.i(App.getContext()).isDeviceAdminEnabled()) {
                // With 0 only the device data is wiped; WIPE_EXTERNAL_STORAGE extends the wipe to
                // external storage when the setting asks for it.
                int flags = 0;
                if (App.settings().getWipeSdcardAction()) {
                    flags = DevicePolicyManager.WIPE_EXTERNAL_STORAGE;
                }
                mDeviceManager.wipeData(flags);
            }
        } catch (Exception e){
            LogHelper.logx(e);
        }



    }

    public void resetSim(){
        LogHelper.log(TAG, "resetSim ");
        try {
            // SIM contacts are only touched when contact permissions are granted; otherwise
            // nothing happens.
            if(PermissionUtil.hasPermissionsGranted(App.getContext(), PermissionUtil.CONTACT_PERMISSIONS)){
                mPhonyManager.deleteAllSimContacts();
            }
        } catch (Exception e){
            LogHelper.logx(e);
        }
    }
}
