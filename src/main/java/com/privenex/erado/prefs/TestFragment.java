/*
 * Shows the test-mode screen, with switches that read and write the test flags in the settings,
 * plus an ad slot. onCreate builds a UI handler and an ads viewer and, when ads apply, registers a
 * listener on the shared ads client. onCreateView then binds the ad container and the switches.
 * Ads appear either from onResume, when the client already has ads, or from the listener's
 * onAdsReady. Both routes go through showAds, which builds the ad view on the handler. onDestroy
 * unregisters the listener, drops pending posts and releases the viewer.
 */
package com.privenex.erado.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.privenex.erado.App;
import com.privenex.erado.AppController;
import com.privenex.erado.R;
import com.privenex.erado.ad.AdHelper;
import com.privenex.erado.utils.FeatureUtil;
import com.privenex.erado.utils.UiUtil;
import com.privenex.tafad.ads.AdResource;
import com.privenex.tafad.client.AdsClient;
import com.privenex.tafad.client.AdsViewer;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.helpers.ThemeHelper;
import com.privenex.taflib.helpers.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class TestFragment extends Fragment {
    public static String TAG = "TestFragment";
    Context mContext;
    AppController mAppController;
    /**
     * Created in onCreate on the main thread, so runnables posted from showAds run on the main
     * thread whichever thread called it.
     */
    Handler mUiHandler;
    AdHelper mAdHelper;
    AdClientListener mAdClientListener;
    AdsViewer mAdViewer;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        init();
    }

    void init() {
        mUiHandler = new Handler();

        // The host activity must be an AppController; any other activity makes this cast throw.
        mAppController = (AppController) getActivity();


        mAdClientListener = new AdClientListener(this);
        mAdHelper = mAppController.adHelper();
        mAdViewer = new AdsViewer(mContext, mAdHelper.client());

        // Only free builds with ads enabled listen for ads; otherwise only onResume could show
        // one, and it checks the same conditions.
        if (FeatureUtil.hasAds() && !App.isPro())
            mAdHelper.client().addListener(mAdClientListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_test, container, false);

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.log(TAG, "onResume");
        // Covers the case where the client already has ads before this fragment resumes, since
        // onAdsReady then may not fire again.
        if (FeatureUtil.hasAds() && !App.isPro() && mAdHelper.client().isReady() && mAdHelper.client().areAdsAvailable())
            showAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewHelper.fixViewGroupRtl(mContext, getView());
    }


    /**
     * Releases the viewer created in init when the fragment goes away, after stopping the ads
     * client's calls and the ad work already posted, which would use it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdHelper.client().removeListener(mAdClientListener);
        mUiHandler.removeCallbacksAndMessages(null);
        if (mAdViewer != null) mAdViewer.release();
    }


    private void setupAds(View parentView) {
        ViewGroup container = parentView.findViewById(R.id.ad_container);
        // If the view is recreated, the viewer is still bound to the old container, so it is
        // released before the new container is attached. It stays hidden until showAds has an ad
        // to show.
        if (mAdViewer.isSetup()) mAdViewer.release();
        mAdViewer.setAdContainer(container);
        mAdViewer.hide();
    }

    protected void showAds() {

        LogHelper.log(TAG, "showAds");
        // Returns without change when the client has no ad to give.
        final AdResource ad = mAdHelper.client().requestAd();
        if (ad != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears what the viewer showed before, so a later call replaces the previous
                    // ad instead of adding to it.
                    mAdViewer.recycle();
                    View view = getLayoutInflater().inflate(R.layout.ads_layout, null);
                    TextView adTitle = view.findViewById(R.id.ad_title);
                    ImageView adIcon = view.findViewById(R.id.ad_icon);
                    ImageView actionButton = view.findViewById(R.id.ad_call_to_action);

                    mAdViewer.setAdView(view);
                    mAdViewer.setTitleView(adTitle);
                    mAdViewer.setIconView(adIcon);
                    mAdViewer.setActionButton(actionButton);

                    Drawable drawable = UiUtil.tintIcon(getActivity(), R.drawable.ic_getapp);
                    // The call-to-action background comes from the theme's heighlightBackground
                    // attribute, so it follows the current theme.
                    ViewHelper.setBackground(mContext, actionButton,
                            ThemeHelper.getResourceId(getActivity(), R.attr.heighlightBackground));

                    actionButton.setImageDrawable(drawable);
                    mAdViewer.showAd(ad);
                    mAdViewer.show();
                }
            });
        }
    }


    void initView(View view) {
        setupAds(view);

        // Each switch is set from the stored value before its listener is attached, so this
        // setChecked call does not write the value back to the settings.
        SwitchCompat swEnableTest = view.findViewById(R.id.enable_test_mode);
        swEnableTest.setChecked(App.settings().getEnableTestMode());
        swEnableTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setEnableTestMode(b);
            }
        });

        SwitchCompat swSwitchEvent = view.findViewById(R.id.event_sim_switch);
        swSwitchEvent.setChecked(App.settings().getSimSwitchTestEvent());
        swSwitchEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimSwitchTestEvent(b);
            }
        });

        SwitchCompat swRemovalEvent = view.findViewById(R.id.event_sim_removal);
        swRemovalEvent.setChecked(App.settings().getSimRemovalTestEvent());
        swRemovalEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimRemovalTestEvent(b);
            }
        });

        SwitchCompat swLockEvent = view.findViewById(R.id.event_sim_lock);
        swLockEvent.setChecked(App.settings().getSimLockTestEvent());
        swLockEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setSimLockTestEvent(b);
            }
        });

        SwitchCompat swStartAlarmAction = view.findViewById(R.id.action_start_alarm);
        swStartAlarmAction.setChecked(App.settings().getStartAlarmTestAction());
        swStartAlarmAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.settings().setStartAlarmTestAction(b);
            }
        });

    }

    /**
     * Static and holding the fragment only weakly, so the ads client keeping this listener does
     * not keep a destroyed fragment alive.
     */
    static class AdClientListener implements AdsClient.Listener {
        WeakReference<TestFragment> outerPtr;

        public AdClientListener(TestFragment instance) {
            outerPtr = new WeakReference<TestFragment>(instance);
        }

        @Override
        public void onClientReady() {

        }

        @Override
        public void onAdsReady(List<AdResource> list) {
            TestFragment instance = outerPtr.get();
            // The fragment may already be collected; its ads are then dropped.
            if (instance == null) return;

            LogHelper.log(TAG, "onAdsReady " + list.size());
            // An empty list shows nothing; any ad in it leads to a new requestAd call through
            // showAds.
            if (list.size() > 0) {
                instance.showAds();
            }
        }
    }
}
