/*
 * Receives the system's device admin broadcasts and passes each of the five handled callbacks,
 * with its context and intent, to the DeviceAdminManager for that context. The receiver keeps no
 * state of its own, so the reactions to admin being turned on or off, or to a password being
 * changed, failing or succeeding, all happen in that manager.
 */
package com.privenex.taflib.services.deviceAdmin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's device admin component; every callback goes to DeviceAdminManager's listeners.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        // The manager is looked up through i(context) on each callback, so this receiver needs no
        // setup of its own.
        DeviceAdminManager.i(context).onEnabled(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        DeviceAdminManager.i(context).onDisabled(context, intent);
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        DeviceAdminManager.i(context).onPasswordChanged(context, intent);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        DeviceAdminManager.i(context).onPasswordFailed(context, intent);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        DeviceAdminManager.i(context).onPasswordSucceeded(context, intent);
    }
}
