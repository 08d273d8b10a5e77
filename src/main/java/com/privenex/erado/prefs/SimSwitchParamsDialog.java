/*
 * Dialog for the SIM-switch event settings: a switch for sending the new SIM number and an
 * international phone field for the SMS recipient, both preloaded from App.settings(). Nothing is
 * saved until OK is pressed with a valid number; then the recipient and switch state are stored
 * and the dialog closes. When the dialog is dismissed, the listeners held in mListeners are
 * notified and then cleared.
 */
package com.privenex.erado.prefs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.erado.App;
import com.privenex.erado.AppController;
import com.privenex.erado.R;
import com.privenex.erado.pro.ProHelper;
import com.privenex.erado.ui.MsgDialog;
import com.privenex.erado.ui.PersistingDialogFragment;
import com.privenex.erado.utils.UiUtil;

import net.rimoto.intlphoneinput.IntlPhoneInput;

public class SimSwitchParamsDialog extends PersistingDialogFragment {
    public static String TAG = SimSwitchParamsDialog.class.getSimpleName();

    /**
     * Holds the dismiss listeners, which onDismiss notifies and then clears.
     */
    ActionParamsDialog mListeners = new ActionParamsDialog();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListeners.notifyOnDismissListenerListeners(dialog);
        mListeners.clearListeners();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {


        final FragmentActivity activity = getActivity();

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sim_switch_params, null, false);
        ((TextView)view.findViewById(R.id.title)).setText(R.string.uiSettings_event_simSwitch);

        final SwitchCompat sendSimNumberView = view.findViewById(R.id.send_sim_number);
        sendSimNumberView.setChecked(App.settings().getSendNewSimNumberAction());
        // Turning the switch on without the pro version flips it back off and shows the
        // pro-feature alert. The alert's upgrade action casts the host activity to AppController,
        // so the dialog must be shown from such an activity.
        sendSimNumberView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!App.isPro()) {
                        // This re-enters the listener with isChecked false, which does nothing, so
                        // it cannot loop.
                        sendSimNumberView.setChecked(false);
                        ProHelper.alertProFeatureRestriction(SimSwitchParamsDialog.this.getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                ((AppController) getActivity()).upgrader().upgrade();
                            }
                        });
                    }
                }
            }
        });

        final IntlPhoneInput phoneInput = view.findViewById(R.id.phone_number);
        // The field is only preset when a recipient is saved; otherwise it keeps its own default.
        if (!App.settings().getSmsRecipient().isEmpty())
            phoneInput.setNumber(App.settings().getSmsRecipient());


        // Both buttons get null listeners here: cancel keeps the default dismiss, and OK's click
        // handler is replaced once the dialog is shown.
        AlertDialog dialog = new AlertDialog.Builder(activity, UiUtil.getDialogTheme(activity))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();

        // Replace the default click handler so the dialog stays open on invalid input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns a button once the dialog has been shown, which is why
                // this runs in onShow.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View positiveButton) {

                        // On an invalid number an error is shown and nothing is saved, so the user
                        // can correct the field.
                        if (!phoneInput.isValid()){
                            MsgDialog.alertError(getActivity(), getActivity().getResources().getString(R.string.msg_error_invalid_phone_number));
                        } else {

                            App.settings().setSmsRecipient(phoneInput.getNumber());
                            // Pro status is checked again on save, so the stored flag is only true
                            // for pro users.
                            App.settings().setSendNewSimNumberAction(App.isPro()&&sendSimNumberView.isChecked());
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return  dialog;
    }
}
