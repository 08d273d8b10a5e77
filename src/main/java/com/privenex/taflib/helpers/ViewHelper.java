/*
 * View helpers: the layout direction taken from a context's configuration, the alpha, and a
 * background set from a drawable or from a drawable resource.
 */
package com.privenex.taflib.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ViewHelper {

    /**
     * Lays the view tree out in the direction of the context's language.
     */
    public static void fixViewGroupRtl(Context context, View view) {
        // A null view is skipped without an error.
        if (view == null) return;
        // Set on the given view only; children left to inherit their direction follow it.
        view.setLayoutDirection(context.getResources().getConfiguration().getLayoutDirection());
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackground(Context context, View view, int drawableRes) {
        // Resolves the resource through ContextCompat, then defers to the overload that takes a
        // drawable.
        setBackground(view, ContextCompat.getDrawable(context, drawableRes));
    }
}
