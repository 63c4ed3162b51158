/*
 * Stand-in for Google Mobile Ads (not served by any registry): a native ad format the app does not
 * request; only its listener type is named.
 */
package com.google.android.gms.ads.formats;

public class g {

    public interface a_2 {
    }
}
