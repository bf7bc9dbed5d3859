/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which cannot be
 * had in this build. There is no Firebase server: the push token is made on the device from random
 * bytes the first time it is asked for, and kept in SharedPreferences, so every later call returns
 * the same token until the app's data is cleared. The Context comes from FirebaseApp.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_TOKEN = "token";
    private static final int ID_BYTES = 8;
    private static final int TOKEN_BYTES = 105;

    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @throws IllegalStateException when FirebaseApp has not been initialized in this process
     */
    public static synchronized FirebaseInstanceId getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseInstanceId(context);
        }
        return instance;
    }

    /**
     * Returns the stored token, making and storing one first when there is none. The token is an
     * instance id, ":" and a random part, both URL-safe base64.
     */
    public synchronized String getToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            SecureRandom random = new SecureRandom();
            token = randomText(random, ID_BYTES) + ":" + randomText(random, TOKEN_BYTES);
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static String randomText(SecureRandom random, int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
