/*
 * Process-wide static strings for a current and a secondary session. Of these, only current has a
 * getter. The fields are plain statics with no synchronization.
 */
package com.torsavio.security.antivirus.utils;

public class SessionHolder {

    private static String primary = "";
    private static String secondary = "";
    private static String current = "";
    private static int status = -1;

    public static String getCurrent() {
        return current;
    }

    public static void setCurrent(String session) {
        current = session;
    }

    public static void setSecondary(String session) {
        secondary = session;
    }
}
