/*
 * Stand-in for Facebook Audience Network (not served by any registry): the AdChoices label of a
 * native ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // The ad and expandable are ignored here, unlike the real view.
        setText("AdChoices");
    }
}
