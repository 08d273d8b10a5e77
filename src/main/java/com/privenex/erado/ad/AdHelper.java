/*
 * Creates one ads client for the given activity and keeps it while this helper lives.
 */
package com.privenex.erado.ad;

import android.app.Activity;

import com.privenex.tafad.client.AdsClient;

/**
 * Holds the activity's ads client.
 */
public class AdHelper {
    private AdsClient mClient;

    public AdHelper(Activity activity) {
        mClient = new AdsClient(activity);
    }

    public AdsClient client() {
        return mClient;
    }
}
