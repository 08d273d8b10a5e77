package com.privenex.erado;

import android.app.Application;
import android.content.Context;

import com.privenex.erado.prefs.SettingsHelper;
import com.privenex.erado.utils.UpdateUtil;
import com.privenex.taflib.helpers.AppHelper;

/**
 * The application: gives the app context and settings to the rest of the code, loads the default
 * settings on the first run and runs the updates after an upgrade.
 */
public class App extends Application {
    /**
     * Set in onCreate and null until then, so getContext() and settings() work only once the
     * application is created.
     */
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static SettingsHelper settings() {
        return SettingsHelper.i(sContext);
    }

    /**
     * True only once the purchase flag has been stored.
     */
    public static boolean isPro() {
        return settings().getIsAppUpgraded();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay first: settings() below reads sContext.
        sContext = getApplicationContext();

        if (settings().getFirstTime()) {
            settings().loadDefaultPrefs();
        } else {
            int storedVersion = settings().getVersionCode();
            int currentVersion = AppHelper.getVersionCode(this);
            // Updates run only on an upgrade. The code is stored after them, so if runUpdates
            // throws, they run again on the next launch.
            if (currentVersion > storedVersion) {
                UpdateUtil.runUpdates(storedVersion, currentVersion);
                settings().setVersionCode(currentVersion);
            }
        }
    }
}
