package com.ads.mediation.loader;

import android.app.Activity;

import com.ads.mediation.AdManager;
import com.ads.mediation.model.AdUnit;

/**
 * Loads a unit's ad once an activity exists (ActivityTracker hands it the pending unit): the ad of
 * the unit's placement, a full-screen one shown as soon as it is loaded.
 */
public class AdLoader {

    public void loadAd(Activity activity, AdUnit unit) {
        // The unit's name is its placement's name. Null set and result keep what earlier calls
        // gave the slot.
        AdManager.getInstance(activity).loadAd(unit.getName(), null, null);
    }
}
