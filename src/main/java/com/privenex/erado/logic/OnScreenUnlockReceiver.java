/*
 * Cancels the running ServerManager actions when the screen is unlocked, but only if the app is
 * activated and the cancel-on-unlock setting is on.
 */
package com.privenex.erado.logic;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.privenex.erado.App;
import com.privenex.taflib.helpers.LogHelper;

public class OnScreenUnlockReceiver  extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogHelper.log("OnScreenUnlockReceiver" + intent.getAction());

        // isActivated may itself switch the app to deactivated if the phone-state permission was
        // revoked.
        if(!ServerManager.isActivated()) return;

        if(App.settings().getCancelActionOnScreenUnlock())
            ServerManager.cancelCurrentActions();
    }
}
