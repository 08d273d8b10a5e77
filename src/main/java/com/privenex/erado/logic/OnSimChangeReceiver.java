/*
 * Forwards SIM state change broadcasts to ActionService as ACTION_SIM_CHANGED work, only while the
 * app is activated; every other action is ignored.
 */
package com.privenex.erado.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privenex.erado.App;
import com.privenex.taflib.helpers.LogHelper;

public class OnSimChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogHelper.log("OnSimChangeReceiver " + intent.getAction());

        if(!ServerManager.isActivated()) return;

        try {
            String action = intent.getAction();
            if (action != null) {
                if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                    Intent nIntent = new Intent(context, ActionService.class);
                    nIntent.setAction(ActionService.ACTION_SIM_CHANGED);

                    // The work is enqueued with the application context, and any failure is logged
                    // instead of being thrown out of onReceive.
                    ActionService.enqueueWork(App.getContext(), nIntent);
                }
            }
        } catch (Exception e) {
            LogHelper.logx(e);
        }
    }
}
