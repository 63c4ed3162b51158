/*
 * Carries the four app lists of a scan between components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the lists in the same order, and that order must stay matched, since a
 * parcel holds no field names.
 */
package com.torsavio.security.antivirus.data.security.virusscan;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The risky apps of a virus scan, by kind; the lists are never null.
 */
public class SecurityScanResult implements Parcelable {
    public List<AppScanInfo> riskApps = new ArrayList<>();
    public List<AppScanInfo> levelTwoApps = new ArrayList<>();
    public List<AppScanInfo> otherRiskyApps = new ArrayList<>();
    public List<AppScanInfo> malwares = new ArrayList<>();

    public SecurityScanResult() {
    }

    protected SecurityScanResult(Parcel in) {
        // readTypedList fills the lists the field initialisers already made, so they stay non-null
        // after unparcelling.
        in.readTypedList(riskApps, AppScanInfo.CREATOR);
        in.readTypedList(levelTwoApps, AppScanInfo.CREATOR);
        in.readTypedList(otherRiskyApps, AppScanInfo.CREATOR);
        in.readTypedList(malwares, AppScanInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An app can sit in more than one list, because VirusScanner puts level-1 apps in both
        // riskApps and malwares. Each list is written on its own, so such an app is parcelled
        // twice and comes back as two separate objects.
        dest.writeTypedList(riskApps);
        dest.writeTypedList(levelTwoApps);
        dest.writeTypedList(otherRiskyApps);
        dest.writeTypedList(malwares);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecurityScanResult> CREATOR = new Creator<SecurityScanResult>() {
        @Override
        public SecurityScanResult createFromParcel(Parcel in) {
            return new SecurityScanResult(in);
        }

        @Override
        public SecurityScanResult[] newArray(int size) {
            return new SecurityScanResult[size];
        }
    };
}
