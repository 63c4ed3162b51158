/*
 * Stand-in for Firebase JobDispatcher's driver (the library is not served by the registry; the app
 * calls it "f"). It runs a job by starting its JobService with the job's tag and extras; a job
 * still running under that tag is stopped by the JobService before it starts the new one.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class f {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Context context;

    public f(Context context) {
        this.context = context;
    }

    int schedule(m job) {
        Intent intent = new Intent(ACTION_EXECUTE)
                .setClass(context, job.service)
                .putExtra(JobService.EXTRA_TAG, job.tag)
                .putExtra(JobService.EXTRA_EXTRAS, job.extras);
        return context.startService(intent) != null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
    }
}
