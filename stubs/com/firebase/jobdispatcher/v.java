/*
 * Stand-in for Firebase JobDispatcher's RetryStrategy (the library is not served by the registry;
 * the app calls it "v"): a = exponential, b = linear back-off.
 */
package com.firebase.jobdispatcher;

public final class v {
    public static final v a = new v();
    public static final v b = new v();

    private v() {
    }
}
