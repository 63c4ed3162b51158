package com.ads.mediation.listener;

import com.ads.mediation.AdReward;

/**
 * What happens to a placement's ad, each call with the placement name, the network and the ad type.
 */
public interface AdResult {

    void onAdLoaded(String placeName, String sdk, String type);

    void onAdClosed(String placeName, String sdk, String type);

    /**
     * Network and type are null when no unit was tried or all units failed.
     */
    void onAdFailed(String placeName, String sdk, String type);

    void onAdShown(String placeName, String sdk, String type);

    void onAdClicked(String placeName, String sdk, String type);

    void onAdImpression(String placeName, String sdk, String type);

    void onAdLeftApplication(String placeName, String sdk, String type);

    void onAdRewarded(String placeName, String sdk, String type, AdReward reward);

    void onAdRequest(String placeName, String sdk, String type);
}
