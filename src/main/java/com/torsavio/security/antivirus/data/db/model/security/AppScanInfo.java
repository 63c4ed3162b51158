/*
 * Holds one app's scan result: package identity, signature hash, version, install time, file path,
 * danger level and virus text. As a LitePal model its fields are persisted, and as a Parcelable it
 * can pass between Android components. writeToParcel and the Parcel constructor move the same
 * eleven fields in the same order, and CREATOR rebuilds instances from that stream.
 */
package com.torsavio.security.antivirus.data.db.model.security;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class AppScanInfo extends DataSupport implements Parcelable {


    private String packageName;
    private String signSha1;
    private int versionCode;
    private String appName;
    private long installTime;
    private String filePath;
    private int dangerLevel;
    private String virusName;
    private String virusDescPay;
    private String virusDescPry;
    private String virusDescBehavior;

    /**
     * No-argument constructor, which LitePal needs to instantiate records it reads; callers can
     * also build an instance and fill it with setters.
     */
    public AppScanInfo() {
    }


    /**
     * Must read in exactly the order writeToParcel writes: two strings, an int, a string, a long,
     * a string, an int, then four strings. Swapping two reads of the same type silently swaps
     * those fields, and a type mismatch corrupts every field after it.
     */
    protected AppScanInfo(Parcel in) {
        packageName = in.readString();
        signSha1 = in.readString();
        versionCode = in.readInt();
        appName = in.readString();
        installTime = in.readLong();
        filePath = in.readString();
        dangerLevel = in.readInt();
        virusName = in.readString();
        virusDescPay = in.readString();
        virusDescPry = in.readString();
        virusDescBehavior = in.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignSha1() {
        return signSha1;
    }

    public void setSignSha1(String signSha1) {
        this.signSha1 = signSha1;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public void setDangerLevel(int dangerLevel) {
        this.dangerLevel = dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getVirusDescPay() {
        return virusDescPay;
    }

    public void setVirusDescPay(String virusDescPay) {
        this.virusDescPay = virusDescPay;
    }

    public String getVirusDescPry() {
        return virusDescPry;
    }

    public void setVirusDescPry(String virusDescPry) {
        this.virusDescPry = virusDescPry;
    }

    public String getVirusDescBehavior() {
        return virusDescBehavior;
    }

    public void setVirusDescBehavior(String virusDescBehavior) {
        this.virusDescBehavior = virusDescBehavior;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(signSha1);
        dest.writeInt(versionCode);
        dest.writeString(appName);
        dest.writeLong(installTime);
        dest.writeString(filePath);
        dest.writeInt(dangerLevel);
        dest.writeString(virusName);
        dest.writeString(virusDescPay);
        dest.writeString(virusDescPry);
        dest.writeString(virusDescBehavior);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field that Android looks up to unparcel this type; newArray lets the framework create
     * typed arrays of it.
     */
    public static final Creator<AppScanInfo> CREATOR = new Creator<AppScanInfo>() {
        @Override
        public AppScanInfo createFromParcel(Parcel in) {
            return new AppScanInfo(in);
        }

        @Override
        public AppScanInfo[] newArray(int size) {
            return new AppScanInfo[size];
        }
    };
}
