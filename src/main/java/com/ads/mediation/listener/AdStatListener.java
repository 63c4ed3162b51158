/*
 * Turns each loader statistic into one info line under the tag spring-stat. Nothing is counted or
 * kept, so a call has no effect beyond the log.
 */
package com.ads.mediation.listener;

import android.content.Context;

import com.ads.mediation.util.AdLog;

/**
 * Ad statistics of the loaders: requests, loads, errors, clicks, impressions and shows per
 * placement, and clicks, impressions and shows per network ad unit. Written to the ad log.
 */
public class AdStatListener {
    private static final String TAG = "spring-stat";

    /**
     * Each line names the event, then the placement, network and type, for example "request home -
     * admob - banner".
     */
    public void reportAdRequest(Context context, String placeName, String sdk, String type, Object extra) {
        AdLog.info(TAG, "request " + placeName + " - " + sdk + " - " + type);
    }

    public void reportAdLoaded(Context context, String placeName, String sdk, String type, Object extra) {
        AdLog.info(TAG, "loaded " + placeName + " - " + sdk + " - " + type);
    }

    /**
     * The first text is the error itself, so an error line carries no placement name.
     */
    public void reportAdError(Context context, String error, String sdk, String type, Object extra) {
        AdLog.info(TAG, "error " + error + " - " + sdk + " - " + type);
    }

    public void reportAdClick(Context context, String placeName, String sdk, String type, Object extra) {
        AdLog.info(TAG, "click " + placeName + " - " + sdk + " - " + type);
    }

    public void reportAdImpression(Context context, String placeName, String sdk, String type, Object extra) {
        AdLog.info(TAG, "impression " + placeName + " - " + sdk + " - " + type);
    }

    public void reportAdShow(Context context, String placeName, String sdk, String type, Object extra) {
        AdLog.info(TAG, "show " + placeName + " - " + sdk + " - " + type);
    }

    /**
     * The per-unit reports take the network and the unit id instead of a placement and type.
     */
    public void reportPidClick(Context context, String sdk, String pid) {
        AdLog.info(TAG, "pid click " + sdk + " - " + pid);
    }

    public void reportPidImpression(Context context, String sdk, String pid) {
        AdLog.info(TAG, "pid impression " + sdk + " - " + pid);
    }

    public void reportPidShow(Context context, String sdk, String pid) {
        AdLog.info(TAG, "pid show " + sdk + " - " + pid);
    }
}
