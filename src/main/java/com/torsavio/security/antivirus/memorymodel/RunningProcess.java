package com.torsavio.security.antivirus.memorymodel;

/**
 * A running process as the activity manager reports it (pid, uid and owning package).
 */
public class RunningProcess {
    public int pid;
    public int uid;
    /**
     * packageName has no setter, so it stays as constructed. pid and uid are public and can be
     * reassigned.
     */
    private String packageName;

    public RunningProcess(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
