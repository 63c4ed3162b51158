/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): a full-screen
 * ad. A load with an ad unit id completes on the main thread; a() tells whether it is loaded and
 * b() shows it once in AdActivity.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a listener it never becomes loaded here; the real ad loads without one.
            if (listener == null) return;
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            loaded = true;
            listener.d();
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) return;
        loaded = false;
        AdActivity.show(context, "Interstitial ad " + adUnitId, new AdActivity.Listener() {
            @Override
            public void onOpened() {
                if (listener != null) listener.c();
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.e();
                    listener.b();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) listener.a();
            }
        });
    }
}
