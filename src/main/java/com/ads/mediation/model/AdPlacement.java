/*
 * One named ad slot: its ordered units, a selection mode, count and priority limits, and show and
 * load options. setUnits writes the placement's name into every unit it receives. The mode string
 * decides which of the sequential, concurrent or random checks is true.
 */
package com.ads.mediation.model;

import android.text.TextUtils;

import java.util.List;

public class AdPlacement {

    private String name;
    private String mode;
    private List<AdUnit> units;
    private int maxCount;
    private int priority;
    private boolean autoShow;
    private String userValue;
    /**
     * Defaults to true, unlike the other flags, which start false.
     */
    private boolean loop = true;
    private int interval;
    private boolean preload;
    private long timeout;
    private boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<AdUnit> getUnits() {
        return units;
    }

    /**
     * The list is kept by reference and each unit is changed in place. Call setName first: a unit
     * takes the name held at this moment, so setUnits before setName leaves the units with null,
     * and a later setName does not reach them.
     */
    public void setUnits(List<AdUnit> units) {
        this.units = units;
        applyNameToUnits();
    }

    private void applyNameToUnits() {
        if (units == null || units.isEmpty()) {
            return;
        }
        for (AdUnit u : units) {
            if (u == null) {
                continue;
            }
            u.setName(name);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public String getUserValue() {
        return userValue;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Exact, case-sensitive matches on "seq", "con" and "ran"; a null or other mode makes all
     * three false, and at most one can be true.
     */
    public boolean isSequential() {
        return TextUtils.equals("seq", getMode());
    }

    public boolean isConcurrent() {
        return TextUtils.equals("con", getMode());
    }

    public boolean isRandom() {
        return TextUtils.equals("ran", getMode());
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Leaves out interval, preload, timeout and enabled.
        return "adp{" +
            "name='" + name + '\'' +
            ", mode='" + mode + '\'' +
            ", list=" + units +
            ", mc=" + maxCount +
            ", p=" + priority +
            ", as=" + autoShow +
            ", uv='" + userValue + '\'' +
            ", loo=" + loop +
            '}';
    }
}
