/*
 * Stand-in for Facebook Audience Network (not served by any registry): the media of a native ad,
 * here a grey area.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (120 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Shows nothing of the ad, unlike Audience Network.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
