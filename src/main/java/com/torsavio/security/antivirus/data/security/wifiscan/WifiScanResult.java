/*
 * Holds the figures from one Wi-Fi scan as a mutable object that can travel in a Parcel: signal
 * strength, channel, a security code, trusted and hidden flags, and a count. writeToParcel and the
 * Parcel constructor must handle the six fields in the same order: three ints, two flag bytes,
 * then one int. A Parcel carries no field names, so order alone matches each value to its field.
 */
package com.torsavio.security.antivirus.data.security.wifiscan;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiScanResult implements Parcelable {
    protected WifiScanResult(Parcel in) {
        rssi = in.readInt();
        channel = in.readInt();
        security = in.readInt();
        // Each flag travels as one byte, and any nonzero byte reads back as true, so a written 1
        // gives true and 0 gives false.
        trusted = in.readByte() != 0;
        hidden = in.readByte() != 0;
        count = in.readInt();
    }

    public static final Creator<WifiScanResult> CREATOR = new Creator<WifiScanResult>() {
        @Override
        public WifiScanResult createFromParcel(Parcel in) {
            return new WifiScanResult(in);
        }

        @Override
        public WifiScanResult[] newArray(int size) {
            return new WifiScanResult[size];
        }
    };

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    int rssi;
    int channel;
    int security;
    boolean trusted;
    boolean hidden;
    int count;

    /**
     * A fresh result starts with all numbers at zero but with both the trusted and hidden flags
     * set to true.
     */
    public WifiScanResult() {
        rssi = 0;
        channel = 0;
        security = 0;
        trusted = true;
        hidden = true;
        count = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor, because swapping two writes would
        // shift every later field when it is read back.
        dest.writeInt(rssi);
        dest.writeInt(channel);
        dest.writeInt(security);
        dest.writeByte((byte) (trusted ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(count);
    }
}
