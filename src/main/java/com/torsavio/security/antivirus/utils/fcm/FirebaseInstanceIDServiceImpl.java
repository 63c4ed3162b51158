package com.torsavio.security.antivirus.utils.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.torsavio.security.antivirus.utils.Logger;

/**
 * Receives instance-ID token changes. The token is only logged, since storeToken does nothing.
 */
public class FirebaseInstanceIDServiceImpl extends FirebaseInstanceIdService {
    private static final String TAG = FirebaseInstanceIDServiceImpl.class.getSimpleName();

    /**
     * Called if InstanceID token is updated, including when it is initially generated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.a().d();
        // The full token is written to the log.
        Logger.log(TAG, "Refreshed token: " + refreshedToken);

        storeToken(refreshedToken);
    }

    /**
     * Handles the refreshed token; currently does nothing.
     *
     * @param token The new token.
     */
    private void storeToken(String token) {
    }
}
