/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): an ad request
 * and its error codes. Builder.a() builds it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
