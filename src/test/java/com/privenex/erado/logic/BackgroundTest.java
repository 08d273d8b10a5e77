/*
 * Drives the SIM-change, boot, SMS and screen-unlock receivers and then ActionService, as the
 * system would. The @Before step activates the app with password "1234", test mode off and no
 * delay. Receivers leave their work in WorkShadow.WORK and a pending job with id 1000. runWork
 * replays that work on a real service, and a stopped foreground state is taken as proof that the
 * actions ran. WipeShadow.wipeFlags holds the flags of a wipe request, and SimContacts stands in
 * for the SIM's contact provider.
 */
package com.privenex.erado.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.privenex.erado.App;
import com.privenex.erado.AppTest;
import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.db.OwnedSimEntity;
import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.erado.permission.PermissionUtil;
import com.privenex.taflib.services.deviceAdmin.MyDeviceAdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BackgroundTest extends AppTest {
    static final String SIM = "8933150319000000001";
    SettingsHelper settings;

    @Before
    public void activate() {
        grant(Manifest.permission.READ_PHONE_STATE);
        settings = App.settings();
        settings.setPassword("1234");
        settings.setActivated(true);
        settings.setEnableTestMode(false);
        // A zero delay makes the actions run at once; tests that need a countdown raise it
        // themselves.
        settings.setActionDelay(0);
    }

    /**
     * Runs the enqueued work in the real service, as the system would; the service is returned so
     * that its foreground state, which only the actions set, can be read.
     */
    static ActionService runWork() {
        // Fails unless a receiver scheduled job 1000, so callers returning false mean work ran
        // without actions, not that nothing was queued. The loop runs over a copy so the list may
        // change while it is handled, and the clear gives the next call an empty list.
        assertNotNull(app().getSystemService(JobScheduler.class).getPendingJob(1000));
        ActionService service = Robolectric.buildService(ActionService.class).create().get();
        for (Intent work : new ArrayList<>(WorkShadow.WORK)) service.onHandleWork(work);
        WorkShadow.WORK.clear();
        return service;
    }

    static boolean actionsRan(ActionService service) {
        // True only if the service left the foreground, which only the actions make it do.
        return shadowOf(service).isForegroundStopped();
    }

    static boolean simChangeRunsActions() {
        // The receiver is called directly with the SIM_STATE_CHANGED broadcast rather than through
        // the system.
        new OnSimChangeReceiver().onReceive(app(), new Intent("android.intent.action.SIM_STATE_CHANGED"));
        return actionsRan(runWork());
    }

    static void setSimState(int state) {
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(state);
    }

    void activateDeviceAdmin() {
        shadowOf(app().getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app(), MyDeviceAdminReceiver.class));
    }

    /**
     * An unknown SIM with the switch event on: the actions start.
     */
    void startActionsBySimSwitch() {
        // The SIM is inserted but not owned, so a SIM change with the switch event on must run the
        // actions.
        insertSim(SIM);
        settings.setSimSwitchEvent(true);
        assertTrue(simChangeRunsActions());
    }

    @Test
    public void unknownSimRunsTheActionsAndAKnownOneDoesNot() {
        startActionsBySimSwitch();

        // Once the same SIM is owned, the change no longer triggers anything.
        OwnedSimDao.i().add(new OwnedSimEntity(SIM));
        assertFalse(simChangeRunsActions());
    }

    @Test
    public void pinDoesNothingAndPukRunsTheActionsWithTheLockEvent() {
        settings.setSimLockEvent(true);
        // With the lock event on, a PIN request alone runs nothing, while a PUK request runs the
        // actions.
        setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        assertFalse(simChangeRunsActions());

        setSimState(TelephonyManager.SIM_STATE_PUK_REQUIRED);
        assertTrue(simChangeRunsActions());
    }

    @Test
    public void removedSimRunsTheActions() {
        settings.setSimRemovalEvent(true);
        setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(simChangeRunsActions());
    }

    @Test
    public void receiversEnqueueNothingWhenNotActivated() {
        // When not activated, none of the three receivers may queue work or schedule job 1000.
        settings.setActivated(false);
        new OnSimChangeReceiver().onReceive(app(), new Intent("android.intent.action.SIM_STATE_CHANGED"));
        new OnBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        new OnSMSReceiver().onReceive(app(), smsIntent("+33612345678", "Eradoo(1234)"));
        assertTrue(WorkShadow.WORK.isEmpty());
        assertNull(app().getSystemService(JobScheduler.class).getPendingJob(1000));
    }

    @Test
    public void bootChecksTheSims() {
        insertSim(SIM);
        settings.setSimSwitchEvent(true);
        new OnBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver queues work tagged ActionService.ACTION_BOOT_COMPLETED, and the
        // unknown SIM then runs the actions.
        assertEquals(ActionService.ACTION_BOOT_COMPLETED, WorkShadow.WORK.get(0).getAction());
        assertTrue(actionsRan(runWork()));
    }

    @Test
    public void testModePlaysTheAlarmUnderTheCountdownNotification() {
        final List<DataSource> played = new ArrayList<>();
        // Records every media source opened and reports a 500 ms length with no preparation delay,
        // so the alarm finishes quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        settings.setEnableTestMode(true);
        // With test mode on and a one-unit delay, exactly one sound plays under the countdown
        // notification, the actions run, and no notification is left afterwards.
        settings.setActionDelay(1);
        insertSim(SIM);
        new OnSimChangeReceiver().onReceive(app(), new Intent("android.intent.action.SIM_STATE_CHANGED"));
        ActionService service = runWork();

        assertEquals(1, played.size());
        assertEquals(NotificationUtil.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(actionsRan(service));
        assertEquals(0, shadowOf(app().getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void resetPhoneWipesOnlyWithDeviceAdmin() {
        settings.setResetPhoneAction(true);
        startActionsBySimSwitch();
        // Without device admin the reset action requests no wipe and wipeFlags stays null.
        assertNull(WipeShadow.wipeFlags);

        activateDeviceAdmin();
        ActiveSimDao.i().deleteAll();
        startActionsBySimSwitch();
        // With admin active, the wipe uses flags 0; turning on the SD-card action changes them to
        // WIPE_EXTERNAL_STORAGE.
        assertEquals(0, (int) WipeShadow.wipeFlags);

        settings.setWipeSdcardAction(true);
        startActionsBySimSwitch();
        assertEquals(DevicePolicyManager.WIPE_EXTERNAL_STORAGE, (int) WipeShadow.wipeFlags);
    }

    /**
     * The SIM's contacts, as the phone's icc provider serves them.
     */
    public static class SimContacts extends ContentProvider {
        /**
         * Keeps each delete selection in call order. query ignores its arguments and always
         * returns the same two rows, and each delete reports one row removed.
         */
        final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "number"});
            cursor.addRow(new Object[]{"Alice", "+33611111111"});
            cursor.addRow(new Object[]{"Bob", "+33622222222"});
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(selection);
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void resetSimDeletesEachSimContactOnlyWithTheContactPermissions() {
        // Registered under the authority "icc". Without the contact permissions nothing is
        // deleted.
        SimContacts contacts = Robolectric.setupContentProvider(SimContacts.class, "icc");
        settings.setResetSimAction(true);
        startActionsBySimSwitch();
        assertTrue(contacts.deleted.isEmpty());

        grant(PermissionUtil.CONTACT_PERMISSIONS);
        ActiveSimDao.i().deleteAll();
        startActionsBySimSwitch();
        // With the permissions granted, there is one delete per SIM row in row order, each
        // selecting on the contact's name as tag and its number.
        assertEquals(List.of("tag='Alice' AND number='+33611111111'", "tag='Bob' AND number='+33622222222'"),
                contacts.deleted);
    }

    @Test
    public void screenUnlockCancelsTheCountdownAndOwnsTheSims() throws Exception {
        settings.setCancelActionOnScreenUnlock(true);
        settings.setResetPhoneAction(true);
        settings.setSimSwitchEvent(true);
        // A five-unit delay keeps onHandleWork blocked in its countdown, which is why it runs on
        // its own thread.
        settings.setActionDelay(5);
        activateDeviceAdmin();
        insertSim(SIM);
        new OnSimChangeReceiver().onReceive(app(), new Intent("android.intent.action.SIM_STATE_CHANGED"));
        ActionService actions = Robolectric.buildService(ActionService.class).create().get();
        Thread service = new Thread(() -> actions.onHandleWork(WorkShadow.WORK.get(0)));
        service.start();
        // Polls up to 100 times at 20 ms, so about 2 seconds, until the service reports that it is
        // running, and only then unlocks the screen.
        for (int i = 0; i < 100 && !ActionService.isRunning(); i++) Thread.sleep(20);

        new OnScreenUnlockReceiver().onReceive(app(), new Intent(Intent.ACTION_USER_PRESENT));
        // Joins for at most 5 seconds; the thread must have ended, no wipe may have happened, and
        // the SIM must now be owned and active.
        service.join(5000);

        assertFalse(service.isAlive());
        assertNull(WipeShadow.wipeFlags);
        assertTrue(OwnedSimDao.i().simExists(SIM));
        assertTrue(ActiveSimDao.i().simExists(SIM));
    }

    /**
     * An SMS-DELIVER PDU from an international number, in the GSM 7-bit alphabet (plain letters,
     * digits and brackets only).
     */
    static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Drops the leading '+', so the sender must have one leading character followed by only
        // digits.
        String digits = sender.substring(1);
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits go in swapped pairs, with a 0xF high nibble when the count is odd: "33612345678"
        // gives 0x33, 0x16, 0x32, 0x54, 0x76, 0xF8.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00});
        // The length written is the number of characters, not the number of packed bytes.
        pdu.write(text.length());
        int bits = 0;
        int buffer = 0;
        for (char c : text.toCharArray()) {
            // Each character's 7 bits are packed low bits first. For "Ab", 0x41 waits with 7 bits;
            // adding 0x62 shifted by 7 makes 0x3141 with 14 bits, so 0x41 is written and 0x31 is
            // left with 6 bits.
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>= 8;
                bits -= 8;
            }
        }
        // Bits left over are flushed as one last byte, so 8 characters fill exactly 7 bytes and
        // "Ab" takes 2.
        if (bits > 0) pdu.write(buffer & 0xFF);
        return pdu.toByteArray();
    }

    static Intent smsIntent(String sender, String... texts) {
        Object[] pdus = new Object[texts.length];
        // One PDU per text, so several texts arrive as the parts of a single delivery, together
        // with the "pdus" and "format" extras that the platform's SMS_RECEIVED intent carries.
        for (int i = 0; i < texts.length; i++) pdus[i] = deliverPdu(sender, texts[i]);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus).putExtra("format", "3gpp");
    }

    static boolean smsRunsActions(Intent sms) {
        new OnSMSReceiver().onReceive(app(), sms);
        return actionsRan(runWork());
    }

    @Test
    public void secretSmsFromAnAllowedSenderRunsTheActions() {
        // The secret comes in two parts with different case and surrounding spaces, yet the
        // receiver keeps a single SmsInfo for the sender and the actions run.
        new OnSMSReceiver().onReceive(app(), smsIntent("+33612345678", " ERADOO(", "1234) "));
        ArrayList<SmsInfo> kept = WorkShadow.WORK.get(0).getParcelableArrayListExtra(OnSMSReceiver.ARG_SMS_LIST);
        assertEquals(1, kept.size());
        assertEquals("+33612345678", kept.get(0).sender);
        assertTrue(actionsRan(runWork()));

        // The wrong password "4321" runs nothing.
        assertFalse(smsRunsActions(smsIntent("+33612345678", "Eradoo(4321)")));

        // With the allowed-senders setting changed to "list", the same correct message from this
        // sender no longer runs the actions.
        settings.setAllowedSmsSendersParam("list");
        assertFalse(smsRunsActions(smsIntent("+33612345678", "Eradoo(1234)")));
    }
}
