/*
 * A plain holder of per-network settings with getters and setters; apart from the keyValues lookup
 * it computes nothing. AdManager picks a banner size from its key values and a native view from
 * its layout and card ids. NativeAdRenderer inflates the layout or card and, for a card, writes
 * the card's own view ids into the same object, replacing any set before. A config reused for
 * later ads therefore keeps those card ids.
 */
package com.ads.mediation.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * How one network's ads of a placement behave and render: timing and click settings, named values
 * (the "admob" value is the banner size code, 1000 to 1006), and the native ad's view: a ready
 * view, else a layout, else a built-in card (1 small, 2 medium, 3 large), with the ids of the views
 * that show the ad's parts. Ids of 0 mean unset.
 */
public class AdConfig {
    /**
     * Every int setting starts at 0 and is stored as given; nothing here checks a range.
     */
    private int requestInterval;
    private int antiShowInterval;
    private int netApp;
    private int netRation;
    private int autoReloadSeconds0;
    private int autoReloadSeconds1;
    private int forceClick;
    private int autoClick;
    private int mutex;
    private int antiBlankRefresh;
    private int closeButtonTime;
    /**
     * Checked before cardLayoutId by AdManager's hasView and by NativeAdRenderer, so a positive
     * layout id wins over any card.
     */
    private int layoutId;
    /**
     * NativeAdRenderer inflates the small card for 1, the medium card for 2 and the large card for
     * any other positive code, so 5 also gives the large card.
     */
    private int cardLayoutId;
    /**
     * For a card, NativeAdRenderer overwrites this, subTitleId and actionBtnId with the card's own
     * ids. With a layout it uses them as set, and skips any id whose view the layout lacks.
     */
    private int titleId;
    private int subTitleId;
    private int socialId;
    private int detailId;
    private int iconId;
    /**
     * The view found by this id is the one NativeAdRenderer registers with the native ad.
     */
    private int actionBtnId;
    private int imageCoverId;
    private int adChoicesContainerId;
    private int mediaCoverId;
    private int ratingId;
    private int adTagId;
    private Object filterConfigs;
    private Object extraSetting;
    private View view;
    /**
     * Keyed by any name; AdManager reads the entry under the network name, such as "admob", as the
     * banner size.
     */
    private Map<String, Integer> keyValues = new HashMap<>();

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }

    public int getAntiShowInterval() {
        return antiShowInterval;
    }

    public void setAntiShowInterval(int antiShowInterval) {
        this.antiShowInterval = antiShowInterval;
    }

    public int getNetApp() {
        return netApp;
    }

    public void setNetApp(int netApp) {
        this.netApp = netApp;
    }

    public int getNetRation() {
        return netRation;
    }

    public void setNetRation(int netRation) {
        this.netRation = netRation;
    }

    public int getAutoReloadSeconds0() {
        return autoReloadSeconds0;
    }

    public void setAutoReloadSeconds0(int autoReloadSeconds0) {
        this.autoReloadSeconds0 = autoReloadSeconds0;
    }

    public int getAutoReloadSeconds1() {
        return autoReloadSeconds1;
    }

    public void setAutoReloadSeconds1(int autoReloadSeconds1) {
        this.autoReloadSeconds1 = autoReloadSeconds1;
    }

    public int getForceClick() {
        return forceClick;
    }

    public void setForceClick(int forceClick) {
        this.forceClick = forceClick;
    }

    public int getAutoClick() {
        return autoClick;
    }

    public void setAutoClick(int autoClick) {
        this.autoClick = autoClick;
    }

    public int getMutex() {
        return mutex;
    }

    public void setMutex(int mutex) {
        this.mutex = mutex;
    }

    public int getAntiBlankRefresh() {
        return antiBlankRefresh;
    }

    public void setAntiBlankRefresh(int antiBlankRefresh) {
        this.antiBlankRefresh = antiBlankRefresh;
    }

    public int getCloseButtonTime() {
        return closeButtonTime;
    }

    public void setCloseButtonTime(int closeButtonTime) {
        this.closeButtonTime = closeButtonTime;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getCardLayoutId() {
        return cardLayoutId;
    }

    /**
     * AdManager's native fallback sets 1 here on a fresh config when no usable view config is
     * given.
     */
    public void setCardLayoutId(int cardLayoutId) {
        this.cardLayoutId = cardLayoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public void setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
    }

    public int getSocialId() {
        return socialId;
    }

    public void setSocialId(int socialId) {
        this.socialId = socialId;
    }

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getActionBtnId() {
        return actionBtnId;
    }

    public void setActionBtnId(int actionBtnId) {
        this.actionBtnId = actionBtnId;
    }

    public int getImageCoverId() {
        return imageCoverId;
    }

    public void setImageCoverId(int imageCoverId) {
        this.imageCoverId = imageCoverId;
    }

    public int getAdChoicesContainerId() {
        return adChoicesContainerId;
    }

    public void setAdChoicesContainerId(int adChoicesContainerId) {
        this.adChoicesContainerId = adChoicesContainerId;
    }

    public int getMediaCoverId() {
        return mediaCoverId;
    }

    public void setMediaCoverId(int mediaCoverId) {
        this.mediaCoverId = mediaCoverId;
    }

    public void setRatingId(int ratingId) {
        this.ratingId = ratingId;
    }

    public void setAdTagId(int adTagId) {
        this.adTagId = adTagId;
    }

    public Object getFilterConfigs() {
        return filterConfigs;
    }

    public void setFilterConfigs(Object filterConfigs) {
        this.filterConfigs = filterConfigs;
    }

    public Object getExtraSetting() {
        return extraSetting;
    }

    public void setExtraSetting(Object extraSetting) {
        this.extraSetting = extraSetting;
    }

    public View getView() {
        return view;
    }

    /**
     * A second value for the same key replaces the first.
     */
    public void setKeyValue(String key, int value) {
        keyValues.put(key, value);
    }

    /** 0 when the key has no value. */
    public int getKeyValue(String key) {
        // Example: getKeyValue("admob") with no entry returns 0, which AdManager passes to
        // loadBanner as the size.
        Integer value = keyValues.get(key);
        return value == null ? 0 : value;
    }
}
