/*
 * Answers a broadcast by queuing a boot-completed work item for ActionService, so the SIM check
 * runs after start-up. Nothing is queued until ServerManager reports the app as activated.
 */
package com.privenex.erado.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privenex.erado.App;
import com.privenex.taflib.helpers.LogHelper;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogHelper.log("OnBootReceiver " + intent.getAction());
        if(!ServerManager.isActivated()){
            return;
        }
        Intent action = new Intent(context, ActionService.class);
        action.setAction(ActionService.ACTION_BOOT_COMPLETED);
        // Queued with the application context; ActionService handles this action exactly like a
        // SIM change.
        ActionService.enqueueWork(App.getContext(), action);
    }
}
