/*
 * Stand-in for Firebase JobDispatcher's Job and Job.Builder (the library is not served by the
 * registry; the app calls them "m" and "m.a_2"). The stand-in runs every job at once and keeps it
 * until its JobService ends it: Trigger.NOW is the only trigger the app uses, so lifetime,
 * recurrence, replace-current, trigger and retry strategy are taken and change nothing here.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class m {
    final Class<? extends JobService> service;
    final String tag;
    final Bundle extras;

    private m(a_2 builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    @Override
    public String toString() {
        return "Job[" + tag + " -> " + service.getName() + "]";
    }

    public static final class a_2 {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        /** lifetime: 1 until next boot, 2 forever */
        public a_2 a(int lifetime) {
            return this;
        }

        public a_2 a(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public a_2 a(String tag) {
            this.tag = tag;
            return this;
        }

        /** recurring */
        public a_2 a(boolean recurring) {
            return this;
        }

        public a_2 b(boolean replaceCurrent) {
            return this;
        }

        public a_2 a(w trigger) {
            return this;
        }

        public a_2 a(v retryStrategy) {
            return this;
        }

        public a_2 a(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * A missing service or tag passes here; the real builder validates and throws.
         */
        public m j() {
            return new m(this);
        }
    }
}
