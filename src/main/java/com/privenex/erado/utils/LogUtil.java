/*
 * Keeps a running text log in app settings. Each entry is appended as " > msg" plus a newline, and
 * resetLog empties it.
 */
package com.privenex.erado.utils;

import com.privenex.erado.App;

public class LogUtil {
     public static void addLogVal(String msg) {
        App.settings().setLog(
                App.settings().getLog() + " > " + msg + "\n");
    }

    public static void resetLog() {
        App.settings().setLog("");
    }
}
