/*
 * Startup options: an enabled flag, off by default, a load count and the inherited lists. Only
 * setters exist, and toString omits maxLoads.
 */
package com.ads.mediation.model;

public class StartupConfig extends AdListConfig {

    private boolean enabled = false;
    private int maxLoads;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxLoads(int maxLoads) {
        this.maxLoads = maxLoads;
    }

    @Override
    public String toString() {
        return "st{" +
            "e=" + enabled +
            ", cl=" + getClassList() +
            ", al=" + getActiveList() +
            ", ml=" + getMatchList() +
            '}';
    }
}
