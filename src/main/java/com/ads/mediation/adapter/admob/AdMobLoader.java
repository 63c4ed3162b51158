/*
 * Adapts the AdMob SDK to the mediation base loader, so that one placement can load and show
 * banner, interstitial, rewarded and native ads. Each load method runs the same gate. An invalid
 * config fails with code 1, and an unexpired ad already loaded is reported again. A load still
 * inside its time window is refused with code 3. Any other case detaches the stale request's
 * listener and sends a new request. SDK callbacks set the loading state, add or drop a load
 * timestamp used by the timeout checks, and forward events to the placement listener and the stats
 * listener. Show methods move a loaded banner or native ad into a shown slot for releaseAds to
 * dispose of, and clear the reference to a shown interstitial or rewarded ad.
 */
package com.ads.mediation.adapter.admob;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ads.mediation.AdReward;
import com.ads.mediation.adapter.base.BaseAdLoader;
import com.ads.mediation.core.AdConfig;
import com.ads.mediation.util.AdLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.l;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps at most one ad per format in its fields, so a second load of the same format
 * replaces or reuses the first rather than queueing.
 */
public class AdMobLoader extends BaseAdLoader {
    // Banner size codes from the configuration mapped to AdMob sizes
    protected static final Map<Integer, AdSize> adSizes = new HashMap<>();

    static {
        // Configuration codes 1000 to 1006 each map to one size; loadBanner treats any other code
        // as the size stored under 1000.
        adSizes.put(1000, AdSize.a);
        adSizes.put(1001, AdSize.b);
        adSizes.put(1002, AdSize.c);
        adSizes.put(1003, AdSize.d);
        adSizes.put(1004, AdSize.e);
        adSizes.put(1005, AdSize.f);
        adSizes.put(1006, AdSize.g);
    }

    /**
     * A banner moves through three slots: loadingBanner while its request is in flight,
     * loadedBanner once it has loaded and waits for showBanner, and shownBanner while it sits in a
     * container until releaseAds.
     */
    private AdView shownBanner, loadedBanner, loadingBanner;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    private AdLoader.Builder nativeBuilder;
    /**
     * loadedNative is set by the native load callback and moved to shownNative by showNative.
     */
    private l loadedNative, shownNative;
    /**
     * Stored by loadNative so that showNative can pass the same config to the renderer.
     */
    private AdConfig adConfig;

    @Override
    public boolean hasSdk() {
        // A class literal makes the JVM resolve MobileAds. If the SDK is not on the classpath this
        // throws an Error such as NoClassDefFoundError rather than an Exception, which is why both
        // are caught.
        try {
            MobileAds.class.getName();
            return true;
        } catch (Exception | Error e) {
            return false;
        }
    }

    @Override
    public String getSdkName() {
        return "admob";
    }

    @Override
    public void setAppId(String appId) {
        // A null or empty appId skips the SDK call entirely.
        if (!TextUtils.isEmpty(appId)) {
            MobileAds.a(context, appId);
        }
    }

    /**
     * Listener failure codes used here and in the other load methods: 1 for an invalid config, 3
     * for a load already in progress, 4 for a request the SDK rejected.
     */
    @Override
    public void loadBanner(int adSize) {
        if (!isConfigValid()) {
            AdLog.debug("spring", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) getListener().onAdFailed(1);
            return;
        }
        // The reuse path passes true to notifyAdLoaded, while the fresh-load callback passes
        // false, so the base class can tell the two cases apart.
        if (this.isBannerLoaded()) {
            AdLog.verbose("spring", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            notifyAdLoaded(true);
            return;
        }

        // A load that has outlived isLoadingInTime is treated as stuck. Its listener is removed so
        // late callbacks cannot overwrite the new request's state, and its timestamp is dropped
        // before it is replaced.
        if (isLoading()) {
            if (isLoadingInTime()) {
                AdLog.verbose("spring", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getListener() != null) getListener().onAdFailed(3);
                return;
            }
            AdLog.verbose("spring", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (loadingBanner != null) {
                loadingBanner.setAdListener(null);
                loadingBanner.c();
                removeLoadedTime(loadingBanner);
            }
        }

        // setLoading is given state 1 when a request starts, 2 on load and 3 on failure, the same
        // in every format.
        setLoading(true, 1);

        // For example, adSize 1003 finds the size stored under 1003, while adSize 0 finds null and
        // falls back to the entry stored under 1000.
        AdSize size = adSizes.get(adSize);
        if (size == null) size = AdSize.a;

        loadingBanner = new AdView(context);
        loadingBanner.setAdUnitId(pidConfig.getAdUnitId());
        loadingBanner.setAdSize(size);

        // The SDK callbacks are forwarded to the placement listener as dismiss, click, loaded and
        // impression events; b() and e() only log.
        loadingBanner.setAdListener(new AdListener() {
            @Override
            public void a() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onAdDismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure leaves loadedBanner untouched, so a banner cached from an earlier load
                // stays usable if it has not expired.
                AdLog.debug("spring", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType() + " , pid : " + getPid());
                setLoading(false, 3);
                if (getListener() != null) getListener().onAdFailed(4);
                if (statListener != null) {
                    statListener.reportAdError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            @Override
            public void b() {
                AdLog.debug("spring", "");
            }

            @Override
            public void c() {
                AdLog.debug("spring", "");
                if (statListener != null) {
                    statListener.reportAdClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidClick(context, getSdkName(), getPid());
                }
                if (getListener() != null) getListener().onAdClick();
            }

            @Override
            public void d() {
                AdLog.debug("spring", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                setLoading(false, 2);
                // The timestamp is taken when the load completes, so isBannerLoaded measures
                // expiry from this moment.
                putLoadedTime(loadingBanner);
                // loadedBanner is assigned only on success, so a failed load never replaces a good
                // cached banner. A timed-out one it replaces is destroyed.
                if (loadedBanner != null) {
                    loadedBanner.c();
                    removeLoadedTime(loadedBanner);
                }
                loadedBanner = loadingBanner;
                if (statListener != null) {
                    statListener.reportAdLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                // The loaded notice comes after the swap, so a listener that calls showBanner
                // straight away finds loadedBanner set.
                notifyAdLoaded(false);
            }

            @Override
            public void e() {
                AdLog.debug("spring", "");
            }

            @Override
            public void f() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onAdImpression();
            }
        });

        // The listener is attached before loadAd, so no SDK callback can arrive without a handler.
        loadingBanner.loadAd(new AdRequest.Builder().a());

        if (statListener != null) {
            statListener.reportAdRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }
        AdLog.debug("spring", "");
    }

    @Override
    public boolean isBannerLoaded() {
        // Only loadedBanner counts; a banner still in loadingBanner reads as not loaded.
        boolean loaded = loadedBanner != null && !isLoadedTimeout(loadedBanner);
        if (loaded) {
            AdLog.verbose("spring", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }
        return loaded;
    }

    @Override
    public void showBanner(ViewGroup container) {
        AdLog.debug("spring", "admobloader");
        // The caller is expected to have checked isBannerLoaded. Any exception in these steps is
        // logged and swallowed, so the caller gets no failure signal, and steps already done, such
        // as emptying the container, stay done.
        try {
            removeLoadedTime(loadedBanner);
            container.removeAllViews();
            // Android throws if a view that already has a parent is added to another group, so the
            // banner is first detached from any earlier parent.
            ViewParent parentView = loadedBanner.getParent();
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(loadedBanner);
            }
            container.addView(loadedBanner);
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            // Moving the banner to shownBanner lets releaseAds dispose of it later, and makes
            // isBannerLoaded false until a new load finishes.
            shownBanner = loadedBanner;
            loadedBanner = null;
            if (statListener != null) {
                statListener.reportAdImpression(context, getPlaceName(), getSdkName(), getAdType(), null);
            }
            if (statListener != null) {
                statListener.reportPidImpression(context, getSdkName(), getPid());
            }
        } catch (Exception e) {
            AdLog.error("spring", "admobloader error : " + e);
        }
    }

    @Override
    public boolean isInterstitialLoaded() {
        // With no interstitialAd the base class result stands. Otherwise a() must be true and the
        // ad must not have expired.
        boolean loaded = super.isInterstitialLoaded();
        if (interstitialAd != null) {
            loaded = interstitialAd.a() && !isLoadedTimeout(interstitialAd);
        }
        if (loaded) {
            AdLog.verbose("spring", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }
        return loaded;
    }

    @Override
    public void loadInterstitial() {
        if (!isConfigValid()) {
            AdLog.debug("spring", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) getListener().onFullScreenAdFailed(1);
            return;
        }
        if (this.isInterstitialLoaded()) {
            AdLog.verbose("spring", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) {
                // beforeNotifyLoaded runs just before onInterstitialLoaded, in the same order as
                // the load callback.
                beforeNotifyLoaded();
                getListener().onInterstitialLoaded();
            }
            return;
        }

        if (isLoading()) {
            if (isLoadingInTime()) {
                AdLog.verbose("spring", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getListener() != null) getListener().onFullScreenAdFailed(3);
                return;
            }
            AdLog.verbose("spring", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            // The stuck interstitial is only detached and untimed; the field is overwritten below.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                removeLoadedTime(interstitialAd);
            }
        }

        setLoading(true, 1);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(pidConfig.getAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                AdLog.debug("spring", "");
                // Clearing the field on a() makes isInterstitialLoaded fall back to the base
                // result, and the next loadInterstitial creates a new object.
                interstitialAd = null;
                if (getListener() != null) getListener().onInterstitialDismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.debug("spring", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType() + " , pid : " + getPid());
                setLoading(false, 3);
                if (getListener() != null) getListener().onFullScreenAdFailed(4);
                if (statListener != null) {
                    statListener.reportAdError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            @Override
            public void b() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onInterstitialClick();
                if (statListener != null) {
                    statListener.reportAdClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidClick(context, getSdkName(), getPid());
                }
            }

            @Override
            public void c() {
                AdLog.debug("spring", "");
                if (statListener != null) {
                    statListener.reportAdImpression(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidImpression(context, getSdkName(), getPid());
                }
                if (getListener() != null) getListener().onInterstitialShow();
            }

            @Override
            public void d() {
                AdLog.debug("spring", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                setLoading(false, 2);
                // Timestamped here so that isInterstitialLoaded can report the ad as expired
                // later, even while a() is still true.
                putLoadedTime(interstitialAd);
                if (statListener != null) {
                    statListener.reportAdLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getListener() != null) {
                    beforeNotifyLoaded();
                    getListener().onInterstitialLoaded();
                }
            }

            @Override
            public void e() {
                AdLog.debug("spring", "");
            }

            @Override
            public void f() {
                AdLog.debug("spring", "");
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().a());

        if (statListener != null) {
            statListener.reportAdRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }

        AdLog.debug("spring", "");
    }

    @Override
    public boolean showInterstitial() {
        // Shows only when a() is true, and otherwise returns false without reporting. After b()
        // the field is nulled so the same ad cannot be shown twice, and the next load builds a new
        // one.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
            removeLoadedTime(interstitialAd);
            interstitialAd = null;
            if (statListener != null) {
                statListener.reportAdShow(context, getPlaceName(), getSdkName(), getAdType(), null);
            }
            if (statListener != null) {
                statListener.reportPidShow(context, getSdkName(), getPid());
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadRewarded() {
        if (!isConfigValid()) {
            AdLog.debug("spring", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) getListener().onFullScreenAdFailed(1);
            return;
        }
        if (this.isRewardedLoaded()) {
            AdLog.verbose("spring", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) {
                beforeNotifyLoaded();
                getListener().onRewardedLoaded();
            }
            return;
        }

        if (isLoading()) {
            if (isLoadingInTime()) {
                AdLog.verbose("spring", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getListener() != null) getListener().onFullScreenAdFailed(3);
                return;
            }
            AdLog.verbose("spring", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (rewardedAd != null) {
                rewardedAd.setRewardedVideoAdListener(null);
                removeLoadedTime(rewardedAd);
            }
        }

        setLoading(true, 1);

        // The rewarded object comes from MobileAds.a(context) instead of a constructor, and each
        // load puts a new listener on it.
        rewardedAd = MobileAds.a(context);

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void a() {
                AdLog.debug("spring", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                // Load success follows the interstitial pattern: the loading state is set to 2,
                // the ad is timestamped, the load is reported, and the listener is notified after
                // beforeNotifyLoaded.
                setLoading(false, 2);
                putLoadedTime(rewardedAd);
                if (statListener != null) {
                    statListener.reportAdLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (getListener() != null) {
                    beforeNotifyLoaded();
                    getListener().onRewardedLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                AdLog.debug("spring", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType() + " , pid : " + getPid());
                setLoading(false, 3);
                if (getListener() != null) getListener().onFullScreenAdFailed(4);
                if (statListener != null) {
                    statListener.reportAdError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }

            @Override
            public void b() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onRewardedShow();
                if (statListener != null) {
                    statListener.reportAdImpression(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidImpression(context, getSdkName(), getPid());
                }
            }

            @Override
            public void c() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onRewardedStart();
            }

            @Override
            public void d() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onRewardedClose();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                AdLog.debug("spring", "");
                if (getListener() != null) {
                    AdReward reward = new AdReward();
                    if (rewardItem != null) {
                        // The amount is passed on as a string, so an amount of 10 becomes "10". A
                        // null rewardItem still produces an AdReward, but with neither field set.
                        reward.setAmount(String.valueOf(rewardItem.b()));
                        reward.setType(rewardItem.a());
                    }
                    getListener().onRewarded(reward);
                }
            }

            @Override
            public void e() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onRewardedClick();
                if (statListener != null) {
                    statListener.reportAdClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidClick(context, getSdkName(), getPid());
                }
            }

            @Override
            public void f() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onRewardedComplete();
            }
        });

        // Unlike the interstitial, the ad unit id is passed with each loadAd call instead of being
        // set on the object.
        rewardedAd.loadAd(pidConfig.getAdUnitId(), new AdRequest.Builder().a());

        if (statListener != null) {
            statListener.reportAdRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }
        AdLog.debug("spring", "");
    }

    @Override
    public boolean isRewardedLoaded() {
        // With no rewardedAd the base result is kept. Otherwise a() must be true and the ad must
        // not have expired.
        boolean loaded = super.isInterstitialLoaded();
        if (rewardedAd != null) {
            loaded = rewardedAd.a() && !isLoadedTimeout(rewardedAd);
        }
        if (loaded) {
            AdLog.verbose("spring", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }
        return loaded;
    }

    @Override
    public boolean showRewarded() {
        // Like showInterstitial, this is a single use: the reference is cleared after b() and the
        // show is reported.
        if (rewardedAd != null && rewardedAd.a()) {
            rewardedAd.b();
            removeLoadedTime(rewardedAd);
            rewardedAd = null;
            if (statListener != null) {
                statListener.reportAdShow(context, getPlaceName(), getSdkName(), getAdType(), null);
            }
            if (statListener != null) {
                statListener.reportPidShow(context, getSdkName(), getPid());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isNativeLoaded() {
        // A native ad counts as loaded as long as its timestamp has not expired; there is no
        // readiness check on the ad itself.
        boolean loaded = super.isNativeLoaded();
        if (loadedNative != null) {
            loaded = !isLoadedTimeout(loadedNative);
        }
        if (loaded) {
            AdLog.verbose("spring", getSdkName() + " - " + getAdType() + " - " + getPlaceName() + " - loaded : " + loaded);
        }
        return loaded;
    }

    @Override
    public void loadNative(AdConfig adConfig) {
        // Stored before validation, so showNative uses the most recent config even when this load
        // is then rejected.
        this.adConfig = adConfig;
        if (!isConfigValid()) {
            AdLog.debug("spring", "config error : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (getListener() != null) getListener().onAdFailed(1);
            return;
        }
        if (this.isNativeLoaded()) {
            AdLog.verbose("spring", "already loaded : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            notifyAdLoaded(true);
            return;
        }

        if (isLoading()) {
            if (isLoadingInTime()) {
                AdLog.verbose("spring", "already loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
                if (getListener() != null) getListener().onAdFailed(3);
                return;
            }
            AdLog.verbose("spring", "clear loading : " + getPlaceName() + " - " + getSdkName() + " - " + getAdType());
            if (nativeBuilder != null) {
                // Passing null to each builder setter detaches the old handlers, so a late result
                // from the stuck request cannot set loadedNative. The timestamp of any earlier
                // native ad is dropped too.
                nativeBuilder.a((l.a_2) null)
                        .a((g.a_2) null)
                        .a((com.google.android.gms.ads.formats.i.a_2) null)
                        .withAdListener(null);
                if (loadedNative != null) {
                    removeLoadedTime(loadedNative);
                }
            }
        }

        setLoading(true, 1);

        nativeBuilder = new AdLoader.Builder(context, pidConfig.getAdUnitId());
        // The success callback stores the ad before it clears the loading state. It calls
        // notifyAdLoaded(false) before reporting the load, which is the reverse of the banner
        // order.
        nativeBuilder.a(new l.a_2() {
            @Override
            public void a(l nativeAd) {
                AdLog.debug("spring", "adloaded placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                loadedNative = nativeAd;
                setLoading(false, 2);
                putLoadedTime(loadedNative);
                notifyAdLoaded(false);
                if (statListener != null) {
                    statListener.reportAdLoaded(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void b() {
                // b() and c() only pass through to the base AdListener.
                super.b();
            }

            @Override
            public void e() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onAdClick();
                if (statListener != null) {
                    statListener.reportAdClick(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidClick(context, getSdkName(), getPid());
                }
            }

            @Override
            public void c() {
                super.c();
            }

            @Override
            public void f() {
                AdLog.debug("spring", "");
                if (getListener() != null) getListener().onAdShowed();
                if (statListener != null) {
                    statListener.reportAdImpression(context, getPlaceName(), getSdkName(), getAdType(), null);
                }
                if (statListener != null) {
                    statListener.reportPidImpression(context, getSdkName(), getPid());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdLog.debug("spring", "reason : " + describeError(errorCode) + " , placename : " + getPlaceName() + " , sdk : " + getSdkName() + " , type : " + getAdType());
                // Native is the only format that records a no-fill; every other error code just
                // fails with code 4.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) recordNoFill();
                setLoading(false, 3);
                if (getListener() != null) getListener().onAdFailed(4);
                if (statListener != null) {
                    statListener.reportAdError(context, describeError(errorCode), getSdkName(), getAdType(), null);
                }
            }
        });

        // The native options are built with default video options and must be set on the builder
        // before a() builds the AdLoader.
        com.google.android.gms.ads.l videoOptions = new com.google.android.gms.ads.l.a_2().a();
        com.google.android.gms.ads.formats.d nativeAdOptions = new com.google.android.gms.ads.formats.d.a_2().a(videoOptions).a();
        nativeBuilder.a(nativeAdOptions);

        AdLoader adLoader = nativeBuilder.a();
        // loadAd is called only when the built loader is non-null; the request is reported either
        // way.
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().a());
        }

        if (statListener != null) {
            statListener.reportAdRequest(context, getPlaceName(), getSdkName(), getAdType(), null);
        }
        AdLog.debug("spring", "");
    }

    @Override
    public void showNative(ViewGroup containerView) {
        // The caller is expected to have checked isNativeLoaded. Rendering is handed to
        // NativeAdRenderer with the config from the last loadNative call and this placement's pid
        // config.
        NativeAdRenderer adRenderer = new NativeAdRenderer();

        removeLoadedTime(loadedNative);

        adRenderer.render(adConfig, containerView, loadedNative, pidConfig);

        // Moving the ad to shownNative means releaseAds calls k() on it, and isNativeLoaded stays
        // false until the next native load.
        shownNative = loadedNative;
        loadedNative = null;
    }

    @Override
    public void resumeAds() {
        // Resuming applies only to a loaded banner and an existing rewarded ad. Interstitials
        // and native ads are not touched here.
        if (loadedBanner != null) loadedBanner.a();
        if (rewardedAd != null) {
            // The rewarded object is passed the loader's context.
            rewardedAd.a(context);
        }
    }

    @Override
    public void releaseAds() {
        // Only shown ads are disposed of. A loaded or in-flight banner, interstitial, rewarded or
        // native ad is kept, so a later show can still use it.
        if (shownBanner != null) {
            shownBanner.c();
            shownBanner = null;
        }
        if (shownNative != null) {
            shownNative.k();
            shownNative = null;
        }
    }

    /**
     * Turns an SDK error code into log text that keeps the number. For example, the no-fill code
     * gives "ERROR_CODE_NO_FILL[n]", and a code that matches none of these, such as 99, gives
     * "UNKNOWN[99]".
     */
    private String describeError(int code) {
        if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            return "ERROR_CODE_INTERNAL_ERROR[" + code + "]";
        }
        if (code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
            return "ERROR_CODE_INVALID_REQUEST[" + code + "]";
        }
        if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            return "ERROR_CODE_NETWORK_ERROR[" + code + "]";
        }
        if (code == AdRequest.ERROR_CODE_NO_FILL) {
            return "ERROR_CODE_NO_FILL[" + code + "]";
        }
        return "UNKNOWN[" + code + "]";
    }
}
