package com.torsavio.security.antivirus.a;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.mediation.AdConfigSet;
import com.ads.mediation.AdManager;
import com.ads.mediation.AdReward;
import com.ads.mediation.listener.AdResult;

public class AdLoader {


    public static void loadBanner(Context context, String defaultPosId, ViewGroup adContainer) {
        AdManager.getInstance(context).showAd(defaultPosId, adContainer);
    }

    public static void preloadAd(Context context, String defaultPosId) {
        AdManager.getInstance(context).preloadAd(defaultPosId);
    }

    /**
     * Only the close event reaches the caller's listener; load failures and other callbacks are
     * swallowed, so a caller waiting on this listener never hears about a failed load.
     */
    public static void loadInterstitial(Context context, String defaultPosId,
                                        AdConfigSet adConfigSet, AdListener adListener) {
        AdManager.getInstance(context).loadAd(defaultPosId, adConfigSet, new AdResult() {

            @Override
            public void onAdLoaded(String str, String str2, String str3) {
            }

            @Override
            public void onAdClosed(String str, String str2, String str3) {
                // adListener is captured from the enclosing call and is not null-checked here; a
                // null listener throws once the ad closes.
                adListener.onAdEvent(str, str2, str3);
            }

            @Override
            public void onAdFailed(String str, String str2, String str3) {
            }

            @Override
            public void onAdShown(String str, String str2, String str3) {
            }

            @Override
            public void onAdClicked(String str, String str2, String str3) {
            }

            @Override
            public void onAdImpression(String str, String str2, String str3) {
            }

            @Override
            public void onAdLeftApplication(String str, String str2, String str3) {
            }

            @Override
            public void onAdRewarded(String str, String str2, String str3, AdReward adReward) {
            }

            @Override
            public void onAdRequest(String str, String str2, String str3) {
            }
        });
    }

}
