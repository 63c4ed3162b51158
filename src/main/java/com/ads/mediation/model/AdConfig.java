/*
 * Root of the ad configuration: the placement list, global settings, switches, startup and
 * targeting options, and two string maps. The object is filled through setters, and findPlacement
 * looks placements up by name. Only the switches, params and meta have getters here.
 */
package com.ads.mediation.model;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class AdConfig {

    private List<AdPlacement> placements;
    private GlobalSettings global;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    private Map<String, String> params;
    private AdSwitches switches;
    private Map<String, String> meta;
    private StartupConfig startup;
    private AdTargeting targeting;

    public void setGlobal(GlobalSettings global) {
        this.global = global;
    }

    public void setPlacements(List<AdPlacement> placements) {
        this.placements = placements;
    }

    public AdSwitches getSwitches() {
        return switches;
    }

    public void setSwitches(AdSwitches switches) {
        this.switches = switches;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setStartup(StartupConfig startup) {
        this.startup = startup;
    }

    public void setTargeting(AdTargeting targeting) {
        this.targeting = targeting;
    }

    /**
     * Linear scan that returns the first non-null placement whose name equals the argument
     * exactly; for [null, "a"#1, "a"#2] and "a" it returns "a"#1. A null or empty list, or a null
     * or empty name, gives null with no scan.
     */
    public AdPlacement findPlacement(String name) {
        if (placements == null || placements.isEmpty() || TextUtils.isEmpty(name)) {
            return null;
        }
        for (AdPlacement p : placements) {
            if (p == null) {
                continue;
            }
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints only the global settings and the placement list.
        return "ad{" +
            "gt=" + global +
            ", list=" + placements +
            '}';
    }
}
