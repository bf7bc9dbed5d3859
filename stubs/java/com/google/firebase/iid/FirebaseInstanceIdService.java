/*
 * Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid), which cannot be had
 * in this build. It is an android.app.Service: an intent with the action
 * "com.google.firebase.INSTANCE_ID_EVENT" (the action the manifest declares for it) runs
 * onTokenRefresh() on a worker thread. The FirebaseInstanceId stand-in never changes its token on
 * its own, so nothing in the app sends this intent; it can be sent from outside (for example
 * "adb shell am startservice -a com.google.firebase.INSTANCE_ID_EVENT -n <package>/<service>").
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private ExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onTokenRefresh();
                    } catch (Exception e) {
                        Log.e("FirebaseInstanceId", "onTokenRefresh failed", e);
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
     * Called when the token has changed. The base class has nothing to do; subclasses send the new
     * token where it is needed.
     */
    public void onTokenRefresh() {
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
