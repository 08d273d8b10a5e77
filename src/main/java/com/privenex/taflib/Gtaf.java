package com.privenex.taflib;

import android.util.Log;

/**
 * Library-wide switches.
 */
public class Gtaf {
    /**
     * Also the tag that isDebug checks, so renaming it changes the property to set.
     */
    public static String TAG = "Gtaf";

    /**
     * Verbose library logging, turned on with "setprop log.tag.Gtaf DEBUG".
     */
    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
