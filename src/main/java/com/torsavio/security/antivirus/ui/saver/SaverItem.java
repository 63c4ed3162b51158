package com.torsavio.security.antivirus.ui.saver;

import android.graphics.drawable.Drawable;

/**
 * One app's share of the battery use, as BatteryStatsReader works it out.
 */
public class SaverItem implements Comparable<SaverItem> {
    private final Drawable icon;
    private final CharSequence title;
    private final String name;
    private final String packageName;
    private final double estimate;
    private final double percent;
    /** Left out of the saver's list (the app itself). */
    public boolean hidden;

    /**
     * @param percent  the app's share of the use, in percent
     * @param estimate the part of the whole battery that share drained, in percent
     */
    public SaverItem(Drawable icon, CharSequence title, String packageName, double percent, double estimate) {
        this.icon = icon;
        this.title = title;
        // title must not be null, because its text is copied here as name.
        this.name = title.toString();
        this.packageName = packageName;
        this.percent = percent;
        this.estimate = estimate;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getEstimate() {
        return estimate;
    }

    public double getPercent() {
        return percent;
    }

    /** The biggest share first. */
    @Override
    public int compareTo(SaverItem other) {
        // The arguments are reversed to get descending order: 40 comes before 25, and equal shares
        // compare as 0.
        return Double.compare(other.percent, percent);
    }
}
