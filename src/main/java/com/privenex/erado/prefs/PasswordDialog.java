/*
 * Builds an alert dialog around one password field at construction and shows it on demand. OK
 * passes the field's text to the callback without trimming it, and Cancel only closes the dialog.
 */
package com.privenex.erado.prefs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.privenex.erado.R;
import com.privenex.erado.utils.UiUtil;

/**
 * Asks for a password; OK hands the typed text to the callback as it is.
 */
public class PasswordDialog {

	public static String TAG = PasswordDialog.class.getSimpleName();
	Dialog mDialog;
	InputCallback mListener;
	String mTitle;

	public PasswordDialog(Context context, int title, InputCallback listener){
		// Looks up the string resource, then defers to the constructor that takes a string title.
		this(context, context.getResources().getString(title), listener);
	}

	public PasswordDialog(Context context, String title, InputCallback listener){
		mTitle = title;
		mListener = listener;
		// mTitle and mListener must be set first: the builder reads mTitle now, and the OK handler
		// reads mListener later.
		mDialog = createDialog(context);
	}

	public void show(){
		mDialog.show();
	}

	public Dialog createDialog(Context context){
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_password, null);

        final EditText input = view.findViewById(R.id.input);

		return new AlertDialog.Builder(context,UiUtil.getDialogTheme(context))
			.setView(view)
			.setTitle(mTitle)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Trimming and the empty check are left to the callback; the text goes out as
					// it was typed.
					mListener.onInput(dialog, input.getText().toString());
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}

	/**
	 * Gets the dialog and the typed text when OK is pressed.
	 */
	public interface InputCallback {
		public void onInput(DialogInterface dialog, String input);
	}
}
