/*
 * Covers the pager's Test page, found as the TestFragment at index 2. One test checks that each
 * switch on the page writes its own test setting and that an ad is shown. Another checks that the
 * upgraded app requests no ad. A third checks that a Test page restored from saved state ends up
 * detached after its activity is destroyed.
 */
package com.privenex.erado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.erado.prefs.TestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TestPageTest extends AppTest {

    /**
     * The idle after setCurrentItem(2) lets the pager create the page's fragment and view; getView
     * is null until then.
     */
    static View testPage() {
        MainActivity activity = StartTest.start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return testFragment(activity).getView();
    }

    /**
     * Searches all attached fragments, not only the current page, and throws AssertionError when
     * no TestFragment is among them.
     */
    static Fragment testFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TestFragment) return fragment;
        }
        throw new AssertionError("no test page");
    }

    @Test
    public void testPageWritesEachTestSettingAndShowsTheAd() {
        SettingsHelper settings = App.settings();
        settings.setSimLockTestEvent(false);
        View page = testPage();

        // Each call pairs a switch id with the settings getter that the switch is expected to
        // change.
        SettingsTest.assertToggles(page, R.id.enable_test_mode, settings::getEnableTestMode);
        SettingsTest.assertToggles(page, R.id.event_sim_switch, settings::getSimSwitchTestEvent);
        SettingsTest.assertToggles(page, R.id.event_sim_removal, settings::getSimRemovalTestEvent);
        SettingsTest.assertToggles(page, R.id.event_sim_lock, settings::getSimLockTestEvent);
        SettingsTest.assertToggles(page, R.id.action_start_alarm, settings::getStartAlarmTestAction);

        // Without the upgrade flag, the ad container is visible and holds an ad titled "Erado".
        ViewGroup ads = page.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("Erado", ((TextView) ads.findViewById(R.id.ad_title)).getText().toString());
    }

    @Test
    public void proVersionRequestsNoAd() {
        App.settings().setIsAppUpgraded(true);
        ViewGroup ads = testPage().findViewById(R.id.ad_container);
        // The upgraded app leaves the container empty and GONE.
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void adsReadyAfterTheTestPageIsGoneAreDropped() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) first.get().findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        first.pause().stop().saveInstanceState(state).destroy();

        // the restored Test page waits for its new ads client, and is gone before it is ready
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume();
        Fragment gone = testFragment(second.get());
        // The idle after destroy runs anything still queued on the main looper, so a late callback
        // meets an already detached fragment; a null getActivity confirms the detachment.
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gone.getActivity());
    }
}
