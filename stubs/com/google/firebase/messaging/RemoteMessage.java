/* STAND-IN for Firebase Cloud Messaging's RemoteMessage: a push message's data, made from a Bundle of strings. */
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        // Keeps every key, where Firebase's getData leaves out google. and gcm. keys.
        for (String key : bundle.keySet()) data.put(key, bundle.getString(key));
    }

    public Map<String, String> getData() {
        return data;
    }
}
