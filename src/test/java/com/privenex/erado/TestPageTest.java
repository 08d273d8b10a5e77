package com.privenex.erado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.erado.prefs.TestFragment;

import org.junit.Test;

public class TestPageTest extends AppTest {

    static View testPage() {
        MainActivity activity = StartTest.start();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TestFragment) return fragment.getView();
        }
        throw new AssertionError("no test page");
    }

    @Test
    public void testPageWritesEachTestSettingAndShowsTheAd() {
        SettingsHelper settings = App.settings();
        settings.setSimLockTestEvent(false);
        View page = testPage();

        SettingsTest.assertToggles(page, R.id.enable_test_mode, settings::getEnableTestMode);
        SettingsTest.assertToggles(page, R.id.event_sim_switch, settings::getSimSwitchTestEvent);
        SettingsTest.assertToggles(page, R.id.event_sim_removal, settings::getSimRemovalTestEvent);
        SettingsTest.assertToggles(page, R.id.event_sim_lock, settings::getSimLockTestEvent);
        SettingsTest.assertToggles(page, R.id.action_start_alarm, settings::getStartAlarmTestAction);

        ViewGroup ads = page.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("Erado", ((TextView) ads.findViewById(R.id.ad_title)).getText().toString());
    }

    @Test
    public void proVersionRequestsNoAd() {
        App.settings().setIsAppUpgraded(true);
        ViewGroup ads = testPage().findViewById(R.id.ad_container);
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }
}
