/*
 * JobService that FirebaseMessagingServiceImpl dispatches with a message's data payload; when
 * started through a, it shows the job's extras bundle as a long Toast, and both a and b return
 * false.
 */
package com.torsavio.security.antivirus.utils.fcm;

import android.os.Bundle;
import android.widget.Toast;

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.q;

public class FirebaseJobServiceImpl extends JobService {
    private static final String TAG = FirebaseJobServiceImpl.class.getSimpleName();

    @Override
    public boolean a(q jobParameters) {
        Bundle bundle = jobParameters.b();
        Toast.makeText(getApplicationContext(), bundle.toString(), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean b(q jobParameters) {
        return false;
    }
}
