/*
 * Shows a dialog whose switch turns device admin on or off and is kept in step with the real
 * state. The switch's listener acts only when the switch disagrees with DeviceAdminManager.
 * onResume resets the switch from that state, so returning from the system prompt shows the
 * outcome.
 */
package com.privenex.erado.permission;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.erado.ui.PersistingDialogFragment;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

public class PermissionsHelpDialog extends PersistingDialogFragment
{
    SwitchCompat deviceAdminSwitcher;
    private int mTheme;


    /**
     * Must be called before the dialog is created; otherwise mTheme is still 0 when it is passed
     * to the builder.
     */
    public void setTheme(int theme)
    {
        mTheme = theme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), mTheme);

        dialogBuilder.setIcon(R.mipmap.ic_launcher);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_permissions, null);
        setupView(dialogLayout);

        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setTitle(R.string.perm_title_permissions);



        // The listener is empty; AlertDialog still dismisses the dialog when the button is
        // pressed.
        dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        });

        return dialogBuilder.create();
    }

    void setupView(View view)
    {
        deviceAdminSwitcher = view.findViewById(R.id.perm1_switcher);
        deviceAdminSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // This guard keeps the setChecked call in onResume from starting an enable or
                // disable, since that call always matches the current state.
                if(isChecked == DeviceAdminManager.i(App.getContext()).isDeviceAdminEnabled())
                    return;

                if(isChecked)
                    DeviceAdminManager.i(App.getContext()).enableDeviceAdmin(PermissionsHelpDialog.this);
                else
                    DeviceAdminManager.i(App.getContext()).disableDeviceAdmin();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // deviceAdminSwitcher is assigned in onCreateDialog, which runs before onResume.
        deviceAdminSwitcher.setChecked(DeviceAdminManager.i(App.getContext()).isDeviceAdminEnabled());
    }
}
