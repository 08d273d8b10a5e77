/*
 * Converts density-independent pixels to pixels, rounded to the nearest one: 10 dp at density 1.5
 * gives 15 px.
 */
package com.privenex.taflib.helpers;

import android.content.Context;

public class DisplayHelper {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
