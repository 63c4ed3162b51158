/*
 * Builds the ad configuration handed to the mediation library: one integer value under a fixed key
 * and, for the "common" style, a layout resource plus the view ids the library fills with title,
 * icon, body, rating, cover, tag and action.
 */
package com.torsavio.security.antivirus.a;

import com.ads.mediation.AdConfigSet;
import com.torsavio.security.antivirus.R;

public class AdConfig {

    public static AdConfigSet createConfig() {
        AdConfigSet.Builder builder = new AdConfigSet.Builder();
        builder.withKeyValue("admob", 1004);
        builder.withLayout("common", R.layout.da);
        builder.withTitleView("common", R.id.ig);
        builder.withIconView("common", R.id.ii);
        builder.withChoicesView("common", R.id.i8);
        builder.withBodyView("common", R.id.i_);
        builder.withRatingView("common", R.id.i3);
        builder.withCoverView("common", R.id.ia);
        builder.withAdTagView("common", R.id.i6);
        builder.withActionView("common", R.id.ib);
        return builder.build();
    }

}
