/*
 * Checks that DeviceAdminManager passes admin events to its registered listeners in the order they
 * happen. The listener is added to the shared manager's mListeners and records each callback. The
 * admin receiver's onEnabled comes first. Activation with the reset-phone action on then asks
 * twice for device admin, answered first with OK and then with cancel.
 */
package com.privenex.taflib.services.deviceAdmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privenex.erado.App;
import com.privenex.erado.AppTest;
import com.privenex.erado.MainActivity;
import com.privenex.erado.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdminTest extends AppTest {

    @Test
    public void receiverAndEnableRequestReachTheListeners() {
        final List<String> heard = new ArrayList<>();
        DeviceAdminManager.Listener listener = new DeviceAdminManager.Listener() {
            @Override
            public void onEnabled(Context context) {
                heard.add("enabled");
            }

            @Override
            public void onEnableResult(Boolean enabled) {
                heard.add("result " + enabled);
            }
        };
        // The listener goes on the instance that i(app()) returns, which the receiver and the
        // activity are expected to reach as well.
        DeviceAdminManager.i(app()).mListeners.addUnique(listener);

        new MyDeviceAdminReceiver().onEnabled(app(), new Intent(android.app.admin.DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));

        // activating with the reset-phone action on asks for device admin first
        grant(Manifest.permission.READ_PHONE_STATE);
        App.settings().setResetPhoneAction(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each click sends a new ACTION_ADD_DEVICE_ADMIN request, answered in turn with OK and
        // then with cancel.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            activity.findViewById(R.id.activate).performClick();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
            shadowOf(activity).receiveResult(request.intent, result, null);
        }

        // The order proves that the enable came first, followed by true for the OK reply and false
        // for the cancelled one.
        assertEquals("[enabled, result true, result false]", heard.toString());
    }
}
