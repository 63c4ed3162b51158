/*
 * Parses the asset config once into a process-wide singleton and runs each placement as a
 * waterfall. showAd, preloadAd and loadAd each fetch or create the placement's Slot, update its
 * container, view config, result or show flag, and restart it from the first unit. The Slot starts
 * one unit's load at a time. That unit's UnitListener carries the loader's outcome back: a failure
 * moves on to the next unit, and a success is reported and, if a show is pending, displayed. Slots
 * and their loaders live as long as the singleton, so later calls reuse loaders made earlier.
 */
package com.ads.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.mediation.adapter.admob.AdMobLoader;
import com.ads.mediation.adapter.base.BaseAdLoader;
import com.ads.mediation.core.AdConfig;
import com.ads.mediation.listener.AdLoaderListener;
import com.ads.mediation.listener.AdResult;
import com.ads.mediation.listener.AdStatListener;
import com.ads.mediation.model.AdPlacement;
import com.ads.mediation.model.AdUnit;
import com.ads.mediation.util.AdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The mediation hub. It reads the placements from assets/ad_config.json: "params" maps a network
 * to its app id, each of "placements" has a "name" and "units", each unit a "network", a "type"
 * (banner, native, interstitial, reward) and the network's "placementId". A placement's units are
 * tried in order until one loads; each unit gets one loader of its network (only "admob" has one).
 */
public class AdManager {
    private static final String TAG = "spring";
    private static final String CONFIG_FILE = "ad_config.json";
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static AdManager instance;

    private final Context context;
    /**
     * Filled once by readConfig; when reading fails partway it keeps only what was set before the
     * failure, so it may have no placements.
     */
    private final com.ads.mediation.model.AdConfig config;
    /**
     * One statistics listener shared by every loader this manager creates.
     */
    private final AdStatListener statListener = new AdStatListener();
    /**
     * One Slot per placement name, made on first use and kept, so loaders, the last result and the
     * last view config survive between calls.
     */
    private final Map<String, Slot> slots = new HashMap<>();

    private AdManager(Context context) {
        this.context = context;
        this.config = readConfig(context);
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two managers.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Shows the placement's ad, in the container when it is a banner or native ad. */
    public void showAd(String posId, ViewGroup container) {
        // Null set and result keep whatever an earlier loadAd gave this placement.
        Slot slot = slot(posId, null, null);
        if (slot != null) {
            // The container is kept until a banner or native ad is shown into it. Setting show
            // makes loaded() display the ad as soon as any unit loads.
            slot.container = container;
            slot.show = true;
            slot.load();
        }
    }

    /** Loads the placement's ad, to be shown later. */
    public void preloadAd(String posId) {
        // show is left as it is. It is false after a completed show, so the ad is only reported as
        // loaded, but a show request not yet met still applies.
        Slot slot = slot(posId, null, null);
        if (slot != null) slot.load();
    }

    /**
     * Loads the placement's ad with the view config of the set and reports to the result; a
     * full-screen ad is shown as soon as it is loaded.
     */
    public void loadAd(String posId, AdConfigSet set, AdResult result) {
        Slot slot = slot(posId, set, result);
        if (slot == null) {
            // An unknown placement is reported under the requested name, with null network and
            // type.
            if (result != null) result.onAdFailed(posId, null, null);
            return;
        }
        // A banner or native ad also needs a container to be shown, so without one from an earlier
        // showAd this only loads.
        slot.show = true;
        slot.load();
    }

    /**
     * Returns null, after a warning, when the config has no such placement or it has no unit list.
     * The set and result replace the stored ones only when non-null, so a later call with nulls
     * keeps the earlier ones.
     */
    private Slot slot(String posId, AdConfigSet set, AdResult result) {
        AdPlacement placement = config.findPlacement(posId);
        if (placement == null || placement.getUnits() == null) {
            AdLog.warn(TAG, "no placement : " + posId);
            return null;
        }
        Slot slot = slots.get(posId);
        if (slot == null) {
            slot = new Slot(placement);
            slots.put(posId, slot);
        }
        if (set != null) slot.set = set;
        if (result != null) slot.result = result;
        return slot;
    }

    /**
     * Only units for which isAdmob holds get a loader, and only when its SDK is present; otherwise
     * this returns null and loadUnit skips the unit. The app id is looked up by the unit's network
     * name in params, so a network with no entry gets null.
     */
    private BaseAdLoader createLoader(AdUnit unit, AdLoaderListener listener) {
        BaseAdLoader loader = unit.isAdmob() ? new AdMobLoader() : null;
        if (loader == null || !loader.hasSdk()) {
            AdLog.warn(TAG, "no loader : " + unit);
            return null;
        }
        loader.setContext(context);
        loader.setPidConfig(unit);
        loader.setListener(listener);
        loader.setStatListener(statListener);
        if (config.getParams() != null) loader.setAppId(config.getParams().get(unit.getNetwork()));
        return loader;
    }

    /**
     * Reads the whole asset as one UTF-8 string, since the \A delimiter makes next() return
     * everything. A missing "params" object is allowed. A missing "placements" array, or any
     * missing name, units, network, type or placementId, throws a JSONException. That exception is
     * logged and leaves the config with only the params, if they were read, and no placements.
     */
    private static com.ads.mediation.model.AdConfig readConfig(Context context) {
        com.ads.mediation.model.AdConfig config = new com.ads.mediation.model.AdConfig();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Map<String, String> params = new HashMap<>();
            JSONObject appIds = json.optJSONObject("params");
            if (appIds != null) {
                for (Iterator<String> keys = appIds.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, appIds.getString(key));
                }
            }
            config.setParams(params);
            List<AdPlacement> placements = new ArrayList<>();
            JSONArray list = json.getJSONArray("placements");
            // Placements and units keep their order in the file, which is the order the waterfall
            // tries them.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AdPlacement placement = new AdPlacement();
                // the name first: setUnits copies it into the units
                placement.setName(item.getString("name"));
                List<AdUnit> units = new ArrayList<>();
                JSONArray unitList = item.getJSONArray("units");
                for (int j = 0; j < unitList.length(); j++) {
                    JSONObject unitItem = unitList.getJSONObject(j);
                    AdUnit unit = new AdUnit();
                    unit.setNetwork(unitItem.getString("network"));
                    unit.setType(unitItem.getString("type"));
                    unit.setPlacementId(unitItem.getString("placementId"));
                    units.add(unit);
                }
                placement.setUnits(units);
                placements.add(placement);
            }
            config.setPlacements(placements);
        } catch (IOException | JSONException e) {
            AdLog.error(TAG, "ad config not read : " + e);
        }
        return config;
    }

    /** One placement: its units' loaders, the unit in use and what to do once its ad is loaded. */
    private class Slot {
        final AdPlacement placement;
        /**
         * Parallel to the placement's units. An entry stays null until its unit is first tried,
         * and stays null while createLoader returns null, so such a unit is asked for a loader
         * again on every pass.
         */
        final BaseAdLoader[] loaders;
        /**
         * Position of the unit whose load is running or next to try; failed() advances it.
         */
        int index;
        AdConfigSet set;
        AdResult result;
        ViewGroup container;
        /**
         * Whether a loaded ad should be shown right away; loaded() clears it after a show.
         */
        boolean show;

        Slot(AdPlacement placement) {
            this.placement = placement;
            this.loaders = new BaseAdLoader[placement.getUnits().size()];
        }

        /**
         * Each load restarts at the first unit, even if a later unit served the previous request.
         */
        void load() {
            index = 0;
            loadUnit();
        }

        /**
         * Walks from index to the first unit that has a loader and a known type, starts its load
         * and returns. The outcome arrives later through that unit's UnitListener, and a failure
         * calls failed() to resume here at the next unit. Example with units admob banner,
         * facebook banner, admob interstitial: unit 0 loads; on failure code 4, index becomes 1,
         * which has no loader and is skipped, and unit 2's interstitial load starts.
         */
        private void loadUnit() {
            List<AdUnit> units = placement.getUnits();
            for (; index < units.size(); index++) {
                AdUnit unit = units.get(index);
                if (loaders[index] == null) loaders[index] = createLoader(unit, new UnitListener(this, unit));
                BaseAdLoader loader = loaders[index];
                if (loader == null) continue;
                // Reported before the type is checked, so a unit of an unknown type is also
                // reported as requested.
                if (result != null) result.onAdRequest(placement.getName(), unit.getNetwork(), unit.getType());
                if (unit.isBanner()) {
                    AdConfig networkConfig = set == null ? null : set.getConfig(unit.getNetwork());
                    // The banner size is the set's config for this network, read under the
                    // network's own name. With no set, no config or no value it is 0.
                    loader.loadBanner(networkConfig == null ? 0 : networkConfig.getKeyValue(unit.getNetwork()));
                } else if (unit.isNative()) {
                    loader.loadNative(nativeConfig(unit.getNetwork()));
                } else if (unit.isInterstitial()) {
                    loader.loadInterstitial();
                } else if (unit.isReward()) {
                    loader.loadRewarded();
                } else {
                    // A unit of an unknown type is passed over for the next one.
                    continue;
                }
                // Only one unit loads at a time; the listener's callback continues the chain.
                return;
            }
            // Reached when every unit from index on was skipped or failed.
            AdLog.warn(TAG, "no ad : " + placement.getName());
            if (result != null) result.onAdFailed(placement.getName(), null, null);
        }

        /** The network's view config, else the "common" one, else the small card. */
        private AdConfig nativeConfig(String network) {
            // Example: if the set's admob config has layoutId 0 and cardLayoutId 0, the "common"
            // one is tried. If that has neither, a fresh config with the small card (1) is used.
            AdConfig networkConfig = set == null ? null : set.getConfig(network);
            if (!hasView(networkConfig)) networkConfig = set == null ? null : set.getConfig("common");
            if (!hasView(networkConfig)) {
                networkConfig = new AdConfig();
                networkConfig.setCardLayoutId(1);
            }
            return networkConfig;
        }

        /**
         * A config holding only a ready view does not count; a positive layout or card id is
         * needed.
         */
        private boolean hasView(AdConfig viewConfig) {
            return viewConfig != null && (viewConfig.getLayoutId() > 0 || viewConfig.getCardLayoutId() > 0);
        }

        void loaded(AdUnit unit) {
            // indexOf finds the first unit equal to this one; its loader is the one that sent the
            // event.
            BaseAdLoader loader = loaders[placement.getUnits().indexOf(unit)];
            if (result != null) result.onAdLoaded(placement.getName(), unit.getNetwork(), unit.getType());
            // A preload only reports the load.
            if (!show) return;
            if (unit.isInterstitial()) {
                // show stays true when the ad was not shown, so the next loaded event of this
                // placement tries again.
                show = !loader.showInterstitial();
            } else if (unit.isReward()) {
                show = !loader.showRewarded();
            } else if (container != null) {
                loader.releaseAds();
                if (unit.isBanner()) loader.showBanner(container);
                else loader.showNative(container);
                show = false;
                // Clearing the container keeps a later load from rendering into this view unless
                // showAd passes it again.
                container = null;
            }
        }

        void failed(int code) {
            // 3: a load of this unit is already running and will report
            if (code == 3) return;
            // Any other code moves the waterfall on. Example: failure code 4 on unit 0 sets index
            // to 1 and tries that unit.
            index++;
            loadUnit();
        }
    }

    /** Hands one unit's loader events to its placement and to the placement's result. */
    private static class UnitListener implements AdLoaderListener {
        /**
         * The slot's result is read at each event, so a result set by a later call also receives
         * events from loads started earlier.
         */
        private final Slot slot;
        private final AdUnit unit;

        UnitListener(Slot slot, AdUnit unit) {
            this.slot = slot;
            this.unit = unit;
        }

        private String name() {
            return slot.placement.getName();
        }

        @Override
        public void onAdLoaded() {
            // Banner, native, interstitial and rewarded loads all end in the same Slot.loaded
            // call.
            slot.loaded(unit);
        }

        @Override
        public void onAdFailed(int code) {
            slot.failed(code);
        }

        @Override
        public void onAdDismiss() {
            if (slot.result != null) slot.result.onAdClosed(name(), unit.getNetwork(), unit.getType());
        }

        @Override
        public void onAdClick() {
            if (slot.result != null) slot.result.onAdClicked(name(), unit.getNetwork(), unit.getType());
        }

        @Override
        public void onAdImpression() {
            if (slot.result != null) slot.result.onAdImpression(name(), unit.getNetwork(), unit.getType());
        }

        @Override
        public void onAdShowed() {
            if (slot.result != null) slot.result.onAdShown(name(), unit.getNetwork(), unit.getType());
        }

        @Override
        public void onFullScreenAdFailed(int code) {
            // A full-screen failure advances the waterfall just as a load failure does.
            slot.failed(code);
        }

        @Override
        public void onInterstitialLoaded() {
            slot.loaded(unit);
        }

        @Override
        public void onInterstitialDismiss() {
            // Interstitial and rewarded show, click and close events map to the generic ones, so
            // the result hears them as shown, clicked and closed.
            onAdDismiss();
        }

        @Override
        public void onInterstitialClick() {
            onAdClick();
        }

        @Override
        public void onInterstitialShow() {
            onAdShowed();
        }

        @Override
        public void onRewardedLoaded() {
            slot.loaded(unit);
        }

        @Override
        public void onRewardedShow() {
            onAdShowed();
        }

        /**
         * The start and completion of a rewarded ad are not passed on; the reward arrives through
         * onRewarded.
         */
        @Override
        public void onRewardedStart() {
        }

        @Override
        public void onRewardedClose() {
            onAdDismiss();
        }

        @Override
        public void onRewarded(AdReward reward) {
            if (slot.result != null) slot.result.onAdRewarded(name(), unit.getNetwork(), unit.getType(), reward);
        }

        @Override
        public void onRewardedClick() {
            onAdClick();
        }

        @Override
        public void onRewardedComplete() {
        }
    }
}
