/*
 * Stand-in for Google Mobile Ads (not served by any registry): the rewarded video ad's callbacks.
 * a loaded, b opened, c started, d closed, e left the app, f completed.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void b();

    void c();

    void d();

    void onRewarded(RewardItem item);

    void e();

    void f();
}
