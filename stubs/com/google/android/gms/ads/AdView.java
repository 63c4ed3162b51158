/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): a banner.
 * A load with an ad unit id completes on the main thread with a placeholder label of the banner's
 * size; without one it fails as an invalid request. Clicks and the first attach are reported.
 * c() destroys it, a() resumes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize = AdSize.a;
    private AdListener listener;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.e();
                listener.c();
                listener.b();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener nothing is shown here; the real banner loads without one.
            if (listener == null) return;
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                return;
            }
            float dp = getResources().getDisplayMetrics().density;
            TextView label = new TextView(getContext());
            label.setText("Ad " + adUnitId);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.LTGRAY);
            removeAllViews();
            addView(label, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.width * dp),
                    (int) (adSize.height * dp), Gravity.CENTER));
            listener.d();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!impressed && listener != null && getChildCount() > 0) {
            impressed = true;
            listener.f();
        }
    }

    public void c() {
        listener = null;
        removeAllViews();
    }

    public void a() {
    }
}
