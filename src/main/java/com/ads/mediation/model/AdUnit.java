/*
 * One ad source inside a placement: network, format type, id, weight, eCPM and timing values that
 * are set from outside. AdPlacement.setUnits gives every unit its placement's name. The network
 * and type checks compare those fields with fixed lowercase strings.
 */
package com.ads.mediation.model;

import android.text.TextUtils;

public class AdUnit extends AdListConfig {

    private String type;
    private String network;
    private String placementId;
    private int weight;
    private String name;
    private boolean enabled;
    /**
     * Starts at 30000 and keeps that value until setRetryDelay replaces it; no range is enforced.
     */
    private long retryDelay = 30000;
    private long expiry;
    private long loadTime;
    /**
     * Zero means no show time has been stored yet.
     */
    private long lastShown = 0;
    private int clickRootPercent;

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getLastShown() {
        return lastShown;
    }

    public void setLastShown(long lastShown) {
        this.lastShown = lastShown;
    }

    private int ecpm;

    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    private boolean hidden = false;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private long showTime;

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getName() {
        return name;
    }

    /**
     * AdPlacement.setUnits replaces this with the placement's name, so a name set before that call
     * is lost.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** The network's id of the ad unit: the placement id this unit holds. */
    public String getAdUnitId() {
        return placementId;
    }

    /** Percent (0 to 100) of native ads whose whole view, not only the button, takes the click. */
    public int getClickRootPercent() {
        return clickRootPercent;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * Network checks match exact, case-sensitive strings with null-safe TextUtils.equals: "AdMob"
     * or a null network makes every check false. At most one check can be true for a given
     * network.
     */
    public boolean isAdmob() {
        return TextUtils.equals("admob", network);
    }

    public boolean isFacebook() {
        return TextUtils.equals("fb", network);
    }

    public boolean isAdx() {
        return TextUtils.equals("adx", network);
    }

    public boolean isWemob() {
        return TextUtils.equals("wemob", network);
    }

    public boolean isDfp() {
        return TextUtils.equals("dfp", network);
    }

    public boolean isApplovin() {
        return TextUtils.equals("applovin", network);
    }

    public boolean isMopub() {
        return TextUtils.equals("mopub", network);
    }

    public boolean isAppnext() {
        return TextUtils.equals("appnext", network);
    }

    /**
     * Type checks compare the one type field with four literals, so at most one is true; a null or
     * unknown type makes all four false.
     */
    public boolean isBanner() {
        return TextUtils.equals("banner", type);
    }

    public boolean isNative() {
        return TextUtils.equals("native", type);
    }

    public boolean isInterstitial() {
        return TextUtils.equals("interstitial", type);
    }

    public boolean isReward() {
        return TextUtils.equals("reward", type);
    }

    @Override
    public String toString() {
        // Short keys: s is network, p is placement id, c is weight. The eCPM value is printed in
        // quotes even though it is a number.
        return "p{" +
            "name='" + name + '\'' +
            ", s='" + network + '\'' +
            ", p='" + placementId + '\'' +
            ", c=" + weight +
            ", type='" + type + '\'' +
            ", ecpm='" + ecpm + '\'' +
            '}';
    }
}
