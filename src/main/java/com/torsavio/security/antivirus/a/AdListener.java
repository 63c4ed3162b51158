package com.torsavio.security.antivirus.a;

public interface AdListener {
    /**
     * Receives the three identifiers passed to the ad callback, unchanged and in the same order.
     */
    void onAdEvent(String str, String str2, String str3);
}
