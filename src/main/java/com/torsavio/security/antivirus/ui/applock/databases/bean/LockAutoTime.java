/*
 * Wraps a single millisecond delay so it can be passed through a Parcel; the value is written and
 * read as one long and is 0 after the no-argument constructor.
 */
package com.torsavio.security.antivirus.ui.applock.databases.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An auto-lock delay in milliseconds, sent from the lock settings to their screen.
 */
public class LockAutoTime implements Parcelable {
    private long time;

    public LockAutoTime() {
    }

    /**
     * Reads the one long that writeToParcel writes, so the two must change together.
     */
    private LockAutoTime(Parcel in) {
        time = in.readLong();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
    }

    public static final Creator<LockAutoTime> CREATOR = new Creator<LockAutoTime>() {
        @Override
        public LockAutoTime createFromParcel(Parcel in) {
            return new LockAutoTime(in);
        }

        @Override
        public LockAutoTime[] newArray(int size) {
            return new LockAutoTime[size];
        }
    };
}
