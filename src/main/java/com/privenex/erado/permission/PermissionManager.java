/*
 * Builds, but does not show, themed alert dialogs that explain a needed permission and run a
 * caller-supplied action from their only button. The device admin variant passes an action that
 * starts the device admin request for the given fragment.
 */
package com.privenex.erado.permission;

import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.taflib.helpers.ResHelper;
import com.privenex.taflib.helpers.ThemeHelper;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

public class PermissionManager
{
    public static String TAG = "PermissionManager";
    public static AppCompatDialog createRequestDevAdminPermissionDialog(final Fragment fragment)
    {
        return PermissionManager.createRequestPermissionDialog(fragment,
                R.string.perm_msg_enableDevAdmin,
                R.string.permission_settings,
                new Runnable() {
                    @Override
                    public void run() {
                        DeviceAdminManager.i(App.getContext()).enableDeviceAdmin(fragment);
                    }
                } );
    }


    public static AppCompatDialog createRequestPermissionDialog(final Fragment fragment,
                                                                @StringRes int msgResID,
                                                                @StringRes int positiveResID,
                                                                final Runnable callback)
    {
        // The fragment must be attached, since its activity supplies the dialog's theme and
        // window; the title and message come from the application context.
        FragmentActivity activity = fragment.getActivity();
        String title = ResHelper.getResString(App.getContext(), R.string.app_name);
        String message = App.getContext().getString(msgResID);

        // The theme is resolved from the customDialog attribute of the activity's current theme.
        int theme = ThemeHelper.getResourceId(activity, R.attr.customDialog);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, theme);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);


        // No negative button is set, so the dialog is left through this button or by cancelling it
        // with back or an outside touch.
        dialogBuilder.setPositiveButton(positiveResID, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                callback.run();
            }
        });
        return dialogBuilder.create();
    }
}
