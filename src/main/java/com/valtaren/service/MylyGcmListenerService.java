/*
 * Turns each incoming Firebase data message into a system notification that opens MainActivity
 * with the payload. onMessageReceived copies the data map into a Bundle, stores ETA messages
 * through DatabaseHelper, then hands the Bundle to showNotification, which adds its own id and
 * builds the notification.
 */
package com.valtaren.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valtaren.MainActivity;
import com.voicegateway.pozo.holycross.R;

import java.util.Iterator;
import java.util.Map;

import unnamed.DatabaseHelper;

public class MylyGcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData();
        Crashlytics.log("Bundle -> " + data.toString());
        Bundle bundle = new Bundle();

        Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // All values stay strings, so numeric ones such as defaults are parsed later.
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // Only messages whose MessageType is exactly ETA are stored; every message, ETA or not, is
        // still shown.
        if ("ETA".equals(bundle.getString("MessageType"))) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            // String.valueOf on a missing key gives the four-letter text null, so that text, not a
            // null reference, is what saveEta receives.
            databaseHelper.saveEta(String.valueOf(bundle.getString("StudentMID")),
                    String.valueOf(bundle.getString("topic")),
                    String.valueOf(bundle.getString("suggestionDate")),
                    String.valueOf(bundle.getString("Duration")),
                    String.valueOf(bundle.getString("MessageType")),
                    String.valueOf(bundle.getString("Time")),
                    String.valueOf(bundle.getString("message")),
                    String.valueOf(bundle.getString("StudentID")));
        }

        showNotification(bundle);

    }

    public void showNotification(Bundle data) {

        int icon = R.drawable.ic_notification;
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        /* This is a unique id for this push notification */
        int notificationId = (int) System.currentTimeMillis();

        /* Adding this unique id into the data */
        data.putInt("notId", notificationId);
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, activities above it are closed and it gets this
        // intent through onNewIntent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        // The extra carries the full payload plus notId, so MainActivity receives every key the
        // message sent.
        intent.putExtra("pushBundle", data);
        // Using the notification id as request code keeps each message's PendingIntent separate,
        // since intents differing only in extras would otherwise share one; FLAG_ONE_SHOT lets it
        // fire once.
        PendingIntent contentIntent = PendingIntent.getActivity(this,
                notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        // A numeric "defaults" value in the payload overrides DEFAULT_ALL.
        int defaults = NotificationCompat.DEFAULT_ALL;

        if (data.getString("defaults") != null) {
            try {
                defaults = Integer.parseInt(data.getString("defaults"));
            } catch (NumberFormatException e) {
                // fall back to all defaults
            }
        }
        // Title and ticker both come from the topic key; auto-cancel removes the notification once
        // tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setDefaults(defaults).setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(data.getString("topic"))
                .setTicker(data.getString("topic"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        String content = data.getString("message");

        if (null != content) {
            // <br/> tags become spaces in the one-line notification text; a null message is left
            // null.
            content = content.replace("<br/>", " ");
        }

        mBuilder.setContentText(content);

        /*
         * notificationId allows you to update the notification later on. If no
         * two notification have same id, i.e. each notification is unique.
         */
        mNotificationManager.notify(notificationId, mBuilder.build());

    }
}
