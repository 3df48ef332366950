// Stand-in for Firebase Cloud Messaging's RemoteMessage: a message read from the extras that
// FirebaseMessagingService (the stand-in) is delivered.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static final String FROM = "from";
    public static final String NOTIFICATION_BODY = "gcm.notification.body";

    private final String from;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString(FROM);
        String body = extras.getString(NOTIFICATION_BODY);
        notification = body == null ? null : new Notification(body);
        for (String key : extras.keySet()) {
            // Only these two keys stay out of the data, whereas the real getData also leaves out
            // keys beginning with google. or gcm.
            if (!key.equals(FROM) && !key.equals(NOTIFICATION_BODY))
                data.put(key, extras.getString(key));
        }
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
