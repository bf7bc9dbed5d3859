/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase), which cannot be had in this build. It
 * only holds the application Context that the Firebase stand-ins need (FirebaseInstanceId keeps its
 * token in SharedPreferences). It is set up the way the real library does it, by
 * com.google.firebase.provider.FirebaseInitProvider at process start, and also by the Firebase
 * service stand-ins when they are created.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Makes the default app from the given context on the first call; later calls from the same
     * application return the app already made.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new Application (as each Robolectric test has) gets its own app.
        if (instance == null || instance.applicationContext != appContext) {
            instance = new FirebaseApp(appContext);
        }
        return instance;
    }

    /**
     * @throws IllegalStateException when no app has been initialized in this process yet
     */
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process."
                    + " Declare com.google.firebase.provider.FirebaseInitProvider in the manifest.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
