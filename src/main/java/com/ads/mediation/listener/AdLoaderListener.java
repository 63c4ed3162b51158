package com.ads.mediation.listener;

import com.ads.mediation.AdReward;

/**
 * What one network loader reports. Failure codes: 1 invalid config, 3 a load is already running,
 * 4 the network failed to load.
 */
public interface AdLoaderListener {

    void onAdLoaded();

    /**
     * Code 3 means a running load will report itself, so the mediation waits instead of moving on.
     */
    void onAdFailed(int code);

    void onAdDismiss();

    void onAdClick();

    void onAdImpression();

    void onAdShowed();

    /**
     * Called for a full-screen ad; the mediation treats it like onAdFailed.
     */
    void onFullScreenAdFailed(int code);

    void onInterstitialLoaded();

    void onInterstitialDismiss();

    void onInterstitialClick();

    void onInterstitialShow();

    void onRewardedLoaded();

    void onRewardedShow();

    void onRewardedStart();

    void onRewardedClose();

    void onRewarded(AdReward reward);

    void onRewardedClick();

    void onRewardedComplete();
}
