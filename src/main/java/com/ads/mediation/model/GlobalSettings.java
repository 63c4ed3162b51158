/*
 * Global ad settings: debug flag, delay, interval, count, view and impression caps, show limit and
 * timeout, on top of the inherited lists. Only setters exist, so these values show only through
 * toString.
 */
package com.ads.mediation.model;

public class GlobalSettings extends AdListConfig {

    private boolean debug = false;
    private long delay;
    private long interval;
    private int maxCount;
    private int maxViews;
    private long maxImpressions;
    private int showLimit;
    /**
     * Starts at 300000 and keeps that value until setTimeout replaces it; debug starts false, and
     * the other numbers start at zero.
     */
    private long timeout = 300000;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMaxViews(int maxViews) {
        this.maxViews = maxViews;
    }

    public void setMaxImpressions(long maxImpressions) {
        this.maxImpressions = maxImpressions;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        // Prints every field, including the inherited lists.
        return "gt{" +
            "e=" + debug +
            ", d=" + delay +
            ", i=" + interval +
            ", mc=" + maxCount +
            ", mv=" + maxViews +
            ", mi=" + maxImpressions +
            ", cl=" + getClassList() +
            ", al=" + getActiveList() +
            ", ml=" + getMatchList() +
            ", so=" + showLimit +
            ", to=" + timeout +
            '}';
    }
}
