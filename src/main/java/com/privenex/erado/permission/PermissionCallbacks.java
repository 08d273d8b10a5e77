/*
 * Adapts an Activity or Fragment to EasyPermissions.PermissionCallbacks. It holds the host weakly,
 * runs a callback once every configured permission is granted, and on denial offers the app
 * settings dialog.
 */
package com.privenex.erado.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.privenex.erado.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class PermissionCallbacks implements EasyPermissions.PermissionCallbacks
{
    /**
     * Held weakly so a pending request does not keep a destroyed host alive; getHost can then
     * return null, and EasyPermissions then skips both the request and the settings dialog.
     */
    WeakReference<Object> hostPtr;
    String[] permissions;
    int requestCode;
    String rationaleMsg;
    Runnable grantedCallback;
    public PermissionCallbacks(Fragment host, String[] permissions,
                               int requestCode,
                               String rationaleMsg,
                               Runnable grantedCallback )
    {
        hostPtr = new WeakReference<Object>(host);
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationaleMsg = rationaleMsg;
        this.grantedCallback = grantedCallback;
    }

    public PermissionCallbacks(Activity host, String[] permissions,
                               int requestCode,
                               String rationaleMsg,
                               Runnable grantedCallback)
    {
        hostPtr = new WeakReference<Object>(host);
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.rationaleMsg = rationaleMsg;
        this.grantedCallback = grantedCallback;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The requestCode is not compared; the callback runs only when this result contains all
        // configured permissions, so a partial grant does nothing.
        if(perms.containsAll(Arrays.asList(permissions)))
        {
            if(null != grantedCallback)
                grantedCallback.run();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // All configured permissions are checked, not just the denied ones, so the settings dialog
        // appears if any of them no longer shows a rationale.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                rationaleMsg,
                R.string.permission_settings,
                R.string.action_cancel,
                Arrays.asList(permissions));
    }

    @Override
    public Object getHost() {
        return hostPtr.get();
    }
}
