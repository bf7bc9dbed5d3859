/*
 * Makes sure the server has this device's Firebase token tied to the logged-in student.
 * onHandleIntent uses the token stored in UserSession or, when none is stored, fetches and stores
 * a fresh one; registerDevice then posts it with the student ids and a device id from
 * getDeviceUuid, and onResponse records that it was sent. The preferences field is set in
 * onHandleIntent and read by the other methods, so they rely on it running first.
 */
package com.valtaren.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.voicegateway.pozo.holycross.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import unnamed.DatabaseHelper;
import unnamed.UserSession;
import unnamed.WebServiceTask;
import unnamed.ResponseListener;

public class RegistrationIntentService extends IntentService implements ResponseListener {
    /**
     * Used both as the end of the request URL and as the tag passed with the request.
     */
    private final String memberInfoMethod = "PostMemberMobileInformation";
    private UserSession preferences;
    private String unregisterMethod = "PostUnRegisterMemberMobileInformation";

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            preferences = UserSession.getInstance(this);
            String refreshedToken = preferences.getDeviceToken();
            // A blank token counts as missing. A freshly fetched token is always posted, while a
            // stored one is posted again only until onResponse marks it sent.
            if (null == refreshedToken ||
                    refreshedToken.trim().length() < 1) {

                refreshedToken = FirebaseInstanceId.getInstance().getToken();
                // With no token ready yet, nothing is stored or sent, so the next start of this
                // service tries again.
                if (null != refreshedToken) {
                    preferences.saveDeviceToken(refreshedToken);
                    registerDevice(refreshedToken);
                }
            } else if (!preferences.isTokenSent()) {
                registerDevice(refreshedToken);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerDevice(String refreshedToken) {
        try {
            DatabaseHelper helper = new DatabaseHelper(this);
            String uuId = getDeviceUuid();
            if (null == uuId) {
                return;
            }
            // Reads the server-side student id and database id from the local student row; with no
            // row, nothing is posted.
            Cursor cursor = helper.getStudent("" + preferences.getStudentId());
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    String studentID = cursor.getString(cursor
                            .getColumnIndex("StudentServer_ID"));
                    String databaseId = cursor.getString(cursor
                            .getColumnIndex("DatabaseID"));
                    JSONObject sendData = new JSONObject();
                    sendData.put("MMI_StudentID", studentID);
                    sendData.put("MMI_MobileID", refreshedToken);
                    sendData.put("DatabaseID", databaseId);
                    // MMI_Device marks the platform, and the app name and version come from string
                    // resources.
                    sendData.put("MMI_Device", "AND");
                    sendData.put("MMI_UUID", uuId);

                    sendData.put("AppName", getString(R.string.app_request));
                    sendData.put("AppVersion", getString(R.string.appversion));
                    // This service is passed as the listener for the reply.
                    new WebServiceTask(getApplicationContext(), getString(R.string.web_service_new) + memberInfoMethod,
                            Request.Method.POST, memberInfoMethod, sendData.toString(), this);
                }
                cursor.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getDeviceUuid() {
        String uuid = preferences.getUuid();
        if (null == uuid) {
            TelephonyManager tManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String androidId = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String deviceId = tManager.getDeviceId();
            String simSerial = tManager.getSimSerialNumber();

            // A null id or this one fixed value is treated as missing, so it adds nothing to the
            // result.
            if ("9774d56d682e549c".equals(androidId) || null == androidId)
                androidId = "";
            if (null == deviceId)
                deviceId = "";
            if (null == simSerial)
                simSerial = "";

            // The first 16 characters of the three parts; when they are shorter, random hex
            // digits fill the rest. A saved UUID is reused on later runs.
            uuid = (androidId + deviceId + simSerial + UUID.randomUUID().toString().replace("-", "")).substring(0, 16);
            Log.e("uuid ","uuid "+uuid);
            // Saving it lets later calls return the same id without reading the phone's
            // identifiers again.
            preferences.saveUuid(uuid);
        }
        return uuid;
    }

    @SuppressWarnings("unused")
    @Override
    public <T> void onResponse(T response, String tag, Bundle extras) {
        // Any reply sets the flag, whatever its content; onError leaves it unset, so the next run
        // posts the stored token again.
        preferences.setTokenSent(true);
    }

    @SuppressWarnings("unused")
    @Override
    public void onError(VolleyError error) {

    }
}
