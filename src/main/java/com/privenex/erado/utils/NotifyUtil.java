/*
 * Decides whether notifications should use dark content by drawing the platform status bar item
 * background into a bitmap and measuring its average lightness. A result above 125 on the 0–255
 * scale counts as a light background, so dark content is chosen.
 */
package com.privenex.erado.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.privenex.taflib.helpers.LogHelper;

public class NotifyUtil {
    public static String TAG = "NotifyUtil";


    public static boolean useDarkThemeNotification(Context context) {
        boolean isDark;

        // This version-based default is returned only if measuring the background throws.
        isDark =  (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);

        // a light status bar background calls for dark notification content
        try {
            int val = getStatusBarBackgroundLightValue(context);
            // For example, a measured value of 200 gives true (dark content), while exactly 125
            // gives false.
            if (val > 125) {
                isDark = true;
            }
            else {
                isDark = false;
            }
        }
         catch (Exception ex) {
             LogHelper.logx(ex);
         }

        return isDark;
    }

    public static int getStatusBarBackgroundLightValue(Context context) {
        Drawable drawable = context.getResources().getDrawable(android.R.drawable.status_bar_item_background);
        // A drawable with no intrinsic size reports -1, so the size is raised to at least 1. That
        // keeps createBitmap valid and the later division non-zero.
        int height = Math.max(1, drawable.getIntrinsicHeight());
        int width = Math.max(1, drawable.getIntrinsicWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        int red, green, blue;

        long totalBrightness = 0;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int color = bitmap.getPixel(i, j);
                red = (color >> 16) & 0xFF;
                green = (color >> 8) & 0xFF;
                blue = color & 0xFF;
                int max = Math.max(red, Math.max(green, blue));
                int min = Math.min(red, Math.min(green, blue));
                // The mean of the largest and smallest channel is the HSL lightness. For example,
                // (200,100,50) gives (200+50)/2 = 125. Alpha is ignored, so a fully transparent
                // black pixel counts as 0.
                int avg = (max + min) / 2;
                totalBrightness = totalBrightness + avg;
            }
        }
        // Frees the bitmap's pixel memory once sampling is done.
        bitmap.recycle();
        // Averages over all pixels and clamps the result to 0..255. For example, 4 pixels summing
        // to 800 give 200.
        totalBrightness = Math.min(255, Math.max(totalBrightness / (width * height), 0));
        return (int) totalBrightness;
    }
}
