/*
 * Helpers for the free and pro versions: the app's title from resources, and a dialog telling the
 * user that a feature needs the pro version.
 */
package com.privenex.erado.pro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.privenex.erado.R;
import com.privenex.erado.utils.UiUtil;

public class ProHelper {

    /**
     * Reads the app_name string from the given context's resources.
     */
    public static String getAppTitle(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * Tells the user that the feature needs the pro version; Upgrade runs the given upgrade.
     */
    public static void alertProFeatureRestriction(Activity activity, final Runnable upgrade) {
        // Uses the app's dialog theme. Cancel only closes the dialog; only the Upgrade button
        // calls the runnable, from its click on the main thread.
        new AlertDialog.Builder(activity, UiUtil.getDialogTheme(activity))
                .setTitle(R.string.pro_feature_proVersion)
                .setMessage(R.string.pro_feature_restricted)
                .setPositiveButton(R.string.pro_upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called without a null check, so callers must pass a runnable.
                        upgrade.run();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
