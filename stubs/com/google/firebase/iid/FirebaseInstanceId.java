/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not served by the registry), under the
 * names the app calls: a() = the instance, d() = the token. The token is made on the device from
 * 16 random bytes, once per process.
 */
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    public synchronized String d() {
        // Unlike Firebase's persisted token, new each process.
        if (token == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        }
        return token;
    }
}
