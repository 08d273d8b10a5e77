/*
 * Shows a one-button alert dialog from any thread. alert picks the title and icon from the alert
 * type, then posts the dialog work to the main looper, where createDialog builds a builder themed
 * from the activity's customDialog attribute. Exceptions thrown while choosing the title are
 * logged and swallowed. The posted runnable runs later, outside that try, so the call returns
 * before the dialog appears.
 */
package com.privenex.erado.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.privenex.erado.R;
import com.privenex.erado.pro.ProHelper;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.ThemeHelper;

public class MsgDialog {

    enum AlertType {
        INFO,
        WARNING,
        ERROR,
        SUCCESS
    }

    /**
     * Shorthand for alert with the ERROR type, which uses the error title and error icon.
     */
    public static void alertError(final Activity context, final String msg) {
         alert(AlertType.ERROR, context, msg );
    }

    public static void alert(final AlertType alertType, final Activity context, final String msg ) {
        try {
            // Every type starts with the app title and no icon. Only ERROR replaces both.
            String title = ProHelper.getAppTitle(context);
            // 0 means no icon, for types other than ERROR.
            int icon= 0;

            if ( alertType == AlertType.ERROR) {
                title = context.getResources().getString(R.string.msg_error_title);
                icon = R.drawable.ic_alert_error_small;
            }

            final String finalTitle = title;
            final int finalIcon = icon;
            // Posting to the main looper lets callers on background threads show a dialog, since
            // dialogs must be created and shown on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = createDialog(context, finalTitle, msg, finalIcon);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


        } catch (Exception ex) {
            LogHelper.logx(ex);
        }
    }

    public static AlertDialog.Builder createDialog(Activity context, String title, String msg, int icon) {
        // Resolves the customDialog theme attribute against the activity's current theme into a
        // style resource id for the builder.
        int dialogTheme = ThemeHelper.getResourceId(context, R.attr.customDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(msg);
        // With a null listener, the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.tafDialog_ok, null);

        return builder;
    }
}
