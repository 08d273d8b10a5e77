/*
 * Runs one-time data migrations, choosing each step by comparing the previously installed version
 * with a threshold. Any exception from a step is logged and does not reach the caller.
 */
package com.privenex.erado.utils;

import com.privenex.erado.App;
import com.privenex.taflib.helpers.LogHelper;

public class UpdateUtil {


    static public void runUpdates( int from,int to) {
        try {
            // The only step: a previous version below 5 runs update5. For example, from 3 it runs
            // and from 5 it is skipped.
            if (from < 5) update5();
        }
        catch (Exception ex) {
            LogHelper.logx(ex);
        }
    }

    // set default secret message for legacy users
    static void update5() {
        // Builds the message by putting the stored password inside parentheses after the fixed
        // "Erado" prefix.
        String secretMsg = "Erado(" +App.settings().getPassword()+")";
        App.settings().setSecretMessage(secretMsg);

    }
}
