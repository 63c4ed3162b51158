/*
 * Row model for the scan-progress list: a junk type, its title string and icon resource ids, and a
 * mutable scanned flag.
 */
package com.torsavio.security.antivirus.ui.junkclean.item;

import com.torsavio.security.antivirus.data.junk2.JunkType;

public class JunkScanItem {

    public final JunkType type;
    public final int titleRes;
    public final int iconRes;

    /**
     * Starts false. JunkScanAdapter.markTypeScanned sets it to true, and the adapter's bind shows
     * a spinner or the check image according to it.
     */
    public boolean scanned;

    public JunkScanItem(JunkType type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.scanned = false;
    }
}
