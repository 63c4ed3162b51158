/*
 * Stand-in for Google Mobile Ads (not served by any registry): banner sizes in dp. a banner, b full
 * banner, c large banner, d leaderboard, e medium rectangle, f wide skyscraper, g full width.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize a = new AdSize(320, 50);
    public static final AdSize b = new AdSize(468, 60);
    public static final AdSize c = new AdSize(320, 100);
    public static final AdSize d = new AdSize(728, 90);
    public static final AdSize e = new AdSize(300, 250);
    public static final AdSize f = new AdSize(160, 600);
    public static final AdSize g = new AdSize(-1, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
