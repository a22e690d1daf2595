// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage), read from the
// message's bundle as delivered: its id, its notification (title, body) and its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageId() {
        // Reads only google.message_id; the real class also falls back to message_id.
        return bundle.getString("google.message_id");
    }

    public Notification getNotification() {
        if (!bundle.containsKey("gcm.n.title") && !bundle.containsKey("gcm.n.body")) {
            return null;
        }
        return new Notification(bundle.getString("gcm.n.title"), bundle.getString("gcm.n.body"));
    }

    // Every key but the ones the messaging service reserves for itself
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, bundle.getString(key));
            }
        }
        return data;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        @Override
        public String toString() {
            return title + ": " + body;
        }
    }
}
