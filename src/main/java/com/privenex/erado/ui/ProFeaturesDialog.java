/*
 * Shows the pro-version feature layout with an upgrade button and a close button. The upgrade
 * button hands off to the host activity's upgrader, so the dialog must be hosted by an
 * AppController.
 */
package com.privenex.erado.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.privenex.erado.AppController;
import com.privenex.erado.R;

public class ProFeaturesDialog extends PersistingDialogFragment {


    private int mTheme;

    public ProFeaturesDialog() {
    }


    public void setTheme(int theme){
        mTheme  = theme;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With mTheme left at 0, AlertDialog uses the context's default alert dialog theme.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), mTheme);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_pro_features, null);

        alert.setView(rootView);
        alert.setTitle(R.string.pro_feature_proVersion);

        Button btn = rootView.findViewById(R.id.upgrade);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast fails unless the host is an AppController; when the fragment is
                // detached, the activity is null and the upgrade is skipped.
                AppController activity = (AppController)getActivity();
                if(activity != null){
                    activity.upgrader().upgrade();
                }
            }
        });

        // The handler is empty because the button dismisses the dialog by itself.
        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        return alert.create();
    }

}
