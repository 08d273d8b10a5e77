/*
 * Theme and icon-tint helpers. The theme choice comes from App.settings().getTheme(). applyTheme
 * sets the dark or light style on an activity, and getAppThemedContext wraps a context in the
 * light style for "light". getDialogTheme resolves the customDialog attribute against that
 * wrapper. The tintIcon overloads wrap a drawable with DrawableCompat so the tint applies on every
 * API level, tinting with either a given color or the theme's myIconTint color.
 */
package com.privenex.erado.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.ThemeHelper;

public class UiUtil {

    /**
     * Forces the dark style whatever the preference is. Like any setTheme call, it must run before
     * the activity inflates its views.
     */
    public static void applyLockTheme(Activity context) {
        context.setTheme(R.style.AppTheme_Dark);
    }

    public static int getDialogTheme(Context context) {
        // The dialog style depends on the saved preference, because the attribute is resolved
        // against the preference-themed wrapper, not the caller's own theme.
        return ThemeHelper.getResourceId(getAppThemedContext(context), R.attr.customDialog);
    }

    /**
     * The theme attribute that names the dialog theme, to be resolved against a themed context.
     */
    public static int getDynamicDialogTheme(Context context) {
        return R.attr.customDialog;
    }

    public static ContextThemeWrapper getAppThemedContext(Context context) {
        int themePrefRes = 0;
        String themePref = App.settings().getTheme();
        // getTheme must not return null here. Any value other than "light", including "dark",
        // passes theme resource 0 to the wrapper.
        if (themePref.equals("light")) {
            themePrefRes = R.style.AppTheme_Light;
        }

        return new ContextThemeWrapper(context, themePrefRes);
    }

    public static Drawable setAlpha(Drawable drawable, float alpha) {
        // Maps a 0..1 alpha onto Drawable's 0..255 range, truncating: 0.5 becomes 127. Values
        // outside 0..1 are not clamped.
        int val = (int)(alpha *	255.0f);
        drawable.setAlpha(val);
        return drawable;
    }


    public static Drawable tintIcon(Drawable drawable, int color) {

            // wrap may return a different object, so callers must use the returned drawable, not
            // the one they passed in.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);

            return drawable;
    }

    public static Drawable tintIcon(Activity context, int drawableRes, int color) {

        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        drawable = DrawableCompat.wrap(drawable);
        // mutate gives this drawable its own state, so tinting it does not recolor other drawables
        // loaded from the same resource.
        DrawableCompat.setTint(drawable.mutate(), color);

        return drawable;
    }



    /**
     * Loads the resource and tints it with the activity theme's myIconTint color through the
     * Drawable overload.
     */
    public static Drawable tintIcon(Activity context, int drawableRes) {
        return tintIcon(context, ContextCompat.getDrawable(context, drawableRes));

    }

    public static Drawable tintIcon(Activity context, Drawable drawable) {

        // The color comes from the myIconTint attribute of the activity's current theme, so call
        // this after the theme is applied.
        int color = ThemeHelper.getColor(context, R.attr.myIconTint);
        Drawable d = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(d, color);

        return d;
    }

    public static void applyTheme(Activity context) {
        String themePref = App.settings().getTheme();
        LogHelper.log("themePref " + themePref);
        // Any value other than "dark" or "light" leaves the activity's manifest theme in place.
        if (themePref.equals("dark")) {
            context.setTheme(R.style.AppTheme_Dark);
        }
        else  if (themePref.equals("light")) {
            context.setTheme(R.style.AppTheme_Light);
        }
    }

}
