/*
 * Stand-in for Firebase JobDispatcher's Trigger (the library is not served by the registry; the app
 * calls it "w"): a = run now, the only trigger the app uses.
 */
package com.firebase.jobdispatcher;

public final class w {
    public static final w a = new w();

    private w() {
    }
}
