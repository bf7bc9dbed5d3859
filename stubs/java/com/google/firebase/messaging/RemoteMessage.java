/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), which
 * cannot be had in this build. It holds the sender and the data payload of one push message, as
 * handed to FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /**
     * @param from sender of the message (a sender id or "/topics/..."), may be null
     * @param data payload key/value pairs; copied, a null map gives an empty payload
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public String getFrom() {
        return from;
    }

    /** The data payload; the returned map cannot be changed. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
