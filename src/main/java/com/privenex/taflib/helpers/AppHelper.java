package com.privenex.taflib.helpers;

import android.content.Context;

public class AppHelper {
    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Any exception, not just a missing package, gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogHelper.logx(e);
            return 0;
        }
    }
}
