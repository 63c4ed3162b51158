/*
 * Holds one app's lock record both as a LitePal row, through DataSupport, and as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order (packageName, appName,
 * setUnLock as an int, unLockTime); a new field has to go into both at the same position.
 */
package com.torsavio.security.antivirus.ui.applock.databases.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * The lock state of one installed app: setUnLock is true while the app is not locked, unLockTime
 * is when its pattern was last drawn right (for the auto-lock delay).
 */
public class CommLockInfo extends DataSupport implements Parcelable {
    private String packageName;
    private String appName;
    private boolean setUnLock;
    private long unLockTime;

    /**
     * Leaves every field at its default: null names, setUnLock false, which counts as locked, and
     * unLockTime 0.
     */
    public CommLockInfo() {
    }

    public CommLockInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
        // New records start unlocked; unLockTime stays 0 until a right pattern is recorded for the
        // package.
        this.setUnLock = true;
    }

    private CommLockInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        setUnLock = in.readInt() != 0;
        unLockTime = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isSetUnLock() {
        return setUnLock;
    }

    public void setSetUnLock(boolean setUnLock) {
        this.setUnLock = setUnLock;
    }

    public long getUnLockTime() {
        return unLockTime;
    }

    public void setUnLockTime(long unLockTime) {
        this.unLockTime = unLockTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        // The boolean travels as an int, 1 for true, and any nonzero value reads back as true.
        dest.writeInt(setUnLock ? 1 : 0);
        dest.writeLong(unLockTime);
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
