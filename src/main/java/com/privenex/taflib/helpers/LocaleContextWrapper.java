/*
 * Builds a context whose configuration uses the given language for both locale and layout
 * direction, wrapped so that an activity can attach it as its base context.
 */
package com.privenex.taflib.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the given language.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        Locale locale = new Locale(language);
        // A copy of the current configuration, so only the locale and the direction change.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The layout direction comes from the locale, so a right-to-left language also mirrors the
        // layouts.
        config.setLayoutDirection(locale);
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
