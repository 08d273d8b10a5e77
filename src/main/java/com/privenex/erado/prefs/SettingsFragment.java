/*
 * Inflates the settings layout and binds each control to one stored setting. Each control first
 * shows the stored value and only then gets its listener, so the initial setChecked or setText
 * writes nothing back. Turning on the SIM reset action asks for the contact permissions, and the
 * permission result goes through EasyPermissions to the callbacks made in onCreate. A new password
 * posts PasswordChangedEvent, and a theme change posts RestartAppEvent, which makes the hosting
 * activity recreate itself.
 */
package com.privenex.erado.prefs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.erado.events.PasswordChangedEvent;
import com.privenex.erado.events.RestartAppEvent;
import com.privenex.erado.permission.EasyPermissions;
import com.privenex.erado.permission.PermissionCallbacks;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.taflib.helpers.LangHelper;
import com.privenex.taflib.helpers.ViewHelper;

import de.greenrobot.event.EventBus;

/**
 * Screen with the events, the actions, the action delay, the password and the theme. Each control
 * starts from the stored value and writes its setting as soon as it changes.
 */
public class SettingsFragment extends Fragment {
    public static String TAG = "SettingsFragment";
    /**
     * Built in onCreate, before any view exists, and shared by the reset-SIM switch and
     * onRequestPermissionsResult.
     */
    PermissionCallbacks mContactPermissionCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 14 is the one PermissionUtil.requestContactPermissions uses.
        mContactPermissionCallbacks = new PermissionCallbacks(this,
                PermissionUtil.CONTACT_PERMISSIONS, 14,
                getResources().getString(R.string.permission_contact_request), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initView(view);
        // Sets the inflated tree's layout direction from the activity's configuration, which
        // carries the stored language.
        ViewHelper.fixViewGroupRtl(getActivity(), view);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions with the same callbacks that made the request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, mContactPermissionCallbacks);
    }

    void initView(View view) {
        SwitchCompat swRemovalEvent = view.findViewById(R.id.event_sim_removal);
        swRemovalEvent.setChecked(App.settings().getSimRemovalEvent());
        swRemovalEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimRemovalEvent(b);
            }
        });

        SwitchCompat swSwitchEvent = view.findViewById(R.id.event_sim_switch);
        swSwitchEvent.setChecked(App.settings().getSimSwitchEvent());
        swSwitchEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimSwitchEvent(b);
            }
        });

        SwitchCompat swLockEvent = view.findViewById(R.id.event_sim_lock);
        swLockEvent.setChecked(App.settings().getSimLockEvent());
        swLockEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimLockEvent(b);
            }
        });

        SwitchCompat swResetSim = view.findViewById(R.id.action_reset_sim);
        swResetSim.setChecked(App.settings().getResetSimAction());
        swResetSim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setResetSimAction(b);
                // deleting the SIM contacts needs the contact permissions
                if (b) PermissionUtil.requestContactPermissions(getActivity(), mContactPermissionCallbacks);
            }
        });

        SwitchCompat swResetPhone = view.findViewById(R.id.action_reset_phone);
        swResetPhone.setChecked(App.settings().getResetPhoneAction());
        swResetPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setResetPhoneAction(b);
            }
        });

        SwitchCompat swWipeSdcard = view.findViewById(R.id.action_wipe_sdcard);
        swWipeSdcard.setChecked(App.settings().getWipeSdcardAction());
        swWipeSdcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setWipeSdcardAction(b);
            }
        });

        SwitchCompat swCancelOnUnlock = view.findViewById(R.id.action_cancel_on_unlock);
        swCancelOnUnlock.setChecked(App.settings().getCancelActionOnScreenUnlock());
        swCancelOnUnlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setCancelActionOnScreenUnlock(b);
            }
        });

        EditText delayView = view.findViewById(R.id.action_delay);
        // Shown as the decimal text of the stored int.
        delayView.setText(String.valueOf(App.settings().getActionDelay()));
        delayView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores on each keystroke: typing 1 then 2 stores 1 and then 12. An empty or
                // non-numeric field stores 0 through LangHelper.toInt.
                App.settings().setActionDelay(LangHelper.toInt(s.toString()));
            }
        });

        view.findViewById(R.id.change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, with the activity as its context.
                new PasswordDialog(getActivity(), R.string.uiDialog_password, new PasswordDialog.InputCallback() {
                    @Override
                    public void onInput(DialogInterface dialog, String password) {
                        // Trimmed here, so " 9876 " is stored as "9876", and a field holding only
                        // spaces counts as blank.
                        password = password.trim();
                        // a blank entry keeps the current password
                        if (!password.isEmpty()) {
                            App.settings().setPassword(password);
                            // Posted only after a password is stored; blank input posts nothing.
                            EventBus.getDefault().post(new PasswordChangedEvent());
                        }
                    }
                }).show();
            }
        });

        SwitchCompat swDarkTheme = view.findViewById(R.id.dark_theme);
        // Any stored theme other than "dark" shows the switch off.
        swDarkTheme.setChecked(App.settings().getTheme().equals("dark"));
        swDarkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The theme is stored before the event is posted, so it is already saved when the
                // restart is handled.
                App.settings().setTheme(b ? "dark" : "light");
                // MainActivity recreates itself on this event, which rebuilds this fragment with
                // the switch in its new state.
                EventBus.getDefault().post(new RestartAppEvent());
            }
        });
    }
}
