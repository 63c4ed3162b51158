/*
 * Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (the library is not served by the
 * registry), under the names the app calls: a() = new job builder, a(m) = schedule, b(m) = schedule
 * or throw. The driver (f) runs the job's JobService at once.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    /** schedule(m) results: done, or the JobService could not be started. */
    static final int SCHEDULE_RESULT_SUCCESS = 0;
    static final int SCHEDULE_RESULT_BAD_SERVICE = 4;

    private final f driver;

    public FirebaseJobDispatcher(f driver) {
        this.driver = driver;
    }

    public m.a_2 a() {
        return new m.a_2();
    }

    /**
     * No availability check or job validation here, unlike the real dispatcher.
     */
    public int a(m job) {
        return driver.schedule(job);
    }

    public void b(m job) {
        int result = a(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("job " + job.tag + " can't be scheduled: " + result);
        }
    }
}
