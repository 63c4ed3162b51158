/*
 * Collects one AdConfig per ad source; callers fill them through the nested Builder and read them
 * back with getConfig. Each with* call sets one field on that source's AdConfig, creating it on
 * first use. build hands the Builder's map to the private constructor, which runs applyCommon
 * once: entries lacking the basic settings are filled from the "common" entry. After build, the
 * set and its Builder share that one map.
 */
package com.ads.mediation;

import android.text.TextUtils;

import com.ads.mediation.core.AdConfig;

import java.util.HashMap;
import java.util.Map;

public class AdConfigSet {

    /**
     * Keyed by source name. It is the very map the Builder filled, so later Builder calls still
     * reach it.
     */
    private Map<String, AdConfig> configs;

    /**
     * Private, so build is the only way to get an instance. applyCommon runs here, once, so the
     * common values are in place before any getConfig call returns an entry.
     */
    private AdConfigSet(Map<String, AdConfig> configs) {
        this.configs = configs;
        applyCommon();
    }

    /**
     * Returns null in three cases: a null or empty source (which also hides a config built under a
     * null key), or a source never passed to the Builder. Asking for "common" returns the template
     * entry itself.
     */
    public AdConfig getConfig(String source) {
        if (configs != null && !TextUtils.isEmpty(source)) {
            return configs.get(source);
        }
        return null;
    }

    // Entries without settings of their own take over those of the "common" entry.
    private void applyCommon() {
        if (configs == null || configs.isEmpty()) return;
        AdConfig commonConfig = configs.get("common");
        // Nothing is inherited when "common" is missing, or when its only values lie outside the
        // three that hasSettings checks, such as only netApp or mutex.
        if (!hasSettings(commonConfig)) return;
        for (Map.Entry<String, AdConfig> entry : configs.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                AdConfig config = entry.getValue();
                // Example: common has requestInterval 60 and netApp 2. Source x was given netApp 5
                // and a layout but no request interval, so hasSettings(x) is false and copyFrom
                // sets its requestInterval to 60 and netApp to 2; its layout id stays. A source y
                // with requestInterval 10 keeps its own values and gets nothing from common.
                if (!"common".equals(key) && !hasSettings(config)) {
                    copyFrom(config, commonConfig);
                }
            }
        }
    }

    /**
     * True when the request interval or the anti-show interval is positive, or when filter configs
     * are present. Of the Builder methods only withRequestInterval touches these, so a built entry
     * counts as configured only with a positive request interval.
     */
    private boolean hasSettings(AdConfig config) {
        if (config == null) return false;
        if (config.getRequestInterval() > 0 || config.getFilterConfigs() != null || config.getAntiShowInterval() > 0) return true;
        return false;
    }

    /**
     * Overwrites all thirteen listed behaviour fields of to, including any the target set itself.
     * It does not copy the layout and view ids or the key values, so each source keeps those.
     */
    private void copyFrom(AdConfig to, AdConfig from) {
        if (to == null || from == null) return;
        to.setAntiShowInterval(from.getAntiShowInterval());
        to.setRequestInterval(from.getRequestInterval());
        to.setFilterConfigs(from.getFilterConfigs());
        to.setNetApp(from.getNetApp());
        to.setNetRation(from.getNetRation());
        to.setAutoReloadSeconds0(from.getAutoReloadSeconds0());
        to.setAutoReloadSeconds1(from.getAutoReloadSeconds1());
        to.setForceClick(from.getForceClick());
        to.setAutoClick(from.getAutoClick());
        to.setMutex(from.getMutex());
        to.setAntiBlankRefresh(from.getAntiBlankRefresh());
        to.setCloseButtonTime(from.getCloseButtonTime());
        to.setExtraSetting(from.getExtraSetting());
    }

    /**
     * Each with* method finds or creates the AdConfig for its source, changes one field and
     * returns this. Calls can therefore chain, and a later call for the same source and field
     * replaces the earlier value.
     */
    public static class Builder {

        private Map<String, AdConfig> entries = null;

        public Builder() {
            entries = new HashMap<String, AdConfig>();
        }

        /**
         * Adds a fresh AdConfig the first time a source is seen. A null source is stored under a
         * null key like any other.
         */
        private AdConfig getOrCreate(String source) {
            if (entries == null) {
                entries = new HashMap<String, AdConfig>();
            }
            AdConfig config = entries.get(source);
            if (config == null) {
                config = new AdConfig();
                entries.put(source, config);
            }
            return config;
        }

        public Builder withKeyValue(String source, int value) {
            // The source string also serves as the key passed to setKeyValue.
            getOrCreate(source).setKeyValue(source, value);
            return this;
        }

        public Builder withRequestInterval(String source, int value) {
            getOrCreate(source).setRequestInterval(value);
            return this;
        }

        public Builder withNetApp(String source, int value) {
            getOrCreate(source).setNetApp(value);
            return this;
        }

        public Builder withNetRation(String source, int value) {
            getOrCreate(source).setNetRation(value);
            return this;
        }

        public Builder withForceClick(String source, int value) {
            getOrCreate(source).setForceClick(value);
            return this;
        }

        public Builder withMutex(String source, int value) {
            getOrCreate(source).setMutex(value);
            return this;
        }

        public Builder withCloseButtonTime(String source, int value) {
            getOrCreate(source).setCloseButtonTime(value);
            return this;
        }

        public Builder withAutoReloadSeconds1(String source, int value) {
            getOrCreate(source).setAutoReloadSeconds1(value);
            return this;
        }

        public Builder withAutoClick(String source, int value) {
            getOrCreate(source).setAutoClick(value);
            return this;
        }

        public Builder withAntiBlankRefresh(String source, int value) {
            getOrCreate(source).setAntiBlankRefresh(value);
            return this;
        }

        /**
         * This and the following view-id setters are never filled in from "common" by applyCommon.
         */
        public Builder withLayout(String source, int resId) {
            getOrCreate(source).setLayoutId(resId);
            return this;
        }

        public Builder withTitleView(String source, int resId) {
            getOrCreate(source).setTitleId(resId);
            return this;
        }

        public Builder withIconView(String source, int resId) {
            getOrCreate(source).setIconId(resId);
            return this;
        }

        public Builder withChoicesView(String source, int resId) {
            getOrCreate(source).setAdChoicesContainerId(resId);
            return this;
        }

        public Builder withBodyView(String source, int resId) {
            getOrCreate(source).setSubTitleId(resId);
            return this;
        }

        public Builder withRatingView(String source, int resId) {
            getOrCreate(source).setRatingId(resId);
            return this;
        }

        public Builder withCoverView(String source, int resId) {
            getOrCreate(source).setMediaCoverId(resId);
            return this;
        }

        public Builder withAdTagView(String source, int resId) {
            getOrCreate(source).setAdTagId(resId);
            return this;
        }

        public Builder withActionView(String source, int resId) {
            getOrCreate(source).setActionBtnId(resId);
            return this;
        }

        /**
         * Passes the live map, not a copy. with* calls made after build still change the built
         * set, but applyCommon does not run again for them.
         */
        public AdConfigSet build() {
            return new AdConfigSet(entries);
        }
    }

}
