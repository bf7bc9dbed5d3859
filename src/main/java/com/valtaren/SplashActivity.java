/*
 * Shows a splash layout for two seconds, then sends the user to the welcome screen when no student
 * is signed in, or to the main screen otherwise. Before that, it fills in a missing database id in
 * UserSession from the student's row in DatabaseHelper.
 */
package com.valtaren;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.valtaren.service.RegistrationIntentService;
import com.voicegateway.pozo.holycross.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.CrashlyticsInitializer;
import unnamed.DatabaseHelper;
import unnamed.UserSession;

public class SplashActivity extends BaseAppCompatActivity {

    /**
     * Kept as a field so onDestroy can cancel the pending task.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashlyticsInitializer.initialize(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        UserSession userSession = UserSession.getInstance(SplashActivity.this);
        String userDatabaseId = userSession.getDatabaseId();
        // Both null and "0" count as missing. The id is copied from the DatabaseID column of the
        // first matching row, and the session is left unchanged if the cursor is null or empty.
        if (userDatabaseId == null || userDatabaseId.equals("0")) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);

            Cursor cursor = databaseHelper.getStudent(userSession.getStudentId() + "");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    userSession.setDatabaseId(cursor.getString(cursor.getColumnIndex("DatabaseID")));
                }
                cursor.close();
            }
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own thread. A student id below 1, such as 0, counts as
                    // not signed in and opens WelcomeActivity. Otherwise RegistrationIntentService
                    // is started before MainActivity opens.
                    if (UserSession.getInstance(SplashActivity.this).getStudentId() < 1) {
                        Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, RegistrationIntentService.class);
                        startService(intent);
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // The exception is only printed, so finish() below still runs and the splash
                    // does not stay on screen.
                    e.printStackTrace();
                }
                finish();
            }
        };

        timer = new Timer();
        // Fires once, 2000 ms after onCreate, unless the screen is closed before.
        timer.schedule(timerTask, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel() drops the task if it has not yet fired; if it already ran, this only ends the
        // timer's thread.
        timer.cancel();
    }

}
