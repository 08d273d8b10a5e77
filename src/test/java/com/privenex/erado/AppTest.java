/*
 * Base class of the Robolectric tests. It gives the application context, helpers that grant
 * permissions and insert a SIM, and two shadows that record what the code asks of the job
 * scheduler and of device policy. After each test it closes the database, clears the sInstance
 * field of each listed singleton and EventBus's default instance, empties JobIntentService's
 * cached work enqueuers, calls ActionService.cancel and resets what the shadows recorded, so the
 * next test starts on a new application with none of this state left over.
 */
package com.privenex.erado;

import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;

import com.privenex.erado.db.ActiveSimDao;
import com.privenex.erado.db.DbHelper;
import com.privenex.erado.db.OwnedSimDao;
import com.privenex.erado.db.SmsEventDao;
import com.privenex.erado.db.SmsSenderDao;
import com.privenex.erado.logic.ActionService;
import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.taflib.services.deviceAdmin.DeviceAdminManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's tests: the app's process-wide singletons are dropped after each test, since
 * Robolectric keeps static state between tests but gives each a new application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.WorkShadow.class, AppTest.WipeShadow.class})
public abstract class AppTest {

    @After
    public void dropSingletons() throws Exception {
        // Closed before the instance is dropped, so the open connection does not carry over into
        // the next test.
        DbHelper.i(app()).close();
        for (Class<?> c : new Class<?>[]{SettingsHelper.class, DbHelper.class, OwnedSimDao.class,
                ActiveSimDao.class, SmsSenderDao.class, SmsEventDao.class, DeviceAdminManager.class}) {
            // Each of these classes keeps its instance in a static sInstance field, which would
            // otherwise reach the next test still holding the old application.
            setStatic(c, "sInstance", null);
        }
        // EventBus.getDefault keeps its bus in this field; clearing it drops any subscriber a test
        // left registered.
        setStatic(EventBus.class, "defaultInstance", null);
        // JobIntentService keeps the first application's JobScheduler for good
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so reflection has to open it before it can be read.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        ActionService.cancel();
        WorkShadow.WORK.clear();
        // Null stands for no wipe recorded since the last reset.
        WipeShadow.wipeFlags = null;
    }

    // Sets a static field by name, whatever its access. The field must be declared on c itself,
    // since getDeclaredField does not search superclasses.
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        // Grants through the shadow application, so the code's later permission checks in the test
        // pass with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Puts a SIM with this ICC id in the phone, in the ready state.
     */
    public static void insertSim(String iccId) {
        // Reports one active subscription, with id 1 and this ICC id; a later call sets a new list
        // that holds only the new SIM.
        ShadowSubscriptionManager subscriptions = shadowOf(app().getSystemService(SubscriptionManager.class));
        subscriptions.setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setIccId(iccId).buildSubscriptionInfo());
        // The SIM state is set on the TelephonyManager as ready, whatever the ICC id.
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Keeps the intent of each work item that JobIntentService enqueues.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkShadow extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives a single test; dropSingletons clears it. The intents are kept in
         * the order they were enqueued.
         */
        public static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work.getIntent());
            // Records the intent first, then lets the base shadow enqueue as usual, so scheduling
            // goes on as before.
            return super.enqueue(job, work);
        }
    }

    /**
     * Keeps the flags of the last wipe.
     */
    @Implements(DevicePolicyManager.class)
    public static class WipeShadow extends ShadowDevicePolicyManager {
        /**
         * Boxed so that null can mean no wipe, which no int flag value could.
         */
        public static Integer wipeFlags;

        @Implementation
        @Override
        protected void wipeData(int flags) {
            // Only records the flags; the base wipeData is not called.
            wipeFlags = flags;
        }
    }
}
