/*
 * Tests of the settings: the Settings page writing each control to SettingsHelper, the test-mode
 * switches of the SIM events, the secret message that follows the password, the sms_senders store,
 * and the senders dialog across a restart and a scroll. The activity tests drive the real
 * MainActivity through Robolectric and idle the main looper after each step that posts work, since
 * page creation, dialogs and the restart event run there.
 */
package com.privenex.erado;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privenex.erado.db.SmsSenderDao;
import com.privenex.erado.db.SmsSenderEntity;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.erado.prefs.SettingsFragment;
import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.erado.prefs.SmsSendersDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public class SettingsTest extends AppTest {

    /**
     * Finds the page through the fragment manager rather than the view tree, and fails when the
     * pager has not created the settings fragment.
     */
    static View settingsPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) return fragment.getView();
        }
        throw new AssertionError("no settings page");
    }

    /**
     * Checks that the control starts at the stored value, then clicks it and checks that the
     * stored value followed the flip: a setting stored true shows checked, and one click stores
     * false.
     */
    static void assertToggles(View page, int id, BooleanSupplier setting) {
        SwitchCompat control = page.findViewById(id);
        assertEquals(setting.getAsBoolean(), control.isChecked());
        control.performClick();
        assertEquals(control.isChecked(), setting.getAsBoolean());
    }

    @Test
    public void settingsPageWritesEachSetting() {
        SettingsHelper settings = App.settings();
        settings.setSimLockEvent(true);
        settings.setActionDelay(5);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // on the Settings page, as the user is: the pager holds all three pages
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the pager finish attaching the page's fragment before the page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View page = settingsPage(activity);

        assertToggles(page, R.id.event_sim_removal, settings::getSimRemovalEvent);
        assertToggles(page, R.id.event_sim_switch, settings::getSimSwitchEvent);
        // The lock event was stored true before the activity started, so this checks the
        // true-to-false direction.
        assertToggles(page, R.id.event_sim_lock, settings::getSimLockEvent);
        assertToggles(page, R.id.action_reset_phone, settings::getResetPhoneAction);
        assertToggles(page, R.id.action_wipe_sdcard, settings::getWipeSdcardAction);
        assertToggles(page, R.id.action_cancel_on_unlock, settings::getCancelActionOnScreenUnlock);
        // Comes last because turning this switch on also asks for the contact permissions, checked
        // just below.
        assertToggles(page, R.id.action_reset_sim, settings::getResetSimAction);
        assertArrayEquals(PermissionUtil.CONTACT_PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        EditText delay = page.findViewById(R.id.action_delay);
        // The delay stored as 5 shows as its decimal text.
        assertEquals("5", delay.getText().toString());
        delay.setText("12");
        // The watcher stores on every change, so setText alone writes 12, with no other step.
        assertEquals(12, settings.getActionDelay());

        page.findViewById(R.id.change_password).performClick();
        // The StartTest helpers find the newest dialog and press its OK button.
        androidx.appcompat.app.AlertDialog dialog = StartTest.latestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("9876");
        StartTest.clickOk(dialog);
        assertEquals("9876", settings.getPassword());
        // Storing a password also changes the secret message, which wraps the password as shown.
        assertEquals("Eradoo(9876)", settings.getSecretMessage());

        ((SwitchCompat) page.findViewById(R.id.dark_theme)).performClick();
        // Runs the posted restart event, so MainActivity recreates itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dark", settings.getTheme());
        // recreate destroys this instance; the controller then gives back the new one, whose
        // switch reads the stored dark theme.
        assertTrue(activity.isDestroyed());
        MainActivity recreated = controller.get();
        assertFalse(recreated.isDestroyed());
        assertTrue(((SwitchCompat) settingsPage(recreated).findViewById(R.id.dark_theme)).isChecked());
    }

    @Test
    public void eventIsOnWithItsRealSwitchOrItsTestSwitchInTestMode() {
        SettingsHelper settings = App.settings();
        // With test mode off, only the real switches count, so the test switches alone leave each
        // event off.
        settings.setEnableTestMode(false);
        settings.setSimSwitchTestEvent(true);
        settings.setSimRemovalTestEvent(true);
        settings.setSimLockTestEvent(true);
        assertFalse(settings.isSimSwitchEventEnabled());
        assertFalse(settings.isSimRemovalEventEnabled());
        assertFalse(settings.isSimLockEventEnabled());

        // With test mode on, the test switch alone is enough for each event.
        settings.setEnableTestMode(true);
        assertTrue(settings.isSimSwitchEventEnabled());
        assertTrue(settings.isSimRemovalEventEnabled());
        assertTrue(settings.isSimLockEventEnabled());

        // The test switches are still on here, so this checks that the real switches enable the
        // events with test mode off.
        settings.setEnableTestMode(false);
        settings.setSimSwitchEvent(true);
        settings.setSimRemovalEvent(true);
        settings.setSimLockEvent(true);
        assertTrue(settings.isSimSwitchEventEnabled());
        assertTrue(settings.isSimRemovalEventEnabled());
        assertTrue(settings.isSimLockEventEnabled());
    }

    @Test
    public void secretMessageFollowsThePasswordUntilTheUserSetsOne() {
        SettingsHelper settings = App.settings();
        // Before any password is stored, the secret message is empty.
        assertEquals("", settings.getSecretMessage());

        settings.setPassword("abc");
        assertEquals("Eradoo(abc)", settings.getSecretMessage());
        settings.setPassword("def");
        assertEquals("Eradoo(def)", settings.getSecretMessage());

        // Once the user sets a message of their own, later password changes leave it as it is.
        settings.setSecretMessage("wipe it");
        settings.setPassword("ghi");
        assertEquals("wipe it", settings.getSecretMessage());
    }

    @Test
    public void smsSendersAreStoredFoundAndDeleted() {
        SmsSenderEntity sender = new SmsSenderEntity("+33612345678");
        SmsSenderDao.i().add(sender);
        // add gives the entity its row id, shown by an id above 0.
        assertTrue(sender.getId() > 0);
        assertTrue(SmsSenderDao.i().numberExists("+33612345678"));
        // A number written in another form is not found.
        assertFalse(SmsSenderDao.i().numberExists("0612345678"));

        SmsSenderDao.i().delete(SmsSenderDao.i().find(sender.getId()));
        assertFalse(SmsSenderDao.i().numberExists("+33612345678"));
        // After the delete, the table holds no rows.
        assertEquals(0, SmsSenderDao.i().getAll().size());
    }

    /**
     * Plays one vertical nested-scroll gesture from the list through the coordinator, then runs a
     * second of looper time so that the add button's hide or show ends.
     */
    static void scroll(CoordinatorLayout coordinator, View list, int dy) {
        coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        coordinator.onNestedScroll(list, 0, dy, 0, 0, ViewCompat.TYPE_TOUCH);
        coordinator.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void smsSendersDialogKeepsItsRowsOnRestartAndItsAddButtonAfterScrolling() throws Exception {
        SmsSenderDao.i().add(new SmsSenderEntity("+33612345678"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SmsSendersDialog dialog = new SmsSendersDialog();
        dialog.show(controller.get().getSupportFragmentManager(), "senders");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.list);
        // Polls until the row arrives: up to 100 tries 20 ms apart, about 2 seconds, idling the
        // looper each time so results posted to it are delivered.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());

        // Stops and restarts the activity without recreating it; the dialog has to keep its one
        // row.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        View add = dialog.getDialog().findViewById(R.id.add);
        // The add button's parent is the coordinator that receives the list's nested scrolls.
        CoordinatorLayout coordinator = (CoordinatorLayout) add.getParent();
        // Scrolling down by 10 px hides the add button, and scrolling back up by 10 px shows it
        // again.
        scroll(coordinator, list, 10);
        assertFalse(add.isShown());
        scroll(coordinator, list, -10);
        assertTrue(add.isShown());
    }
}
