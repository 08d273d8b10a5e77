/*
 * Checks MainActivity's startup, the password lock, the lock keypad, and activation and
 * deactivation against the shared App.settings(). The static helpers start, latestDialog, clickOk
 * and typeKey are reused by other tests. Each helper drains the main looper after acting, so
 * dialogs, results and fragment work posted by a click exist before the asserts read them.
 */
package com.privenex.erado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.logic.ActionService;
import com.privenex.erado.ui.ActivationFragment;
import com.privenex.erado.ui.LockActivity;
import com.privenex.erado.utils.LogUtil;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;
import com.privenex.taflib.services.deviceAdmin.MyDeviceAdminReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    /**
     * setup() runs the whole create-to-resume sequence; the idle afterwards lets posted fragment
     * transactions finish, so the pager and its pages can be found.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The idle comes first because the dialog may be shown by a posted task. getLatestDialog gives
     * the last dialog shown, and the cast fails if it is not an androidx AlertDialog.
     */
    static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickOk(AlertDialog dialog) {
        // Idling after the click lets the dialog's posted follow-ups, such as dismissal and
        // settings writes, finish before the caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsActivationPage() {
        MainActivity activity = start();

        ViewPager pager = activity.findViewById(R.id.pager);
        // Three pages with index 0 current, and the first fragment is the activation page. The
        // null next activity shows that start launched nothing, the lock screen included.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ActivationFragment);
        assertEquals("Activate", ((Button) activity.findViewById(R.id.activate)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstRunLoadsTheDefaultsAndAnUpgradeRunsTheUpdates() {
        // These first asserts expect first-run setup to have already happened when the app was
        // created, leaving the flag cleared and version 5.
        assertFalse(App.settings().getFirstTime());
        assertEquals(5, App.settings().getVersionCode());

        // Going back to version 4 and running onCreate again acts as an upgrade from 4 to 5; with
        // password "pw" the secret message becomes "Erado(pw)" and the version returns to 5.
        App.settings().setVersionCode(4);
        App.settings().setPassword("pw");
        ((App) app()).onCreate();
        assertEquals("Erado(pw)", App.settings().getSecretMessage());
        assertEquals(5, App.settings().getVersionCode());
    }

    @Test
    public void passwordLocksStartUnlockCancelsActionsAndCancelFinishes() throws Exception {
        App.settings().setPassword("1234");
        // Marks ActionService as running through its sRunning field, so the assert after unlocking
        // shows that a successful unlock cancels the actions.
        setStatic(ActionService.class, "sRunning", true);

        MainActivity unlocked = start();
        // Pops the lock request that start made; receiveResult then delivers the reply to the
        // activity's onActivityResult.
        ShadowActivity.IntentForResult lock = shadowOf(unlocked).getNextStartedActivityForResult();
        assertEquals(LockActivity.class.getName(), lock.intent.getComponent().getClassName());
        shadowOf(unlocked).receiveResult(lock.intent, Activity.RESULT_OK, new Intent());
        assertFalse(ActionService.isRunning());
        assertFalse(unlocked.isFinishing());

        MainActivity cancelled = start();
        lock = shadowOf(cancelled).getNextStartedActivityForResult();
        // A cancelled lock with no data must close the main screen.
        shadowOf(cancelled).receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    /**
     * Keys are matched by their tag string. Only children the grid has already created are
     * searched, so it must be laid out first; a missing key fails with its name.
     */
    static void typeKey(GridView keypad, String key) {
        for (int i = 0; i < keypad.getChildCount(); i++) {
            View child = keypad.getChildAt(i);
            if (key.equals(child.getTag())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void lockPadTakesOnlyTheRightPassword() {
        App.settings().setPassword("35");
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView keypad = lock.findViewById(R.id.keypad);
        EditText display = lock.findViewById(R.id.display);

        // Password "35" against typed "36": validation toasts "Wrong password" and keeps the lock
        // open.
        typeKey(keypad, "3");
        typeKey(keypad, "6");
        lock.findViewById(R.id.validate).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        // The reversed selection (2 to 0) covers all of "36", so typing "3" replaces it and leaves
        // "3". Then "6" gives "36", backspace gives "3", and "5" gives "35", which validates with
        // RESULT_OK.
        display.setSelection(2, 0);
        typeKey(keypad, "3");
        assertEquals("3", display.getText().toString());
        typeKey(keypad, "6");
        lock.findViewById(R.id.backspace).performClick();
        typeKey(keypad, "5");
        assertEquals("35", display.getText().toString());
        lock.findViewById(R.id.validate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void activationWithoutPhonePermissionAsksForItAndStaysOff() {
        MainActivity activity = start();
        // Without READ_PHONE_STATE, the click asks for that permission and leaves the app off.
        activity.findViewById(R.id.activate).performClick();

        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(App.settings().getActivated());
    }

    @Test
    public void activationWithoutSimShowsTheError() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // With the permission but no SIM, the click opens an error dialog instead of the password
        // prompt.
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity activity = start();
        activity.findViewById(R.id.activate).performClick();

        AlertDialog error = latestDialog();
        assertEquals("No SIM card found.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(App.settings().getActivated());
    }

    @Test
    public void activationAsksForAPasswordAndRecordsTheSims() {
        grant(Manifest.permission.READ_PHONE_STATE);
        insertSim("8933150319000000001");
        MainActivity activity = start();
        Button button = activity.findViewById(R.id.activate);

        button.performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("   ");
        clickOk(dialog);
        assertFalse(App.settings().getActivated());

        button.performClick();
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("4321");
        clickOk(dialog);
        assertTrue(App.settings().getActivated());
        assertEquals("4321", App.settings().getPassword());
        assertEquals("Deactivate", button.getText().toString());
        assertTrue(OwnedSimDao.i().simExists("8933150319000000001"));
        assertTrue(ActiveSimDao.i().simExists("8933150319000000001"));
    }

    @Test
    public void deactivationClearsTheLogAndGivesUpDeviceAdmin() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // Starts from an activated state that has a log entry and an active device admin, so each
        // one can be seen being undone.
        App.settings().setActivated(true);
        LogUtil.addLogVal("SIM switch");
        DevicePolicyManager policies = app().getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app(), MyDeviceAdminReceiver.class);
        DeviceAdminManager.i(app());
        shadowOf(policies).setActiveAdmin(admin);

        MainActivity activity = start();
        Button button = activity.findViewById(R.id.activate);
        assertEquals("Deactivate", button.getText().toString());
        button.performClick();

        // One click on Deactivate turns activation off, empties the log, removes the admin and
        // restores the Activate label.
        assertFalse(App.settings().getActivated());
        assertEquals("", App.settings().getLog());
        assertFalse(policies.isAdminActive(admin));
        assertEquals("Activate", button.getText().toString());
    }
}
