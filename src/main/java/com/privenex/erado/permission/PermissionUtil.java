/*
 * Defines the permission sets the app uses and offers checks and requests for them. Runtime
 * requests go through EasyPermissions and device admin calls through DeviceAdminManager.
 * MAIN_PERMISSIONS is the set that ServerManager.isActivated requires.
 */
package com.privenex.erado.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

public class PermissionUtil
{
    /**
     * PHONE_STATE_PERMISSIONS and MAIN_PERMISSIONS hold the same single permission.
     */
    public static final String[] PHONE_STATE_PERMISSIONS = new String[] { Manifest.permission.READ_PHONE_STATE, };
    public static final String[] MAIN_PERMISSIONS = new String[] { Manifest.permission.READ_PHONE_STATE, };
    public static final String[] CONTACT_PERMISSIONS = new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, };

    public static void requestMainPermissions(Context context, PermissionCallbacks callbacks)
    {
        String message = context.getResources().getString(R.string.permission_phone_state_request);
        // 12 and 14 are the request codes handed back through onRequestPermissionsResult, which
        // keeps the two requests apart.
        EasyPermissions.requestPermissions(callbacks, message, 12, MAIN_PERMISSIONS);
    }

    public static void requestContactPermissions(Context context, PermissionCallbacks callbacks)
    {
        String message = context.getResources().getString(R.string.permission_contact_request);
        EasyPermissions.requestPermissions(callbacks, message, 14, CONTACT_PERMISSIONS);
    }

    public static boolean hasPermissionsGranted(Context context, String[] permissions)
    {
        // Below API 23 permissions are granted at install, so the method returns true; an empty
        // array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String permission : permissions)
            {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean hasDeviceAdminPermission()
    {
        return DeviceAdminManager.i(App.getContext()).isDeviceAdminEnabled();
    }

    public static void requestDeviceAdminPermission(Fragment fragment)
    {
        DeviceAdminManager.i(App.getContext()).enableDeviceAdmin(fragment);
    }

    public static void revokeDeviceAdminPermission()
    {
        DeviceAdminManager.i(App.getContext()).disableDeviceAdmin();
    }
}
