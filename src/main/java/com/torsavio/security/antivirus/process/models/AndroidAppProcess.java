package com.torsavio.security.antivirus.process.models;

import java.io.IOException;

/**
 * A process started for an app: its command line is the package name (with ":name" for extra
 * processes of the app).
 */
public class AndroidAppProcess extends AndroidProcess {
    /** The user id the process runs as. */
    public final int uid;

    /**
     * @throws NotAndroidAppProcessException if the command line is not a package name
     */
    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        super(pid);
        // Needs a letter, then at least one dot-separated part, then an optional ":" and process
        // name. "com.example.app:remote" passes. "zygote" and "/system/bin/sh" throw.
        if (!cmdline.matches("[a-zA-Z]\\w*(\\.\\w+)+(:[\\w.]+)?")) {
            throw new NotAndroidAppProcessException(pid);
        }
        // Status.getUid gives -1 when the "Uid:" line is missing.
        uid = getStatus().getUid();
    }

    public String getPackageName() {
        // The regex above ensures a non-empty part before the first ":". "com.example.app:remote"
        // gives "com.example.app".
        return cmdline.split(":")[0];
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", pid));
        }
    }
}
