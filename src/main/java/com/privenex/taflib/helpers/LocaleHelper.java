package com.privenex.taflib.helpers;

import java.util.Locale;

public class LocaleHelper {
    /**
     * The device's language code, such as "en".
     */
    public static String getLanguage() {
        // The default locale at the time of the call, which can change while the app runs.
        return Locale.getDefault().getLanguage();
    }
}
