/*
 * Stand-in for the ad service's client (com.privenex.tafad); the ad service is not rebuilt. It
 * serves one plain house ad for the app itself and, once ready, tells its listeners on the main
 * thread.
 */
package com.privenex.tafad.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.privenex.tafad.ads.AdResource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsClient {

    public interface Listener {
        void onClientReady();

        void onAdsReady(List<AdResource> ads);
    }

    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final List<AdResource> mAds;
    private boolean mReady;

    public AdsClient(Context context) {
        ApplicationInfo app = context.getApplicationInfo();
        mAds = Collections.singletonList(new AdResource(context.getPackageName(),
                String.valueOf(app.loadLabel(context.getPackageManager())), app.icon,
                "market://details?id=" + context.getPackageName()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                for (Listener listener : mListeners) {
                    listener.onClientReady();
                    listener.onAdsReady(mAds);
                }
            }
        });
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean areAdsAvailable() {
        return !mAds.isEmpty();
    }

    /**
     * The next ad to show, or null before the client is ready.
     */
    public AdResource requestAd() {
        return mReady ? mAds.get(0) : null;
    }
}
