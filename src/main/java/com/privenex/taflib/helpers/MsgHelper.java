/*
 * Shows a short toast whose text is a string resource, through the given context.
 */
package com.privenex.taflib.helpers;

import android.content.Context;
import android.widget.Toast;

public class MsgHelper {
    public static void toast(Context context, int msgResId) {
        Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
    }
}
