/*
 * Stand-in for the ad service's viewer (com.privenex.tafad); the ad service is not rebuilt. It
 * puts an ad's title and icon in the given views inside a container, and its action button
 * opens the ad's link.
 */
package com.privenex.tafad.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.tafad.ads.AdResource;

public class AdsViewer {
    private final Context mContext;
    private ViewGroup mContainer;
    private View mAdView;
    private TextView mTitleView;
    private ImageView mIconView;
    private View mActionButton;

    public AdsViewer(Context context, AdsClient client) {
        mContext = context;
    }

    public boolean isSetup() {
        return mContainer != null;
    }

    public void setAdContainer(ViewGroup container) {
        mContainer = container;
    }

    public void release() {
        recycle();
        mContainer = null;
    }

    /**
     * Takes the current ad view out of the container.
     */
    public void recycle() {
        if (mContainer != null && mAdView != null) mContainer.removeView(mAdView);
        mAdView = null;
    }

    public void setAdView(View view) {
        mAdView = view;
        mContainer.addView(view);
    }

    public void setTitleView(TextView view) {
        mTitleView = view;
    }

    public void setIconView(ImageView view) {
        mIconView = view;
    }

    public void setActionButton(View view) {
        mActionButton = view;
    }

    public void showAd(final AdResource ad) {
        mTitleView.setText(ad.getTitle());
        mIconView.setImageResource(ad.getIcon());
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    public void show() {
        mContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mContainer.setVisibility(View.GONE);
    }
}
