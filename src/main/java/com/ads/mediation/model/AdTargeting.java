/*
 * Targeting options: an enabled flag, limit, interval, delay, keywords and a test-mode flag on top
 * of the inherited lists. Only setters are given, so these values show only through toString.
 */
package com.ads.mediation.model;

import java.util.List;

public class AdTargeting extends AdListConfig {

    private int limit;
    private boolean enabled;
    private int delay;
    private List<String> keywords;
    private boolean testMode;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    private int interval;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @Override
    public String toString() {
        // Prints the flag, interval and inherited lists, but not limit, delay, keywords or
        // testMode.
        return "at{" +
            "e=" + enabled +
            ", i=" + interval +
            ", cl=" + getClassList() +
            ", al=" + getActiveList() +
            ", ml=" + getMatchList() +
            '}';
    }
}
