package com.privenex.taflib.helpers;

import android.content.Context;
import android.util.TypedValue;

public class ThemeHelper {
    /**
     * The resource that a theme attribute points at, or 0 when the theme does not set it.
     */
    public static int getResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return 0;
        return value.resourceId;
    }

    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Unlike getResourceId, the result is not checked. An unset attribute gives the
        // TypedValue's default data of 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
