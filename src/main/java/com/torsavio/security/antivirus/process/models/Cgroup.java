package com.torsavio.security.antivirus.process.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Container for the cgroup description file that is specific to the Android system.
 */
public final class Cgroup extends ProcFile {
    /**
     * The contained list of {@link ControlGroup} objects.
     */
    public final ArrayList<ControlGroup> groups;

    /**
     * Factory method for creating an object that represents the cgroup for the a specific process.
     *
     * @param pid The integer process id.
     * @return A created object that represents the cgroup for this process.
     * @throws IOException If the cgroup file cannot be read.
     */
    public static Cgroup forProcess(int pid) throws IOException {
        return new Cgroup(String.format("/proc/%d/cgroup", pid));
    }

    /**
     * Any line that ControlGroup rejects with an exception is dropped. So groups may hold fewer
     * entries than the file has lines, or none at all.
     */
    private Cgroup(String path) throws IOException {
        super(path);
        String[] cgroupLines = contents.split("\n");
        groups = new ArrayList<>();
        for (String line : cgroupLines) {
            try {
                ControlGroup group = new ControlGroup(line);
                groups.add(group);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Compares the name against each entry's comma-separated subsystems. For example, "cpu"
     * matches an entry whose subsystems are "cpu,cpuacct". Returns the first match, or null when
     * nothing matches.
     */
    public ControlGroup findGroup(String group) {
        for (ControlGroup entry : groups) {
            String[] subsystems = entry.subsystems.split(",");
            for (String subsystem : subsystems) {
                if (subsystem.equals(group)) {
                    return entry;
                }
            }
        }
        return null;
    }

    // Parcellable methods

    public void writeToParcel(Parcel dest, int flags) {
        // The parent's path and contents come first, then the list. The Parcel constructor reads
        // them in this order through super(in).
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groups);
    }

    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        public Cgroup createFromParcel(Parcel source) {
            return new Cgroup(source);
        }

        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };

    private Cgroup(Parcel in) {
        super(in);
        this.groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }
}
