/*
 * Handles incoming SMS broadcasts by parsing their PDUs, merging the parts from each sender into
 * one SmsInfo, and passing the list to ActionService as queued work under ACTION_SMS_RECEIVED.
 * Nothing happens unless ServerManager reports the app as activated, and no work is queued when
 * parsing yields no messages. The list travels as a Parcelable extra under ARG_SMS_LIST, so the
 * receiving side has to read it with that same key.
 */
package com.privenex.erado.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.privenex.erado.App;
import com.privenex.taflib.helpers.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnSMSReceiver extends BroadcastReceiver {
    public static String TAG = OnSMSReceiver.class.getSimpleName();

    public static String ARG_SMS_LIST = "argSmsList";


    @Override
    public void onReceive(Context context, Intent intent) {

        LogHelper.log(TAG, "OnSMSReceiver ");
        if (!ServerManager.isActivated())
            return;

        ArrayList<SmsInfo> smsList = getSmsList(intent);
        if (smsList.size() > 0) {
            Intent newIntent = new Intent(context, ActionService.class);
            newIntent.setAction(ActionService.ACTION_SMS_RECEIVED);
            newIntent.putExtra(ARG_SMS_LIST, smsList);

            // Work is queued with the application context rather than the receiver's context.
            ActionService.enqueueWork(App.getContext(), newIntent);
        }
    }


    private static ArrayList<SmsInfo> getSmsList(Intent intent) {
        Bundle extras = intent.getExtras();
        ArrayList<SmsInfo> smsList = new ArrayList<>();
        List<String> senderList = new ArrayList<>();
        List<SmsMessage> smsMessages = new ArrayList<>();

        try {

            // Without a "pdus" extra nothing is parsed and an empty list comes back.
            if (extras != null && extras.containsKey("pdus")) {
                Object[] pdus = (Object[]) extras.get("pdus");
                if (pdus == null)
                    return smsList;
                // From API 22 the platform parses the whole intent; before that each raw PDU is
                // decoded on its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    smsMessages = Arrays.asList(Telephony.Sms.Intents.getMessagesFromIntent(intent));
                else {
                    for (int i = 0; i < pdus.length; i++)
                        smsMessages.add(SmsMessage.createFromPdu((byte[]) pdus[i]));
                }

                // Join the parts of each sender's message, in the order they came
                for (SmsMessage sms : smsMessages) {

                    String sender = sms.getOriginatingAddress();
                    String messageBody = sms.getDisplayMessageBody();
                    long timestampMillis = sms.getTimestampMillis();

                    // Parts that share a sender are appended into one entry, in arrival order, and
                    // keep the first part's timestamp. For example, parts X1, Y1 and X2 from
                    // senders X and Y give two entries, X with "X1X2" and Y with "Y1". Parts with
                    // a null body are skipped.
                    if (!senderList.contains(sender) && (messageBody != null)) {
                        smsList.add(new SmsInfo(sender, messageBody, timestampMillis));
                        senderList.add(sender);
                    }
                    else if (messageBody != null) {
                        // senderList and smsList are appended together, so a sender's index in one
                        // is its entry's index in the other.
                        smsList.get(senderList.indexOf(sender)).message += messageBody;
                    }

                }
            }
        }catch (Exception ex){
            // Any parsing failure is logged, and the messages gathered before it are still
            // returned.
            LogHelper.logx(ex);
        }
        return smsList;
    }


}
