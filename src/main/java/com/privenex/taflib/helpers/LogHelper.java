/*
 * Thin wrappers around Android's debug and error logging, with a shared default tag.
 */
package com.privenex.taflib.helpers;

import android.util.Log;

public class LogHelper {
    public static String TAG = "taf";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logx(Throwable e) {
        // String.valueOf turns a missing message into the text "null"; the stack trace is logged
        // with it.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
