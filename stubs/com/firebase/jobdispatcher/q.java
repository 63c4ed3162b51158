/*
 * Stand-in for Firebase JobDispatcher's JobParameters (the library is not served by the registry;
 * the app calls it "q"): the tag and extras of a running job; b() = the extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class q {
    final String tag;
    private final Bundle extras;

    q(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public Bundle b() {
        return extras;
    }
}
