package com.torsavio.security.antivirus.process.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/[pid]/cgroup: "id:subsystems:path".
 */
public class ControlGroup implements Parcelable {
    public final int id;
    /** Comma-separated controllers bound to the hierarchy, e.g. "cpu,cpuacct". */
    public final String subsystems;
    /** The control group the process belongs to in that hierarchy. */
    public final String group;

    /**
     * @throws NumberFormatException or ArrayIndexOutOfBoundsException for a line of another form
     */
    protected ControlGroup(String line) {
        // The limit of 3 keeps any ":" inside the path in group. "4:cpu,cpuacct:/a:b" gives id 4
        // and group "/a:b". "0::/" gives empty subsystems.
        String[] fields = line.split(":", 3);
        id = Integer.parseInt(fields[0]);
        subsystems = fields[1];
        group = fields[2];
    }

    protected ControlGroup(Parcel in) {
        // Reads in the order writeToParcel writes: id, subsystems, group. The two must change
        // together.
        id = in.readInt();
        subsystems = in.readString();
        group = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(subsystems);
        dest.writeString(group);
    }

    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {
        public ControlGroup createFromParcel(Parcel source) {
            return new ControlGroup(source);
        }

        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };
}
