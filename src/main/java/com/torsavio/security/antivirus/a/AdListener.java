/*
 * Callback fired when a loaded ad is closed, naming placement, SDK and type.
 */
package com.torsavio.security.antivirus.a;

public interface AdListener {
    void onAdClosed(String placeName, String sdk, String type);
}
