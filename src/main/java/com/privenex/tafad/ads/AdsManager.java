/*
 * Coordinates ad loading across registered providers. setup starts a background HandlerThread and
 * sets up the AdServer, and loadAds asks every provider to load. The shared provider listener
 * collects results until each registered provider has reported. It then either approves the ads at
 * once or lets Repo pick the ones that need server validation. Approved ads go into AdsPool, which
 * is sorted, and listeners are told on the background thread. mIsSetup gates nearly every step and
 * callback, so work arriving after release is dropped.
 */
package com.privenex.tafad.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.privenex.tafad.providers.AdProvider;
import com.privenex.tafad.server.AdServer;
import com.privenex.tafad.settings.AdProviderResource;
import com.privenex.tafad.settings.SettingsManager;
import com.privenex.taflib.Gtaf;
import com.privenex.taflib.helpers.LogHelper;
import com.privenex.taflib.types.WeakArrayList;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {

    public static String TAG = "AdsManager";
    /**
     * Every callback is delivered from the background handler thread, not the UI thread.
     */
    public   interface Listener {
        void onAdsReady(List<AdResource> ads);
        void onError(int error);
        void onEnabledProvidersReceived(List<AdProviderResource> providers);
    }

    /**
     * Values that updateState stores in mState.
     */
    static int STATE_IDLE = 0;
    static int STATE_READY = 1;
    static int STATE_LOADING_PROVIDERS = 2;
    static int STATE_LOADING_ADS= 3;
    static int STATE_VALIDATING_ADS = 4;


    /**
     * Codes passed to Listener.onError.
     */
    public static int ERROR_PROVIDERS_LOADING_FAILED = 1;
    public static int ERROR_ADS_VALIDATION_FAILED = 2;

    private Context mContext;

    protected WeakArrayList<Listener> mListeners;

    /**
     * Static fields, shared by every AdsManager instance. A later setup stops the existing thread
     * and replaces these.
     */
    protected static Handler mUiHandler;
    protected static Handler mBackgroundHandler;
    protected static HandlerThread mBackgroundThread;

    protected  WeakReference<AppCompatActivity> mActivityPtr;

    private boolean mIsSetup;
    private int mState;

    private Map<String, AdProvider> mAdProviders;
    /**
     * Maps a provider key to that provider's ads. Its size, compared with the provider count,
     * shows when every provider has reported.
     */
    private Map<String, List<AdResource>> mGroupedLoadedAds ;
    private List<AdResource> mLoadedAds;
    private AdsPool mAdsPool;
    private SettingsManager mSettingsManager;
    private Repo mRepo;

    private AdServer mAdServer;

    private boolean mIgnoreValidation;

    /**
     * Holds the activity only through a weak reference and keeps the application context for the
     * settings and repo objects.
     */
    public AdsManager(AppCompatActivity activity){
        super();
        mActivityPtr = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        mListeners = new WeakArrayList<>();
        mAdProviders = new ConcurrentHashMap<>();
        mGroupedLoadedAds = new ConcurrentHashMap<>();
        mLoadedAds = new CopyOnWriteArrayList<>();

        mAdsPool= new AdsPool();
        mSettingsManager = new SettingsManager(mContext);
        mRepo = new Repo(mContext);

        mIsSetup = false;
        mIgnoreValidation = false;
        mState = STATE_IDLE;

    }

    public void addAdProvider(AdProvider adProvider) {
        // A provider registered under a key already present replaces the earlier map entry.
        mAdProviders.put(adProvider.getKey(), adProvider);
        mAdsPool.addProvider(adProvider);
        if (!adProvider.isSetup())
        adProvider.setup();
        // Attaching the shared listener is what routes this provider's load results into the
        // approval flow.
        adProvider.addListener(mAdProviderListener);

    }


    /**
     * Before setup or after release, the runnable is silently dropped.
     */
    public void post(Runnable runnable) {
        if (!mIsSetup || mBackgroundHandler == null)
            return;

        mBackgroundHandler.post(runnable);
    }

    /**
     * mIsSetup is set only after adServer.setup() succeeds. The background thread is stopped again
     * if it throws.
     */
    public void setup(AdServer adServer) {
        // A repeated call does nothing once setup has succeeded.
        if (mIsSetup) return;

        startBackgroundThread();
        mUiHandler = new Handler(Looper.getMainLooper());

        try {
            mAdServer = adServer;
            mAdServer.setup();

            updateState(STATE_READY);
            mIsSetup = true;
        } catch (Exception ex) {
            LogHelper.logx(ex);
            stopBackgroundThread();
        }

    }

    public void release() {
        if (!mIsSetup) return;
        // Clearing the flag first makes queued runnables and late provider or server callbacks
        // return early.
        mIsSetup = false;
        updateState(STATE_IDLE);

        try {
            for (AdProvider adProvider: mAdProviders.values()) {
                adProvider.release();
            }
             if (mAdServer != null) {
                 mAdServer.release();
             }
             mAdServer = null;

            mAdProviders.clear();
            mAdsPool.reset();
            mGroupedLoadedAds.clear();
            mLoadedAds.clear();

        } catch (Exception ex) {
            LogHelper.logx(ex);
        }

        // The thread is stopped only after providers and the server are released. Listeners are
        // cleared last.
        stopBackgroundThread();

        mListeners.clear();
    }

    public void enableRandomSort() {
        mAdsPool.enableRandomSort();
    }

    public void enableCPMSort() {
        mAdsPool.enableCPMSort();
    }

    public void loadProviders() {
        try {
            if (!mIsSetup) return;
            updateState(STATE_LOADING_PROVIDERS);
            // Listeners are notified with a null provider list.
            List<AdProviderResource> providerResources = null;

            notifyOnEnabledProvidersReceived(providerResources);

            updateState(STATE_READY);

        } catch (Exception ex) {
            LogHelper.logx(ex);
        }
    }

    public List<AdResource> getApprovedAds() {
        // The approved ads in the pool's sorted order.
        return mAdsPool.getSortedAds();
    }

    public List<AdResource> getLoadedAds() {
        // Returns the live list itself, which the next loadAds clears.
        return mLoadedAds;
    }

    public AdProvider getProvider(String key) {
        return mAdProviders.get(key);
    }

    public void addListener(AdsManager.Listener listener) {
        mListeners.addUnique(listener);
    }

    /**
     * keywords is keyed by provider key. A provider with no entry gets null keywords. A null map
     * throws inside the try and is only logged.
     */
    public void loadAds(Map<String, String> keywords) {
        try {
            if (!mIsSetup) return;

            updateState(STATE_LOADING_ADS);

            if (Gtaf.isDebug()) LogHelper.log(TAG, "loadAds " );

            // With no providers, listeners get the current pool at once. The loop below then has
            // nothing to do.
            if (mAdProviders.size() == 0) {

                updateState(STATE_READY);
                notifyAdsReady();
            }


            // Clearing first keeps the previous round's results from counting toward the
            // completion check.
            mGroupedLoadedAds.clear();
            mLoadedAds.clear();
            for (AdProvider adProvider: mAdProviders.values()) {
                if (Gtaf.isDebug()) LogHelper.log(TAG, "loadAds from provider " + adProvider.getKey() );
                adProvider.loadAds(keywords.get(adProvider.getKey()));
            }
        } catch (Exception ex) {
            LogHelper.logx(ex);
        }

    }

    /**
     * True when the pool holds at least one sorted ad.
     */
    public boolean areAdsAvailable() {
        return mAdsPool.getSortedAds().size() > 0;
    }

    public AdResource getNextAd() {
        return mAdsPool.getNextAd();
    }

    /**
     * Scans all pool ads by key and returns null when none matches.
     */
    public AdResource findAd(String adKey) {
        for (AdResource ad: mAdsPool.getAds()){
            if (ad.getKey().equals(adKey)) return ad;
        }

        return null;
    }

    private void updateState(int newState) {
        mState = newState;
    }
    /**
     * Shared by every provider. Each call reports one provider's finished load.
     */
    AdProvider.AdProviderListener mAdProviderListener = new AdProvider.AdProviderListener() {

        @Override
        public void onAdsLoaded(AdProvider adProvider) {
            if (!mIsSetup) return;
            if (Gtaf.isDebug()) LogHelper.log(TAG, "onAdsLoaded" );

            // A provider that reports twice adds its ads to mLoadedAds twice, while the grouped
            // map only overwrites its entry, so the provider count is unchanged.
            mLoadedAds.addAll(adProvider.getAds());
            mGroupedLoadedAds.put(adProvider.getKey(), adProvider.getAds());

            // Runs once the number of distinct reporting providers equals the number registered.
            // With 3 providers, the third distinct report triggers it.
            if (mGroupedLoadedAds.size() == mAdProviders.size()) {
                List<AdResource>  loadedAds = getLoadedAds();
                // The constructor sets this flag to false, so validation runs unless the flag is
                // changed.
                if (mIgnoreValidation) {
                    onAdsApproved(loadedAds);

                } else {
                    validateAds(loadedAds);
                }

            }
        }
    };

    /**
     * Repo picks the ads that still need approval. If it picks none, the ads Repo already approves
     * are published directly. Otherwise the selection is sent to the server, and its answer, or a
     * substitute after a failure, goes to processApprovals.
     */
    private void validateAds(final List<AdResource> ads) {
        try {
            if (!mIsSetup) return;

            List<AdSelectionResource> adsSelection = mRepo.getSelectionForApproval(ads);
            if (adsSelection.size() ==  0) {
                onAdsApproved(mRepo.getApprovedAds(ads));
            }
            else {
                // When only some ads need approval, the already-approved ones are published now.
                // For example, with 5 ads and 2 selected, the approved subset goes out before the
                // server replies and again afterwards.
                if (adsSelection.size() < ads.size()) {
                    onAdsApproved(mRepo.getApprovedAds(ads));
                }

                final List<AdSelectionResource> finalAdsSelection = adsSelection;
                mAdServer.validateAds(adsSelection, new AdServer.ServerCallback<List<ApprovalResource>>() {
                    @Override
                    public void onResult(boolean success, List<ApprovalResource> approvalResources) {
                        if (!mIsSetup) return;
                        if (success) {
                            processApprovals(ads, finalAdsSelection, approvalResources);
                        }
                        else {
                            // On server failure, each selected ad gets an approval entry with
                            // value 1 so processing can still finish, and listeners then receive
                            // the validation error.
                            List<ApprovalResource> approvals = new CopyOnWriteArrayList();
                            for (int i = 0; i< finalAdsSelection.size(); i++) {
                                approvals.add(new ApprovalResource(finalAdsSelection.get(i).getKey(), 1));
                            }
                            processApprovals(ads, finalAdsSelection, approvals);
                            notifyError(ERROR_ADS_VALIDATION_FAILED);

                        }
                    }
                });

            }
        } catch (Exception ex) {
            LogHelper.logx(ex);
        }

    }

    /**
     * Selected ads with no approval entry of the same key are collected for registration. The
     * approvals are stored in Repo, and the ads Repo now approves are published. The unmatched ads
     * are then sent to the server with no callback.
     */
    private void processApprovals(List<AdResource> ads, List<AdSelectionResource> adSelection, List<ApprovalResource> approvals) {
        try {
            if (!mIsSetup) return;
            if (Gtaf.isDebug()) LogHelper.log(TAG, "processApprovals " + approvals.size());

            List<AdResource> adsToApprove = new CopyOnWriteArrayList<>();
            List<AdResource> adsToRegister = new CopyOnWriteArrayList<>();
            Map<String, AdResource> adsMap = new ConcurrentHashMap<>();
            for (AdResource ad: ads) {
                adsMap.put(ad.getKey(), ad);
            }


            // Matches by key with a nested scan, so the cost is the selection size times the
            // approvals size.
            for (AdSelectionResource adSelectionResource: adSelection) {
                boolean found = false;
                for (ApprovalResource approvalResource: approvals) {
                    if (approvalResource.getKey().equals(adSelectionResource.getKey())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // selected ads that got no approval are registered with the server
                    adsToRegister.add(adsMap.get(adSelectionResource.getKey()));
                }
            }

            mRepo.updateApprovals(approvals);

            // Re-reads approval from Repo after the update, so the published set reflects the
            // approvals just stored.
            adsToApprove = mRepo.getApprovedAds(ads);
            onAdsApproved(adsToApprove);

            if (adsToRegister.size() > 0)  {
                mAdServer.registerAds(adsToRegister, null);
            }
        }
        catch (Exception ex) {
            LogHelper.logx(ex);
        }

    }

    /**
     * Adds each ad to the pool, sorts once, notifies listeners, and returns the state to READY.
     */
    private void onAdsApproved(List<AdResource> ads) {
        if (!mIsSetup) return;
        if (Gtaf.isDebug()) LogHelper.log(TAG, "onAdsApproved  " + ads.size());

        try {
            for (AdResource ad: ads) {
                mAdsPool.addAd(ad);
            }
            mAdsPool.sortAds();
            notifyAdsReady();
            updateState(STATE_READY);
        } catch (Exception ex ) {
            LogHelper.logx(ex);
        }
    }

    protected void notifyAdsReady() {
        if (Gtaf.isDebug()) LogHelper.log(TAG, "notifyAdsReady" );

        if (!mIsSetup) return;

        // Delivery is asynchronous. Listeners get the pool's sorted list as it is when the
        // runnable runs, not when it was posted.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!mIsSetup) return;
                    for (AdsManager.Listener listener: mListeners){
                        listener.onAdsReady(mAdsPool.getSortedAds());
                    }
                }});
        }
    }

    protected void notifyError(final int errorId) {
        if (!mIsSetup) return;

        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!mIsSetup) return;
                    for (AdsManager.Listener listener: mListeners){
                        listener.onError(errorId);
                    }
                }});
        }

        // The state becomes READY at once, before the posted error reaches listeners.
        updateState(STATE_READY);
    }


    /**
     * providers is captured by the runnable, so listeners see the same list reference that was
     * passed in.
     */
    protected void notifyOnEnabledProvidersReceived(List<AdProviderResource>  providers) {
        if (Gtaf.isDebug()) LogHelper.log(TAG, "notifyOnEnabledProvidersReceived" );
        if (!mIsSetup) return;

        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!mIsSetup) return;
                    for (AdsManager.Listener listener: mListeners){
                        listener.onEnabledProvidersReceived(providers);
                    }
                }});
        }

    }


    private void startBackgroundThread(){

        // Starting again first stops any thread left running, so only one background thread exists
        // at a time.
        if (mBackgroundThread != null) stopBackgroundThread();
        mBackgroundThread = new HandlerThread("Module Thread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void stopBackgroundThread(){
        if (mBackgroundHandler != null) {
            // quitSafely still delivers messages that are already due. On older versions, quit
            // drops all pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundThread.quitSafely();
            } else {
                mBackgroundThread.quit();
            }
            try {
                // Nulling the handler makes post and the notify methods skip their work once the
                // thread is stopped.
                mBackgroundThread = null;
                mBackgroundHandler=null;
            } catch (Exception ex) {
                LogHelper.logx(ex);
            }
        }
    }

}
