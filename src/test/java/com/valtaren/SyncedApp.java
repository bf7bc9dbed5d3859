package com.valtaren;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtaren.model.StudentDetails;
import com.valtaren.service.SyncIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to where the screens after login start: the parent logged in (stored as
 * LoginActivity.storeLoginData stores it), a student chosen, and the student's data synced from the
 * stand-in server by SyncIntentService.
 */
public final class SyncedApp {

    public static final String MOBILE = "9876543210";
    public static final String PASSWORD = "cross@123";

    private SyncedApp() {
    }

    /** Stores the login as LoginActivity.storeLoginData does: session, parent and both children. */
    public static void login(SchoolServerRule server) {
        Application app = RuntimeEnvironment.getApplication();
        UserSession session = UserSession.getInstance(app);
        session.setLoggedIn(true);
        session.setSessionDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
        DatabaseHelper helper = new DatabaseHelper(app);
        int parentId = helper.getParentId(MOBILE, PASSWORD);
        session.setParentId(parentId);
        SchoolData data = server.server().data();
        for (JsonObject s : data.studentsOf(data.parentByMobile(MOBILE))) {
            helper.saveStudentDetails(new Gson().fromJson(data.export(s), StudentDetails.class), false, parentId);
        }
    }

    /**
     * Runs SyncIntentService for the start intent as Android would, until the service has stopped
     * itself, and returns the last status (or Logout) broadcast sent since: an earlier pass's may
     * come before it.
     */
    public static Intent run(Intent start) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int from = shadowOf(app).getBroadcastIntents().size();
        SyncIntentService service = Robolectric.buildService(SyncIntentService.class, start).create().startCommand(0, 1).get();
        Intent[] end = new Intent[1];
        SchoolServerRule.idleUntil(() -> {
            if (!shadowOf(service).isStoppedBySelf()) return false;
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (int i = from; i < sent.size(); i++) {
                if (sent.get(i).hasExtra(SyncIntentService.EXTRA_STATUS)
                        || "Logout".equals(sent.get(i).getStringExtra(SyncIntentService.EXTRA_ACTION))) end[0] = sent.get(i);
            }
            return end[0] != null;
        });
        return end[0];
    }

    /** A sync of the chosen student, as the app's screens start it (SyncIntentService.startSync). */
    public static Intent sync() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SyncIntentService.startSync(app, "" + UserSession.getInstance(app).getStudentId());
        return run(shadowOf(app).getNextStartedService());
    }

    /** Logs in, chooses the student (with the student's database id) and syncs that student's data. */
    public static void loginAndSync(SchoolServerRule server, int studentId) throws InterruptedException {
        login(server);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setStudentId(studentId);
        session.setDatabaseId(server.server().data().student("" + studentId).get("DatabaseID").getAsString());
        sync();
    }

    /** The whole number the query of the app's database gives (its first column, first row). */
    public static int count(String sql, String... args) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** The text the query of the app's database gives (its first column, first row), null for no row. */
    public static String value(String sql, String... args) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().rawQuery(sql, args);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }
}
