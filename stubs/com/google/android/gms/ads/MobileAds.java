/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): a(Context,
 * String) initializes with the app id, a(Context) gives the rewarded video ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static String appId;

    public static void a(Context context, String id) {
        appId = id;
    }

    public static RewardedVideoAd a(Context context) {
        // A new ad each call; the real one returns a shared instance.
        return new RewardedVideoAd(context);
    }
}
