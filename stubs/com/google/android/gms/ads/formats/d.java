/*
 * Stand-in for Google Mobile Ads (not served by any registry): native ad options, built with
 * new d.a_2().a(videoOptions).a().
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

public class d {

    public static class a_2 {
        public a_2 a(l videoOptions) {
            return this;
        }

        public d a() {
            return new d();
        }
    }
}
