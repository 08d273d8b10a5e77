/*
 * Shows the help layout in an alert with an icon and a title, using the theme set through
 * setTheme. Both the close button and cancelling, by back key or a touch outside, forward the
 * dialog to mOnDismissListener when one is set.
 */
package com.privenex.erado.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.privenex.erado.R;

public class HelpDialog extends PersistingDialogFragment {

	private int mTheme;

	/**
	 * Set by the caller; while it is null, nothing is notified.
	 */
	DialogInterface.OnDismissListener mOnDismissListener;

	public HelpDialog() {
		// Empty constructor required for DialogFragment
	}

	public void setTheme(int theme){
		mTheme  = theme;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With mTheme left at 0, AlertDialog uses the context's default alert dialog theme.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), mTheme);
        alert.setIcon(R.drawable.ic_help_mini);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_help, null);
        alert.setView(rootView);
        alert.setTitle(R.string.uiHelp_dialogTitle);


        alert.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
               if(mOnDismissListener!= null)
                   mOnDismissListener.onDismiss(dialog);
            }
        });
        return alert.create();
    }

    /**
     * Cancelling does not go through the close button, so the listener is also called here.
     */
    @Override
	public void onCancel (DialogInterface dialog){
		super.onCancel(dialog);
        if(mOnDismissListener!= null)
            mOnDismissListener.onDismiss(dialog);
	}

}
