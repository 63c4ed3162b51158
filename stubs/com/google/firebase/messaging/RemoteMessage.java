/*
 * Stand-in for Firebase Messaging's RemoteMessage (Firebase is not served by the registry), under
 * the names the app calls: a() = sender, b() = data payload, c() = notification payload (a_2, with
 * a() = title and b() = body). It reads the extras of the intent that delivered the message:
 * "from" (String), "data" (Bundle of strings) and "notification" (Bundle with "title", "body").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public String a() {
        return extras.getString("from");
    }

    public Map<String, String> b() {
        Map<String, String> data = new HashMap<>();
        Bundle bundle = extras.getBundle("data");
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public a_2 c() {
        Bundle notification = extras.getBundle("notification");
        return notification == null ? null
                : new a_2(notification.getString("title"), notification.getString("body"));
    }

    public static class a_2 {
        private final String title;
        private final String body;

        a_2(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
