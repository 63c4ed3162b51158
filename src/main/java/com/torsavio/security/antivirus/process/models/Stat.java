package com.torsavio.security.antivirus.process.models;

import java.io.IOException;

/**
 * The /proc/[pid]/stat file of a process.
 */
public final class Stat extends ProcFile {

    public static Stat forProcess(int pid) throws IOException {
        return new Stat(String.format("/proc/%d/stat", pid));
    }

    private Stat(String path) throws IOException {
        super(path);
    }

    /**
     * The file name of the executable, the second field, written in parentheses (it may hold
     * spaces and parentheses itself, so it runs to the last closing one).
     */
    public String getName() {
        // The name runs from the first "(" to the last ")". "12 (my (app)) S 1" gives "my (app)".
        return contents.substring(contents.indexOf('(') + 1, contents.lastIndexOf(')'));
    }
}
