/*
 * Stand-in for Google Mobile Ads (not served by any registry): the video options of native ads,
 * built with new l.a_2().a().
 */
package com.google.android.gms.ads;

public class l {

    public static class a_2 {
        public l a() {
            return new l();
        }
    }
}
