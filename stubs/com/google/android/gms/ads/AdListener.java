/*
 * Stand-in for Google Mobile Ads (not served by any registry; makes no network call): the ad event
 * callbacks, under the names the app calls. a closed, b left the app, c opened, d loaded, e clicked,
 * f impression.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
