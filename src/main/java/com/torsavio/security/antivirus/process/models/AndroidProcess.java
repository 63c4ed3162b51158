package com.torsavio.security.antivirus.process.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Represents a process running on the Android system. Can retrieve the current
 * status for this process only at the time the object is created.
 */
public class AndroidProcess implements Parcelable {
    /**
     * The id of the process, also labled PID.
     */
    public final int pid;
    /**
     * The command line of the process.
     */
    public final String cmdline;

    /**
     * Trims the argument list read from /proc. An IOException from that read, or an empty result,
     * falls back to the name in the stat file. Only a failed stat read raises IOException from
     * here.
     */
    static String readCmdline(int pid) throws IOException {
        String result = null;
        try {
            result = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
        } catch (IOException ignored) {
        }

        // Fallback to the stat
        if (TextUtils.isEmpty(result)) {
            return Stat.forProcess(pid).getName();
        }

        return result;
    }

    /**
     * Construct an object with the process id and read its command line,
     * falling back to the stat file when the command line is empty.
     *
     * @param pid The process identifier
     * @throws IOException If the stat fallback cannot be read.
     */
    public AndroidProcess(int pid) throws IOException {
        this.pid = pid;
        this.cmdline = readCmdline(pid);
    }

    /**
     * Get the cgroup description for this process.
     *
     * @return the cgroup object for this process.
     * @throws IOException If the cgroup file cannot be read.
     */
    public Cgroup getCgroup() throws IOException {
        // Each getter reads /proc again on every call, so it reports the state at call time, not
        // at construction. It throws IOException once the process has gone.
        return Cgroup.forProcess(pid);
    }

    /**
     * Get the stat description for this process.
     *
     * @return the stat object for this process.
     * @throws IOException If the stat file cannot be read.
     */
    public Stat getStat() throws IOException {
        return Stat.forProcess(pid);
    }

    /**
     * Get the status description for this process.
     *
     * @return the {@link Status} object for this process.
     * @throws IOException If the status file cannot be read.
     */
    public Status getStatus() throws IOException {
        return Status.forProcess(pid);
    }



    // Parcellable methods

    public int describeContents() {
        return 0;
    }

    /**
     * The order cmdline then pid must match the reads in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmdline);
        dest.writeInt(pid);
    }

    public static final Parcelable.Creator<AndroidProcess> CREATOR = new Parcelable.Creator<AndroidProcess>() {
        public AndroidProcess createFromParcel(Parcel source) {
            return new AndroidProcess(source);
        }

        public AndroidProcess[] newArray(int size) {
            return new AndroidProcess[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: cmdline, then pid.
     */
    protected AndroidProcess(Parcel in) {
        this.cmdline = in.readString();
        this.pid = in.readInt();
    }
}
