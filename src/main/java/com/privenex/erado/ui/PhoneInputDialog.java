/*
 * Asks for a phone number in an AlertDialog built around an IntlPhoneInput and passes a valid
 * number to an InputCallback. The dialog is built in the constructor, so show can be called right
 * away. The positive button's handler is installed in onShow; on invalid input it keeps the dialog
 * open and shows an error instead. Only a valid number reaches the callback, and the dialog closes
 * after it.
 */
package com.privenex.erado.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.privenex.erado.R;
import com.privenex.erado.utils.UiUtil;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class PhoneInputDialog {


	public static String TAG = PhoneInputDialog.class.getSimpleName();
	Context mContext;
	Dialog mDialog;
	InputCallback mListener;
	String mTitle;
	/**
	 * Turns the title resource into a string and hands off to the String constructor.
	 */
	public PhoneInputDialog(Context context, int title, InputCallback listener){
		this(context, context.getResources().getString(title), listener);
	}
	
	/**
	 * context must be an Activity, because the error path casts it to one.
	 */
	public PhoneInputDialog(Context context, String title, InputCallback listener){
		mContext = context;
		mTitle = title;
		mListener = listener;
		mDialog = createDialog(context);
	}
	
	
	public void show(){
		mDialog.show();
	}
	
	
	public Dialog createDialog(Context context){
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_phone_input, null);

        final IntlPhoneInput input = view.findViewById(R.id.input);
        

		AlertDialog dialog = new AlertDialog.Builder(context,UiUtil.getDialogTheme(context))
		.setView(view)
		.setTitle(mTitle)
		.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(android.R.string.cancel, null)
			.create();

		// The positive button gets a null listener at build time and is replaced here, once the
		// button exists, because a builder listener would always dismiss the dialog.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		    @Override
		    public void onShow(final DialogInterface dialog) {

		        Button b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		        b.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View view) {
		                
		                 if (!input.isValid()) {
		                	 // The input dialog stays open so the number can be corrected.
		                	 MsgDialog.alertError((Activity) mContext,
		                			  mContext.getResources().getString(R.string.msg_error_invalid_phone_number));

		                    } else {
		                    	// The callback runs before dismiss and gets the number as
		                    	// IntlPhoneInput returns it.
		                    	mListener.onInput(dialog, input.getNumber());
		                        dialog.dismiss();
		                    }
		            }
		        });
		    }
		});
		
		return dialog;
		
	}
	
	
	 /**
	  * Receives the dialog and the validated number.
	  */
	 public interface InputCallback {
		 public void onInput(DialogInterface dialog, String input);
	     
	 }
}
