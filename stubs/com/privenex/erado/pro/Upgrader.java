/*
 * Billing stand-in: the store's billing service is not rebuilt. A purchase never goes through:
 * upgrade() tells the user so and leaves the pro flag as it is.
 */
package com.privenex.erado.pro;

import android.content.Context;

import com.privenex.erado.R;
import com.privenex.taflib.helpers.MsgHelper;

public class Upgrader {
    private final Context mContext;

    public Upgrader(Context context) {
        mContext = context;
    }

    public void upgrade() {
        MsgHelper.toast(mContext, R.string.pro_purchase_failed);
    }
}
