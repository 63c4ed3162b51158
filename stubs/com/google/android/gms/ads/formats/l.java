/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): a loaded
 * native ad, a placeholder whose texts name its ad unit. registerView reports the impression and
 * the clicks on the given view; k() destroys it. a_2 hears that one has loaded.
 */
package com.google.android.gms.ads.formats;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public class l {
    private final String adUnitId;
    private AdListener listener;

    public l(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void registerView(View clickView) {
        if (listener == null) return;
        listener.f();
        if (clickView != null) {
            clickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.e();
                    listener.c();
                    listener.b();
                }
            });
        }
    }

    public void k() {
        listener = null;
    }

    public interface a_2 {
        void a(l nativeAd);
    }
}
