/*
 * Feeds the main pager three pages by position (activation, settings and test), each created as a
 * new fragment when the pager asks for it. A failure while restoring saved page state is
 * swallowed, so the pager carries on without that state.
 */
package com.privenex.erado.ui;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.privenex.erado.prefs.SettingsFragment;
import com.privenex.erado.prefs.TestFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must match the cases in getItem; any other position returns null.
     */
    int TABS_COUNT = 3;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new ActivationFragment();
            case 1:
                return new SettingsFragment();
            case 2:
                return new TestFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            // a state that cannot be restored is ignored
        }
    }
}
