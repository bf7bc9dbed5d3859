/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging),
 * which cannot be had in this build. It is an android.app.Service: an intent with the action
 * "com.google.firebase.MESSAGING_EVENT" (the action the manifest declares for it) becomes a
 * RemoteMessage, whose sender is the "from" extra and whose data are all other String extras, and
 * is handed to onMessageReceived on a worker thread, one message at a time. With no FCM connection,
 * pushes are delivered by sending that intent, for example
 * "adb shell am startservice -a com.google.firebase.MESSAGING_EVENT -n <package>/<service>
 * --es from 123 --es MessageType ETA ...".
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String EXTRA_FROM = "from";

    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            final RemoteMessage message = toRemoteMessage(intent);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onMessageReceived(message);
                    } catch (Exception e) {
                        Log.e("FirebaseMessaging", "onMessageReceived failed", e);
                    }
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Called for every message received. The base class has nothing to do; subclasses handle the
     * message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @SuppressWarnings("deprecation") // Bundle.get: the extras may hold any type, only Strings are kept
    private static RemoteMessage toRemoteMessage(Intent intent) {
        Map<String, String> data = new HashMap<>();
        String from = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (EXTRA_FROM.equals(key)) {
                    from = value == null ? null : value.toString();
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        return new RemoteMessage(from, data);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
