/*
 * Static helpers that send every ad request through the mediation library's per-context AdManager
 * singleton. Banners are shown straight into a given container, and ads can be preloaded by
 * position id. Interstitials are loaded with a config set, and only the close event reaches the
 * caller's listener.
 */
package com.torsavio.security.antivirus.a;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.mediation.AdConfigSet;
import com.ads.mediation.AdManager;
import com.ads.mediation.AdReward;
import com.ads.mediation.listener.AdResult;

public class AdLoader {


    public static void loadBanner(Context context, String posId, ViewGroup adContainer) {
        AdManager.getInstance(context).showAd(posId, adContainer);
    }

    public static void preloadAd(Context context, String posId) {
        AdManager.getInstance(context).preloadAd(posId);
    }

    public static void loadInterstitial(Context context, String posId,
                                        AdConfigSet adConfigSet, AdListener adListener) {
        // Of all AdResult events only onAdClosed is forwarded; loads, failures, shows, clicks and
        // rewards are dropped, so a caller waiting on a failed load gets no callback.
        AdManager.getInstance(context).loadAd(posId, adConfigSet, new AdResult() {

            @Override
            public void onAdLoaded(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdClosed(String placeName, String sdk, String type) {
                // adListener must not be null once an ad closes, or this call throws.
                adListener.onAdClosed(placeName, sdk, type);
            }

            @Override
            public void onAdFailed(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdShown(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdClicked(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdImpression(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdLeftApplication(String placeName, String sdk, String type) {
            }

            @Override
            public void onAdRewarded(String placeName, String sdk, String type, AdReward adReward) {
            }

            @Override
            public void onAdRequest(String placeName, String sdk, String type) {
            }
        });
    }

}
