package com.torsavio.security.antivirus.data.permissionguide;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A permission guide: which special access the user is sent to grant, and from where.
 */
public class PermissionGuideInfo implements Parcelable {
    public static final int USAGE_ACCESS = 0;
    public static final int NOTIFICATION_ACCESS = 1;

    /** Where the guide was launched from: 0 the home page. */
    public int type;
    public int flags;
    /** USAGE_ACCESS or NOTIFICATION_ACCESS. */
    public int permission;

    public PermissionGuideInfo(int type, int flags, int permission) {
        this.type = type;
        this.flags = flags;
        this.permission = permission;
    }

    protected PermissionGuideInfo(Parcel in) {
        // Reads in the order writeToParcel writes: type, flags, permission. Both must change
        // together.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // this.flags, because the parameter named flags shadows the field.
        dest.writeInt(this.flags);
        dest.writeInt(permission);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<PermissionGuideInfo> CREATOR = new Creator<PermissionGuideInfo>() {
        @Override
        public PermissionGuideInfo createFromParcel(Parcel in) {
            return new PermissionGuideInfo(in);
        }

        @Override
        public PermissionGuideInfo[] newArray(int size) {
            return new PermissionGuideInfo[size];
        }
    };
}
