/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): a rewarded
 * video. A load with an ad unit id completes on the main thread; a() tells whether it is loaded,
 * b() shows it once in AdActivity, and watching it to its close earns one "reward". a(Context)
 * resumes it.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        adUnitId = unitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.a();
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) return;
        loaded = false;
        AdActivity.show(context, "Rewarded video ad " + adUnitId, new AdActivity.Listener() {
            @Override
            public void onOpened() {
                if (listener != null) {
                    listener.b();
                    listener.c();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) listener.e();
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.f();
                    // Closing at any point earns the reward here; the real ad rewards only a
                    // finished video.
                    listener.onRewarded(new RewardItem("reward", 1));
                    listener.d();
                }
            }
        });
    }

    public void a(Context context) {
    }
}
