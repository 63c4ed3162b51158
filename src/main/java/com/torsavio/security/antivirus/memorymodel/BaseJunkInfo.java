/*
 * Gives junk items shared state: a size, an icon, a thumbnail, a JunkType category that defaults
 * to APP_CACHE, and a selection flag that starts false.
 */
package com.torsavio.security.antivirus.memorymodel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class of the junk items found by scanners.
 */
public abstract class BaseJunkInfo implements Parcelable {
    protected long size = -1; // -1 when the size is unknown
    protected Drawable icon = null;
    protected Bitmap thumbnail = null;
    protected JunkType category = JunkType.APP_CACHE;
    /**
     * Starts unselected here, and the RunningAppInfo constructor switches it to true.
     */
    private boolean selected = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
