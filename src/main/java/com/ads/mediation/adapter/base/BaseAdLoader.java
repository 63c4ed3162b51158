package com.ads.mediation.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ads.mediation.core.AdConfig;
import com.ads.mediation.listener.AdLoaderListener;
import com.ads.mediation.listener.AdStatListener;
import com.ads.mediation.model.AdUnit;
import com.ads.mediation.util.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * One network's loader for one ad unit (pidConfig): loads and shows its banner, interstitial,
 * rewarded or native ad and reports to its listener and statistics. It keeps the loading state and
 * the load time of each loaded ad: a load counts as running for LOAD_TIMEOUT, a loaded ad expires
 * after DEFAULT_EXPIRY.
 */
public abstract class BaseAdLoader {
    /**
     * 60,000 ms, one minute.
     */
    protected static final long LOAD_TIMEOUT = 60 * 1000;
    /**
     * 3,600,000 ms, one hour.
     */
    protected static final long DEFAULT_EXPIRY = 60 * 60 * 1000;

    protected Context context;
    protected AdUnit pidConfig;
    protected AdStatListener statListener;
    private AdLoaderListener listener;
    private boolean loading;
    /**
     * Only stamped by setLoading with state 1.
     */
    private long loadingSince;
    private final Map<Object, Long> loadedTimes = new HashMap<>();

    public abstract boolean hasSdk();

    public abstract String getSdkName();

    public abstract void setAppId(String appId);

    public abstract void loadBanner(int adSize);

    public abstract boolean isBannerLoaded();

    public abstract void showBanner(ViewGroup container);

    public boolean isInterstitialLoaded() {
        return false;
    }

    public abstract void loadInterstitial();

    /** Shows the loaded interstitial; false when none was shown. */
    public abstract boolean showInterstitial();

    public abstract void loadRewarded();

    public boolean isRewardedLoaded() {
        return false;
    }

    /** Shows the loaded rewarded ad; false when none was shown. */
    public abstract boolean showRewarded();

    public boolean isNativeLoaded() {
        return false;
    }

    public abstract void loadNative(AdConfig adConfig);

    public abstract void showNative(ViewGroup container);

    public abstract void resumeAds();

    public abstract void releaseAds();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPidConfig(AdUnit pidConfig) {
        this.pidConfig = pidConfig;
    }

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    public void setStatListener(AdStatListener statListener) {
        this.statListener = statListener;
    }

    public AdLoaderListener getListener() {
        return listener;
    }

    protected boolean isConfigValid() {
        // Needs a context, a unit and a non-empty unit id.
        return context != null && pidConfig != null && !TextUtils.isEmpty(pidConfig.getAdUnitId());
    }

    protected String getPlaceName() {
        return pidConfig == null ? null : pidConfig.getName();
    }

    protected String getAdType() {
        return pidConfig == null ? null : pidConfig.getType();
    }

    protected String getPid() {
        return pidConfig == null ? null : pidConfig.getAdUnitId();
    }

    /** Tells the listener a banner or native ad is ready; alreadyLoaded when no new load was made. */
    protected void notifyAdLoaded(boolean alreadyLoaded) {
        // alreadyLoaded is not used here. With no listener nothing is called, beforeNotifyLoaded
        // included.
        if (listener != null) {
            beforeNotifyLoaded();
            listener.onAdLoaded();
        }
    }

    /** Runs before the listener hears of a ready ad. */
    protected void beforeNotifyLoaded() {
    }

    protected boolean isLoading() {
        return loading;
    }

    protected boolean isLoadingInTime() {
        // A load started 60,000 ms or more ago no longer counts, even while loading is still true.
        return loading && System.currentTimeMillis() - loadingSince < LOAD_TIMEOUT;
    }

    /** state: 1 load started, 2 loaded, 3 failed. */
    protected void setLoading(boolean loading, int state) {
        // loading is set from the argument whatever the state; the state only decides the time
        // stamp and the log.
        this.loading = loading;
        if (state == 1) loadingSince = System.currentTimeMillis();
        AdLog.verbose("spring", "loading state " + state + " : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
    }

    protected void putLoadedTime(Object ad) {
        // Null ads are never recorded; an entry stays until removeLoadedTime.
        if (ad != null) loadedTimes.put(ad, System.currentTimeMillis());
    }

    protected void removeLoadedTime(Object ad) {
        if (ad != null) loadedTimes.remove(ad);
    }

    /** True when the ad has no load time or it is older than DEFAULT_EXPIRY. */
    protected boolean isLoadedTimeout(Object ad) {
        Long loadedAt = loadedTimes.get(ad);
        // E.g. an ad loaded 61 minutes ago is expired, and so is an ad never recorded.
        return loadedAt == null || System.currentTimeMillis() - loadedAt > DEFAULT_EXPIRY;
    }

    protected void recordNoFill() {
        // Only logs; no statistic is sent.
        AdLog.debug("spring", "no fill : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
    }
}
