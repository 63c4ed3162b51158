package com.torsavio.security.antivirus.process.models;

import java.io.IOException;

/**
 * The /proc/[pid]/status file of a process: one "Name:\tvalue" line per field.
 */
public final class Status extends ProcFile {

    public static Status forProcess(int pid) throws IOException {
        return new Status(String.format("/proc/%d/status", pid));
    }

    private Status(String path) throws IOException {
        super(path);
    }

    /**
     * The real user id (the first number of the "Uid:" line), or -1 when the line is missing.
     */
    public int getUid() {
        for (String line : contents.split("\n")) {
            if (line.startsWith("Uid:")) {
                // The line holds the real, effective, saved and filesystem ids. trim drops the
                // leading tab so the first split field is not empty.
                // "Uid:\t10123\t10123\t10123\t10123" gives 10123.
                return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        return -1;
    }
}
