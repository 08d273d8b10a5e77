/*
 * A dialog fragment whose instance survives configuration changes, and that logs its lifecycle
 * steps in debug builds. It keeps the dialog showing across recreation by retaining the instance
 * and by clearing the dialog's dismiss message when the view is torn down.
 */
package com.privenex.erado.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.privenex.taflib.Gtaf;
import com.privenex.taflib.helpers.LogHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class PersistingDialogFragment extends DialogFragment {
    public static String TAG = "PersistingDialogFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Gtaf.isDebug()) LogHelper.log(TAG, "onCreate");
        // Keeps the instance through configuration changes; the check in onDestroyView relies on
        // this flag being set.
        setRetainInstance(true);
    }
 
    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the dialog from sending its dismiss notification when
        // a retained instance loses its view. The cast throws ClassCastException for any dialog
        // that is not an AppCompatDialog.
        if (getDialog() != null && getRetainInstance())
            ((AppCompatDialog )getDialog()).setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Gtaf.isDebug()) LogHelper.log(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Gtaf.isDebug()) LogHelper.log(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Gtaf.isDebug()) LogHelper.log(TAG, "onStop");

    }
}
