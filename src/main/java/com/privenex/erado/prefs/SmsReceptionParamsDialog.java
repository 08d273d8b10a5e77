/*
 * Dialog for the SMS reception settings: which senders are allowed ("all" or "list"), the secret
 * message, and whether an acknowledgement SMS is sent. Values are loaded from App.settings() when
 * the dialog is built and written back only when OK is pressed; the sender list itself is edited
 * in a separate SmsSendersDialog opened from the list radio button. When the dialog is dismissed,
 * the listeners held in mListeners are notified and then cleared.
 */
package com.privenex.erado.prefs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenex.erado.App;
import com.privenex.erado.AppController;
import com.privenex.erado.R;
import com.privenex.erado.pro.ProHelper;
import com.privenex.erado.ui.PersistingDialogFragment;
import com.privenex.erado.utils.UiUtil;
import com.privenex.taflib.helpers.ThemeHelper;

public class SmsReceptionParamsDialog extends PersistingDialogFragment {
    public static String TAG = SmsReceptionParamsDialog.class.getSimpleName();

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

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sms_reception_params, null, false);

        RadioButton allSendersView = view.findViewById(R.id.radio_senders_all);
        RadioButton listSendersView = view.findViewById(R.id.radio_senders_list);

        TextView titleView = view.findViewById(R.id.title);
        final EditText messageView = view.findViewById(R.id.message);

        final ImageView messageVisibilityView = view.findViewById(R.id.message_visibility);

        // The secret message starts masked, matching the show icon set below.
        messageView.setText(App.settings().getSecretMessage());
        messageView.setTransformationMethod(new PasswordTransformationMethod());
        final Drawable showIcon = UiUtil.tintIcon(getActivity(), R.drawable.ic_show);
        final Drawable hideIcon = UiUtil.tintIcon(getActivity(), R.drawable.ic_hide);

        // Toggle between masked and plain display of the secret message
        messageVisibilityView.setImageDrawable(showIcon);
        messageVisibilityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current icon records the state: showing showIcon means the text is masked,
                // so a click reveals it and switches to hideIcon. The check compares against the
                // same drawable instance set earlier.
                if (messageVisibilityView.getDrawable().equals(showIcon)) {
                    messageVisibilityView.setImageDrawable(hideIcon);
                    // Without a transformation method the text is shown as typed.
                    messageView.setTransformationMethod(null);

                } else {
                    messageVisibilityView.setImageDrawable(showIcon);
                    messageView.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        // Any stored value other than "all", such as "list", checks the list button.
        if (App.settings().getAllowedSmsSendersParam().equals("all")) {
            allSendersView.setChecked(true);
            listSendersView.setChecked(false);
        }else{
            allSendersView.setChecked(false);
            listSendersView.setChecked(true);
        }

        // This fires on every tap of the list button, even when it is already checked, and opens a
        // new SmsSendersDialog each time. The "all" button has no listener.
        listSendersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SmsSendersDialog dialog = new SmsSendersDialog();
                // The sender dialog gets the dynamic dialog theme, unlike this dialog, which uses
                // the plain dialog theme.
                dialog.setTheme(ThemeHelper.getResourceId(getActivity(), UiUtil.getDynamicDialogTheme(getActivity())));
                dialog.show(getActivity().getSupportFragmentManager(), null);


            }
        });

        titleView.setText(R.string.uiSettings_event_smsReception);

        final SwitchCompat smsAcknowledgmentView = view.findViewById(R.id.sms_acknowledgment);
        smsAcknowledgmentView.setChecked(App.settings().getSendSmsAcknowledgement());
        // Same pro gating as the SIM-switch dialog: a non-pro user turning the switch on gets it
        // turned back off and sees the upgrade alert.
        smsAcknowledgmentView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!App.isPro()) {
                        smsAcknowledgmentView.setChecked(false);
                        ProHelper.alertProFeatureRestriction(SmsReceptionParamsDialog.this.getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                ((AppController) getActivity()).upgrader().upgrade();
                            }
                        });
                    }
                }
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity, UiUtil.getDialogTheme(activity))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View positiveButton) {

                        // The radio state is saved as the literal "all" or "list", the same values
                        // read when the dialog is built.
                        if (allSendersView.isChecked())
                            App.settings().setAllowedSmsSendersParam("all");
                        else
                            App.settings().setAllowedSmsSendersParam("list");

                        // An empty message keeps the previously saved one
                        String message = messageView.getText().toString().trim();
                        // The text is trimmed before saving, so "  Find Me " is stored as "Find
                        // Me". Input of only spaces trims to empty and leaves the old message in
                        // place.
                        if (!message.isEmpty())
                            App.settings().setSecretMessage(message);
                        else
                            messageView.setText(App.settings().getSecretMessage());


                        // As with the switch listener, the acknowledgement flag can only be saved
                        // as true for pro users.
                        App.settings().setSendSmsAcknowledgement(App.isPro() && smsAcknowledgmentView.isChecked());
                        dialog.dismiss();

                    }
                });
            }
        });
        return  dialog;
    }
}
