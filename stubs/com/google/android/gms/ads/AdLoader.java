/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): loads native
 * ads. A load with an ad unit id hands a placeholder native ad (formats.l) to the listener given
 * with Builder.a(l.a_2) on the main thread; without one the ad listener hears of an invalid
 * request. Builder.a() builds the loader.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.i;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final com.google.android.gms.ads.formats.l.a_2 onLoaded = builder.onLoaded;
        final AdListener listener = builder.listener;
        final String adUnitId = builder.adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else if (onLoaded != null) {
                onLoaded.a(new com.google.android.gms.ads.formats.l(adUnitId, listener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private com.google.android.gms.ads.formats.l.a_2 onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder a(com.google.android.gms.ads.formats.l.a_2 listener) {
            onLoaded = listener;
            return this;
        }

        public Builder a(g.a_2 listener) {
            return this;
        }

        public Builder a(i.a_2 listener) {
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            listener = adListener;
            return this;
        }

        /**
         * Options are ignored here, unlike the real loader.
         */
        public Builder a(d options) {
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
