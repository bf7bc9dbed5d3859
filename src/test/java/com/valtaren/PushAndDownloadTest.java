/*
 * Drives the app's messaging, token, download and overlay services under Robolectric against the
 * stub school server that SchoolServerRule supplies for each test. Pushes go through
 * MylyGcmListenerService as messaging intents, and the tests check the notification, the tap
 * intent into MainActivity and, for ETA messages, the stored row in tbl_ETA. A token refresh must
 * hand off to RegistrationIntentService, and that service's run must post the new token to the
 * server without ending the login. Downloads run DownloadIntentService until it stops itself, then
 * read the result from notification id 1 and the app's folder under Downloads. The PopupService
 * tests inspect the views that the shadow window manager holds.
 */
package com.valtaren;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtaren.model.StudentDetails;
import com.valtaren.service.DownloadIntentService;
import com.valtaren.service.MylyGcmListenerService;
import com.valtaren.service.MylyInstanceIDListenerService;
import com.valtaren.service.PopupService;
import com.valtaren.service.RegistrationIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue [O]: push messages, token refresh, attachment downloads and the overlay message. */
@RunWith(RobolectricTestRunner.class)
public class PushAndDownloadTest {

    /**
     * Gives each test a fresh stub server; the tests read records from its data (find, export) and
     * check what the app posted back to it (posted).
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager collects every notification the services post, which is how each
     * test reads them.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push as FCM hands it to the app: the MESSAGING_EVENT intent with the data as String extras. */
    private void push(String... keyValues) throws InterruptedException {
        // The varargs are read in pairs, key at the even index and value at the next, so an odd
        // count throws on the last key; "from" always carries the same sender number.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890");
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        // create() followed by startCommand(flags 0, startId 1) is how the system delivers one
        // message; the wait below ends once any notification exists, so callers take index 0 as
        // this push's notification.
        Robolectric.buildService(MylyGcmListenerService.class, intent).create().startCommand(0, 1);
        SchoolServerRule.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private static String text(Notification n, String key) {
        // Returns null rather than throwing when the extra is absent, so assertions can compare a
        // missing title or text.
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    private Cursor etaRows() {
        // Columns come back in the order StudentID, topic, Duration, message, and the tests read
        // them by that index; each caller closes the cursor.
        return new DatabaseHelper(app).getWritableDatabase().rawQuery("SELECT StudentID, topic, Duration, message FROM tbl_ETA", null);
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensMainWithTheBundle() throws Exception {
        // The record is exported to JSON, so the pushed title and body are the same values the
        // server would serve for message 311.
        JsonObject record = server.server().data().export(server.server().data().find("Message", "MessageID", "311"));
        push("MessageType", "Message", "serverID", "311", "MemberID", "1001", "com.valtaren.service.extra.DataId", "7",
                "topic", SchoolData.str(record, "Message_Title"), "message", SchoolData.str(record, "Message_Body"));

        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Winter uniform from 9 December", text(n, Notification.EXTRA_TITLE));
        // Each "<br/>" in the body is shown as a single space, so "a<br/>b" would appear as "a b".
        assertEquals(SchoolData.str(record, "Message_Body").replace("<br/>", " "), text(n, Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Compares the whole flag word, so any extra flag on the tap intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        Bundle bundle = tap.getBundleExtra("pushBundle");
        assertEquals("Message", bundle.getString("MessageType"));
        assertEquals("311", bundle.getString("serverID"));
        assertEquals("1001", bundle.getString("MemberID"));
        // Only the presence of "notId" is fixed; its value is not.
        assertTrue(bundle.containsKey("notId"));
        // only ETA messages are stored
        Cursor eta = etaRows();
        // A plain "Message" push must leave tbl_ETA empty.
        assertEquals(0, eta.getCount());
        eta.close();
    }

    @Test
    public void etaPushIsStoredForTheTransportScreen() throws Exception {
        // Route 4's name becomes both the stored topic and the notification title.
        JsonObject route = server.server().data().find("GpsClubData", "RouteID", "4");
        push("MessageType", "ETA", "StudentID", "1001", "StudentMID", "5501", "topic", SchoolData.str(route, "RouteName"),
                "message", "The bus reaches your stop in 10 minutes.", "Duration", "10", "Time", "07:35 AM",
                "suggestionDate", "2024-12-09T07:25:00");

        Cursor eta = etaRows();
        assertTrue(eta.moveToFirst());
        assertEquals("1001", eta.getString(0));
        assertEquals("Route 4 - Bandra West", eta.getString(1));
        // Duration is pushed as the string "10" and read back as text.
        assertEquals("10", eta.getString(2));
        assertEquals("The bus reaches your stop in 10 minutes.", eta.getString(3));
        eta.close();
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Route 4 - Bandra West", text(n, Notification.EXTRA_TITLE));
        assertEquals("ETA", shadowOf(n.contentIntent).getSavedIntent().getBundleExtra("pushBundle").getString("MessageType"));
    }

    @Test
    public void tokenRefreshKeepsTheLoginAndRegistersTheNewToken() throws Exception {
        // Logged in with student 1001, whose device registered an older token earlier.
        UserSession session = UserSession.getInstance(app);
        session.setLoggedIn(true);
        // The parent found by mobile number supplies the students saved below, so the local
        // database knows student 1001 before the refresh.
        JsonObject parent = server.server().data().parentByMobile("9876543210");
        for (JsonObject s : server.server().data().studentsOf(parent)) {
            // Each server student is exported, mapped to StudentDetails by Gson and saved with the
            // arguments false and 1.
            new DatabaseHelper(app).saveStudentDetails(new Gson().fromJson(server.server().data().export(s), StudentDetails.class), false, 1);
        }
        session.setStudentId(1001);
        session.setDatabaseId("7");
        session.saveUuid("3f6a1c2e9b7d4a10");
        session.saveDeviceToken("old-token");
        // The old token is marked as sent, so the test shows that a refresh still registers the
        // replacement.
        session.setTokenSent(true);

        // Robolectric only records services that are started rather than running them, so the test
        // waits for the recorded RegistrationIntentService intent and runs it by hand.
        Robolectric.buildService(MylyInstanceIDListenerService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        SchoolServerRule.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        SchoolServerRule.idleUntil(() -> server.server().data().posted("devices").size() > 0);

        String token = FirebaseInstanceId.getInstance().getToken();
        JsonObject device = server.server().data().posted("devices").get(0).getAsJsonObject();
        // The token Firebase reports must be the one posted as MMI_MobileID and the one now held
        // in the session, replacing "old-token"; login and student id stay as set.
        assertEquals(token, SchoolData.str(device, "MMI_MobileID"));
        assertEquals("1001", SchoolData.str(device, "MMI_StudentID"));
        assertEquals(token, session.getDeviceToken());
        assertTrue(session.isRegistered());
        assertEquals(1001, session.getStudentId());
    }

    private File downloads() {
        // Files land in a folder named after the app_name string inside the public Downloads
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name));
    }

    /** Starts the download as the app's screens do: url is the name after the last "/", download_url the record's URL. */
    private Notification download(String name, String downloadUrl) throws InterruptedException {
        // "url" carries only the file name the file is saved under, while "download_url" carries
        // the full address fetched.
        Intent intent = new Intent(app, DownloadIntentService.class).putExtra("url", name).putExtra("download_url", downloadUrl);
        ServiceController<DownloadIntentService> service = Robolectric.buildService(DownloadIntentService.class, intent).create();
        service.startCommand(0, 1);
        // The service stops itself once it has handled the intent, so the wait marks the end of
        // the download whatever its outcome.
        SchoolServerRule.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf()); // the intent is handled
        // Every outcome is read from notification id 1; a PROGRESS_MAX of 0 shows that the final
        // update replaced the progress notification.
        Notification last = shadowOf(notifications).getNotification(1);
        assertEquals(0, last.extras.getInt(Notification.EXTRA_PROGRESS_MAX)); // the progress bar is gone
        return last;
    }

    @Test
    public void attachmentDownloadsIntoAppFolderAndOpensInViewer() throws Exception {
        // Robolectric's MimeTypeMap starts without mappings, so "txt" is added to give the viewer
        // intent the type "text/plain".
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        // Attachment 6001's ChangedFileName is a full URL; the part after the last "/" becomes the
        // name, e.g. ".../pm-402-new-address.txt" gives "pm-402-new-address.txt".
        String url = SchoolData.str(server.server().data().export(
                server.server().data().find("ParentMessageAttachment", "ParentMessageAttachment_ID", "6001")), "ChangedFileName");
        Notification done = download(url.substring(url.lastIndexOf("/") + 1), url);

        File file = new File(downloads(), "pm-402-new-address.txt");
        // The saved file must match, byte for byte as UTF-8 text, the attachment the stub server
        // holds.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/attachments/1001/pm-402-new-address.txt")), "UTF-8"),
                new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals("Download Completed", text(done, Notification.EXTRA_TITLE));
        assertEquals("Location: " + file.getPath(), text(done, Notification.EXTRA_TEXT));
        // The viewer is started directly at completion, and the notification's tap carries an
        // ACTION_VIEW intent as well.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(file.getPath(), viewer.getData().getPath());
        assertEquals("text/plain", viewer.getType());
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void downloadErrorsGiveTheirNotifications() throws Exception {
        // a file the server does not have
        Notification missing = download("receipt-999.txt", server.server().url() + "attachments/1001/receipt-999.txt");
        assertEquals("Error in downloading file", text(missing, Notification.EXTRA_TEXT));
        // A failed download leaves the notification without a tap action and writes no file.
        assertNull(missing.contentIntent);
        assertFalse(new File(downloads(), "receipt-999.txt").exists());

        // a name that climbs out of the download folder is refused
        notifications.cancelAll();
        // The URL is valid and only the name tries to leave the app folder; the test checks that
        // nothing appears one level up.
        Notification climbing = download("../escaped.txt", server.server().url() + "attachments/1001/receipt-361.txt");
        assertEquals("Error in downloading file", text(climbing, Notification.EXTRA_TEXT));
        assertFalse(new File(downloads().getParentFile(), "escaped.txt").exists());

        // no app to view the file: the file is kept and the notification says so
        notifications.cancelAll();
        // With this set, Robolectric throws ActivityNotFoundException when no activity resolves an
        // intent, which here is the viewer launch.
        shadowOf(app).checkActivities(true);
        Notification noViewer = download("receipt-361.txt", server.server().url() + "attachments/1001/receipt-361.txt");
        assertEquals("No application found to view file", text(noViewer, Notification.EXTRA_TEXT));
        // The file is still saved even though it cannot be opened.
        assertTrue(new File(downloads(), "receipt-361.txt").exists());
    }

    @Test
    public void popupShowsTheMessageOverTheScreenForThreeSeconds() throws Exception {
        // The message extra becomes the text of the overlay view.
        ServiceController<PopupService> popup = Robolectric.buildService(PopupService.class,
                new Intent(app, PopupService.class).putExtra("message", "Payment is being processed")).create();
        popup.startCommand(0, 1);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) popup.get().getSystemService(Context.WINDOW_SERVICE));
        List<android.view.View> shown = windows.getViews();
        assertEquals(1, shown.size());
        assertEquals("Payment is being processed", ((TextView) shown.get(0).findViewById(R.id.popup_message)).getText().toString());
        // The overlay uses the TYPE_SYSTEM_ERROR window type.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, ((WindowManager.LayoutParams) shown.get(0).getLayoutParams()).type);

        // After 2.5 seconds the popup must still be running; the wait below then expects it to
        // stop itself.
        Thread.sleep(2500);
        assertFalse(shadowOf(popup.get()).isStoppedBySelf());
        SchoolServerRule.idleUntil(() -> shadowOf(popup.get()).isStoppedBySelf());
        // Only destroy() removes the view from the window manager, which the last assertion
        // checks.
        popup.destroy(); // what the system does after stopSelf
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void popupStartedAgainReplacesTheFirstAndARestartWithoutIntentStops() throws Exception {
        ServiceController<PopupService> popup = Robolectric.buildService(PopupService.class,
                new Intent(app, PopupService.class).putExtra("message", "Payment is being processed")).create();
        popup.startCommand(0, 1);
        // A second start (startId 2) on the same instance must swap the text in place, leaving one
        // view rather than adding another.
        popup.withIntent(new Intent(app, PopupService.class).putExtra("message", "Payment received")).startCommand(0, 2);
        List<android.view.View> shown = ((ShadowWindowManagerImpl) shadowOf((WindowManager) popup.get().getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(1, shown.size());
        assertEquals("Payment received", ((TextView) shown.get(0).findViewById(R.id.popup_message)).getText().toString());
        // only the latest start's stop ends the service
        SchoolServerRule.idleUntil(() -> shadowOf(popup.get()).getStopSelfId() == 2);

        // the system restarts the sticky service after killing its process, with no intent
        PopupService restarted = Robolectric.buildService(PopupService.class).create().get();
        // A restart that arrives with a null intent and startId 1 must stop at once.
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
