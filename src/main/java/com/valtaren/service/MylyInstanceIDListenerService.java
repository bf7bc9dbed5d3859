package com.valtaren.service;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.UserSession;

/**
 * Called when Firebase issues a new token.
 */
public class MylyInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // clear the stored token
        UserSession session = UserSession.getInstance(this);
        // The token is cleared before the registration service starts. That service fetches a
        // new token only when none is stored or the stored one is blank.
        session.saveDeviceToken(null);


        // Refresh token and register if needed
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
