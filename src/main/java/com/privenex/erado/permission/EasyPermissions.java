package com.privenex.erado.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.privenex.erado.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility to request and check System permissions for apps targeting Android M (API >= 23).
 */
public class EasyPermissions {

    /**
     * Callback interface to receive the results of {@code EasyPermissions.requestPermissions()} calls.
     */
    public interface PermissionCallbacks
    {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        /**
         * Used for {@link EasyPermissions} purposes.
         *
         * @return instance of an {@link android.app.Activity} or {@link Fragment} with which
         * to check for permissions via {@link ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)}.
         */
        Object getHost();
    }

    /**
     * Default implementation for {@link DialogInterface.OnClickListener} to request app system permissions.
     */
    private static class RequestOnClickListener implements DialogInterface.OnClickListener {

        /**
         * The perms array is passed straight to the system request when the user accepts the
         * rationale.
         */
        private final String[] perms;
        private final Object object;
        private final int requestCode;

        RequestOnClickListener(Object object, String[] perms, int requestCode) {
            this.object = object;
            this.perms = perms;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            executePermissionsRequest(object, perms, requestCode);
        }
    }

    /**
     * Default implementation for {@link DialogInterface.OnClickListener} to cancel request for system permissions.
     */
    private static class DeniedOnClickListener implements DialogInterface.OnClickListener {

        private final int requestCode;
        private final PermissionCallbacks callbacks;
        private final List permList;

        DeniedOnClickListener(PermissionCallbacks callbacks, int requestCode, List permList) {
            this.callbacks = callbacks;
            this.requestCode = requestCode;
            this.permList = permList;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The user refused at the rationale dialog. This reports the filtered list of
            // ungranted permissions as denied without asking the system.
            callbacks.onPermissionsDenied(requestCode, permList);
        }
    }

    /**
     * Default implementation for {@link DialogInterface.OnClickListener} to open the app settings.
     */
    private static class SettingsOnClickListener implements DialogInterface.OnClickListener
    {
        private final Activity activity;

        SettingsOnClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Create app settings intent
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * Request system permissions using rationale from {@code message}.
     *
     * @param callbacks implementation of {@link PermissionCallbacks} whose host is an {@link android.app.Activity} or {@link Fragment}.
     * @param message        message to display when alerting user of need for system permissions.
     * @param requestCode   request code to track this request.
     * @param permissions   set of permissions that are required prior to showing {@code message} to the user.
     */
    public static void requestPermissions(PermissionCallbacks callbacks, String message,
                                          int requestCode, String... permissions)
    {
        requestPermissions(callbacks, message, R.string.tafDialog_ok, R.string.tafDialog_cancel, requestCode, permissions);
    }

    /**
     * Request system permissions using rationale from {@code message}.
     *
     * @param callbacks implementation of {@link PermissionCallbacks} whose host is an {@link android.app.Activity} or {@link Fragment}.
     * @param message        message to display when alerting user of need for system permissions.
     * @param positiveResID  id of the string to display in positive button.
     * @param negativeResID  id of the string to display in negative button.
     * @param requestCode   request code to track this request.
     * @param permissions   set of permissions that are required prior to showing {@code message} to the user.
     */
    public static void requestPermissions(PermissionCallbacks callbacks, String message,
                                          @StringRes int positiveResID,
                                          @StringRes int negativeResID,
                                          int requestCode,
                                          String... permissions)
    {
        // The host may be an Activity or a support Fragment. Any other host, or a fragment that is
        // detached, gives a null activity and the request is silently dropped.
        final Object object = callbacks.getHost();

        final Activity activity = getActivity(object);
        if(activity == null) return;

        // Only permissions not yet granted are requested. When all are held, no callback fires at
        // all.
        List permList = new ArrayList();
        for(String perm : permissions)
        {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), perm)
                    != PackageManager.PERMISSION_GRANTED)
                permList.add(perm);
        }

        if(permList.isEmpty()) return;


        boolean shouldShowRequestPermission = false;
        // The flag becomes true if any single permission wants a rationale, and once true it stays
        // true for the rest of the loop.
        for(Iterator<String> it = permList.iterator(); it.hasNext();)
        {
            String perm = it.next();
            if (shouldShowRequestPermission
                    || shouldShowRequestPermissionRationale(object, perm))
            {
                shouldShowRequestPermission = true;
            }

        }


        String[] permsArray = (String[]) permList.toArray(new String[0]);
        // A rationale dialog comes first when the system advises one. Otherwise the system prompt
        // is shown directly.
        if (shouldShowRequestPermission) {

            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(positiveResID, new RequestOnClickListener(object, permsArray, requestCode))
                    .setNegativeButton(negativeResID, new DeniedOnClickListener(callbacks, requestCode, permList))
                    .create()
                    .show();

        } else {
            executePermissionsRequest(object, permsArray, requestCode);
        }
    }


    /**
     * method to be called as callback of the method
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults,
                                                  PermissionCallbacks callbacks)
    {
        final Object object = callbacks.getHost();

        // Make a collection of granted and denied permissions from the request.
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // The two arrays are indexed together. This assumes grantResults is at least as long as
        // permissions.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // Report granted permissions, if any.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }

        // Report denied permissions, if any.
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }

    }


    /**
     * If any permissions have been explicitly denied, and 'Never ask again' was checked,
     * display a dialog to direct the user to enable permissions in app settings.
     *
     * @param callbacks implementation of {@link PermissionCallbacks} whose host is an {@link android.app.Activity} or {@link Fragment}.
     * @param rationaleMsg       message to display in dialog if permissions are never been asked
     * @param positiveResID id of the string to display in positive button.
     * @param negativeResID id of the string to display in negative button.
     * @param perms         permissions that may have 'Never ask again' checked.
     * @return boolean indicating if a dialog was displayed directing the user to app settings.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(
            PermissionCallbacks callbacks, String rationaleMsg,
            @StringRes int positiveResID,
            @StringRes int negativeResID, List<String> perms)
    {
        final Object object = callbacks.getHost();

        // The result stays true only when every permission still wants a rationale. A single
        // permanently denied permission makes it false and shows the settings dialog. An empty
        // list leaves it true and shows no dialog.
        boolean shouldShowRationale = true;
        for (String perm : perms) {
            shouldShowRationale = shouldShowRationale && shouldShowRequestPermissionRationale(object, perm);
        }


        if(!shouldShowRationale)
        {
            final Activity activity = getActivity(object);
            // With no activity no dialog can be shown, yet true is still returned.
            if(activity == null) return true;

            new AlertDialog.Builder(activity)
                    .setMessage(rationaleMsg)
                    .setPositiveButton(positiveResID, new SettingsOnClickListener(activity))
                    .setNegativeButton(negativeResID, null /* click listener */)
                    .create()
                    .show();

        }
        return !shouldShowRationale;
    }



    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermissionRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else {
            // For an unknown host type this answers false, which callers read as a permanent
            // denial.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Activity getActivity(Object object) {
        if (object instanceof android.app.Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else {
            return null;
        }
    }
}
