/*
 * Base listener whose callbacks all do nothing and whose queries return false or null; a subclass
 * overrides only the events and checks it needs, and the rest keep these defaults.
 */
package com.ads.mediation.core;

import android.view.ViewGroup;

import com.ads.mediation.AdConfigSet;
import com.ads.mediation.model.AdPlacement;
import com.ads.mediation.listener.AdResult;

import java.util.Map;

public class AdListener {

    public void onResult(AdResult result) {

    }

    public void onOpen() {

    }

    public boolean isLoaded() {
        return false;
    }

    public void onClose() {

    }

    public boolean isExpired() {
        return false;
    }

    public void onAdResult(AdConfigSet config) {

    }

    public boolean isBlocked() {
        return false;
    }

    /**
     * Returns null unless overridden, so any text read here may be null.
     */
    public String getErrorMessage() {
        return null;
    }

    public void onClick() {

    }

    public void onContainerReady(ViewGroup container) {

    }

    public void onContainerEvent(ViewGroup container, String event, String message) {

    }

    public boolean canShowPlacement(AdPlacement placement) {
        return false;
    }

    public void onPlacementSelected(AdPlacement placement) {

    }

    public void onMessage(String data) {

    }

    public void onDismiss() {
    }

    public void onParamsReceived(Map<String, String> params) {

    }
}
