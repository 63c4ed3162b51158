/*
 * Boolean switches for loading, reloading and banner behaviour, all false until set. Every flag
 * has a setter, and every flag but hideBanner has a getter.
 */
package com.ads.mediation.model;

public class AdSwitches {

    private boolean blockOnLoad;
    private boolean reloadOnFail;
    private boolean retryOnTimeout;
    private boolean resumeOnUpdate;
    /**
     * Separate from reloadOnFail, with its own setter; setting one leaves the other as it was.
     */
    private boolean reloadOnFailure;
    private boolean reloadAfter;
    private boolean reloadFallback;
    private boolean hideBanner;

    public boolean isBlockOnLoad() {
        return blockOnLoad;
    }

    public void setBlockOnLoad(boolean blockOnLoad) {
        this.blockOnLoad = blockOnLoad;
    }

    public boolean isReloadOnFail() {
        return reloadOnFail;
    }

    public void setReloadOnFail(boolean reloadOnFail) {
        this.reloadOnFail = reloadOnFail;
    }

    public boolean isRetryOnTimeout() {
        return retryOnTimeout;
    }

    public void setRetryOnTimeout(boolean retryOnTimeout) {
        this.retryOnTimeout = retryOnTimeout;
    }

    public boolean isResumeOnUpdate() {
        return resumeOnUpdate;
    }

    public void setResumeOnUpdate(boolean resumeOnUpdate) {
        this.resumeOnUpdate = resumeOnUpdate;
    }

    public boolean isReloadOnFailure() {
        return reloadOnFailure;
    }

    public void setReloadOnFailure(boolean reloadOnFailure) {
        this.reloadOnFailure = reloadOnFailure;
    }

    public boolean isReloadAfter() {
        return reloadAfter;
    }

    public void setReloadAfter(boolean reloadAfter) {
        this.reloadAfter = reloadAfter;
    }

    public boolean isReloadFallback() {
        return reloadFallback;
    }

    public void setReloadFallback(boolean reloadFallback) {
        this.reloadFallback = reloadFallback;
    }

    public void setHideBanner(boolean hideBanner) {
        this.hideBanner = hideBanner;
    }

    @Override
    public String toString() {
        // Keys shorten the field names: re is reloadOnFail, rf is reloadOnFailure, ra is
        // reloadAfter and rfb is reloadFallback. hideBanner is not printed.
        return "ads{" +
            "bl=" + blockOnLoad +
            ", re=" + reloadOnFail +
            ", rt=" + retryOnTimeout +
            ", ru=" + resumeOnUpdate +
            ", rf=" + reloadOnFailure +
            ", ra=" + reloadAfter +
            ", rfb=" + reloadFallback +
            '}';
    }
}
