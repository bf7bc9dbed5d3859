/*
 * Robolectric tests that drive LoginActivity, ForgotPassword and RegistrationIntentService against
 * the HTTP server that SchoolServerRule runs for each test. They check the screen outcome and also
 * the JSON bodies the server recorded. openLogin waits for a new update-check request before it
 * returns, so every test starts after that check has been answered. The UserSession singleton and
 * DatabaseHelper are opened on the same Robolectric application the activities use, which lets the
 * tests read what a screen stored. The tests rely on the server's seeded data: MOBILE with
 * password cross@123, two students and no newer release until publishRelease adds one.
 */
package com.valtaren;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtaren.model.StudentDetails;
import com.valtaren.service.RegistrationIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: login, forgot password, the update check and push registration against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The parent number the server's data knows; "9000000000" is the number it does not know.
     */
    private static final String MOBILE = "9876543210";

    /**
     * JUnit builds a new LoginTest, and so a new rule and server, for each test, so recorded calls
     * and posted records never carry over between tests.
     */
    @Rule public SchoolServerRule server = new SchoolServerRule();

    /**
     * The same Application the activities run in, so UserSession and DatabaseHelper here share
     * their preferences and database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The bodies the server received for one method. */
    private List<JsonObject> bodies(String method) {
        // Keeps the recorded calls in the order they arrived, picking those whose "Method"
        // matches, and returns only their "Body" objects, so get(0) is the first request of that
        // kind in this test.
        return server.server().calls().stream().filter(c -> method.equals(c.get("Method").getAsString()))
                .map(c -> c.getAsJsonObject("Body")).collect(Collectors.toList());
    }

    /** Text of the dialog shown last, or null when no dialog with a message is up. */
    private static String dialogText() {
        // The latest dialog may already be dismissed; returning null then lets waits such as
        // dialogText() == null end once it closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialogs without the standard message view, such as the custom permission dialog, also
        // give null here.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Opens Login as Welcome does (no extras) and waits for its update check to be answered. */
    private LoginActivity openLogin() throws InterruptedException {
        // The count is taken first so the wait below ends only on a check sent by this new
        // activity, not on one left from an earlier openLogin in the same test.
        int checks = bodies("GetAppVerionsDetail").size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SchoolServerRule.idleUntil(() -> bodies("GetAppVerionsDetail").size() > checks);
        return login;
    }

    /**
     * Validation runs synchronously inside performClick, so field errors can be asserted right
     * away; only server answers need idleUntil.
     */
    private static void signIn(LoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_mobile_edittext)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void rightPairStoresLoginStartsRegistrationAndOpensMain() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, MOBILE, "cross@123");
        // peek leaves the intent queued so getNextStartedActivity below can still take it.
        SchoolServerRule.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        JsonObject sent = bodies("PostParentLogin").get(0);
        assertEquals(MOBILE, sent.get("UserName").getAsString());
        assertEquals("cross@123", sent.get("Password").getAsString());
        assertEquals(login.getString(R.string.app_request), sent.get("AppName").getAsString());
        UserSession session = UserSession.getInstance(app);
        assertTrue(session.isRegistered());
        assertTrue(session.getSessionDate() != null);
        // The parent id comes from the login answer; 0 or less would mean it was not stored.
        assertTrue(session.getParentId() > 0);
        Cursor students = new DatabaseHelper(app).getStudents(session.getParentId());
        // The login answer lists two students for this parent; the first saved row carries server
        // id 1001 and DatabaseID "7".
        assertEquals(2, students.getCount());
        students.moveToFirst();
        assertEquals(1001, students.getInt(students.getColumnIndex("StudentServer_ID")));
        assertEquals("7", students.getString(students.getColumnIndex("DatabaseID")));
        students.close();

        // The push registration service is started as part of a successful login, before
        // MainActivity opens.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity reads isFromLogin to run its first-login student choice and sync prompt.
        assertTrue(main.getBooleanExtra("isFromLogin", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = openLogin();
        signIn(login, MOBILE, "cross@124");
        // The alert text is the server's own message, shown unchanged.
        SchoolServerRule.idleUntil(() -> "Invalid mobile number or password.".equals(dialogText()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.getInstance(app).isRegistered());
        // The button must be enabled again after a failed attempt so the user can retry.
        assertTrue(login.findViewById(R.id.email_sign_in_button).isEnabled());
    }

    @Test
    public void emptyOrLongFieldsShowFieldErrorsAndNoNetworkShowsAlert() throws Exception {
        LoginActivity login = openLogin();
        EditText mobile = login.findViewById(R.id.login_mobile_edittext);
        EditText password = login.findViewById(R.id.login_password_edittext);
        signIn(login, "", "");
        assertEquals(login.getString(R.string.error_field_required), mobile.getError().toString());
        assertEquals(login.getString(R.string.error_empty_password), password.getError().toString());
        // A 16-digit number is rejected on length before any request; the password error set by
        // the empty attempt is cleared because that field is now valid.
        signIn(login, "1234567890123456", "cross@123");
        assertEquals(login.getString(R.string.error_invalid_mobile_no), mobile.getError().toString());
        assertNull(password.getError());

        // With no active network the app treats the device as offline and shows its alert at once,
        // so nothing reaches the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(login, MOBILE, "cross@123");
        assertEquals("Please check your internet connection or try again later", dialogText());
        assertTrue(login.findViewById(R.id.email_sign_in_button).isEnabled());
        assertTrue(bodies("PostParentLogin").isEmpty());
    }

    @Test
    public void permissionDialogAllowRequestsTheMissingPermissions() throws Exception {
        LoginActivity login = openLogin();
        // After openLogin the latest dialog is the permission prompt Login shows on start; Allow
        // asks for both permissions with request code 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    /** ForgotPassword as Login's button opens it. */
    private ForgotPassword openForgotPassword() throws InterruptedException {
        // Robolectric only records the started intent, so the screen is built from that intent to
        // keep any extras Login put on it.
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgot_password_button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ForgotPassword.class, intent).setup().get();
    }

    private static void submit(ForgotPassword forgot, String mobile) {
        ((EditText) forgot.findViewById(R.id.forgot_password_mobile_edittext)).setText(mobile);
        forgot.findViewById(R.id.forgot_password_submit_button).performClick();
    }

    @Test
    public void forgotPasswordSendsTheKnownNumbersPasswordAndOkCloses() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        submit(forgot, MOBILE);
        // dialogText() is called twice so a dialog that closes between the calls does not cause a
        // null dereference.
        SchoolServerRule.idleUntil(() -> dialogText() != null && dialogText().contains("sent by SMS"));
        assertEquals(MOBILE, bodies("PostForgotPassword").get(0).get("Mobile").getAsString());
        // The server keeps each SMS it would send in its "outbox" records; the text ends with the
        // account's password.
        JsonArray outbox = server.server().data().posted("outbox");
        assertTrue(outbox.get(0).getAsJsonObject().get("Text").getAsString().endsWith("cross@123"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK on the confirmation finishes the screen.
        SchoolServerRule.idleUntil(forgot::isFinishing);
    }

    @Test
    public void forgotPasswordRefusesBadAndUnknownNumbers() throws Exception {
        ForgotPassword forgot = openForgotPassword();
        EditText mobile = forgot.findViewById(R.id.forgot_password_mobile_edittext);
        // Spaces alone count as empty, so the input is trimmed before the required check.
        submit(forgot, "  ");
        assertEquals(forgot.getString(R.string.error_mobile_required), mobile.getError().toString());
        submit(forgot, "1234567890123456");
        assertEquals(forgot.getString(R.string.error_invalid_mobile_no), mobile.getError().toString());
        // Neither the blank nor the too-long number produced a request.
        assertTrue(bodies("PostForgotPassword").isEmpty());

        // An unknown number does reach the server, which answers with its own message.
        submit(forgot, "9000000000");
        SchoolServerRule.idleUntil(() -> "This mobile number is not registered with the school.".equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK only closes the alert; the screen stays open for another number.
        SchoolServerRule.idleUntil(() -> dialogText() == null);
        assertFalse(forgot.isFinishing());
    }

    /** Publishes a release newer than the installed versionCode with the given priority. */
    private void publishRelease(int priority) {
        // VersionCode 2 is newer than the version 1 the app reports; Priority 3 is optional, 2
        // counts prompts and 1 is forced, as the test below checks.
        JsonObject release = new JsonObject();
        release.addProperty("AppName", "HolyCross");
        release.addProperty("DeviceType", "AND");
        release.addProperty("VersionCode", 2);
        release.addProperty("VersionName", "2.0");
        release.addProperty("Priority", priority);
        server.server().data().school().getAsJsonArray("AppVersions").add(release);
    }

    /** Opens Login and returns the update dialog it shows: its message, and whether it offers SKIP. */
    private String updateDialog() throws InterruptedException {
        // The dialog seen before is kept so the wait needs a new one; requiring a message skips
        // the permission prompt, which has none.
        Dialog before = ShadowDialog.getLatestDialog();
        openLogin();
        SchoolServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
        // The negative button is SKIP; adding " [SKIP]" lets one string compare cover both the
        // message and whether skipping is offered.
        View skip = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE);
        return dialogText() + (skip.getVisibility() == View.VISIBLE ? " [SKIP]" : "");
    }

    @Test
    public void updateCheckShowsTheDialogOfEachPriority() throws Exception {
        String forced = app.getString(R.string.new_version_block_msg);
        // With no release published no update dialog may appear; the sleep and idle give a late
        // answer time to arrive before absence is asserted.
        openLogin();
        Thread.sleep(300);
        SchoolServerRule.idleUntil(() -> true);
        assertNull(dialogText());

        publishRelease(3);
        assertEquals(app.getString(R.string.new_version_msg) + " [SKIP]", updateDialog());
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        // get(0) is the check sent before any release existed, and it still reports version 1 and
        // device type "AND".
        JsonObject sent = bodies("GetAppVerionsDetail").get(0);
        assertEquals(1, sent.get("AppVersion").getAsInt());
        assertEquals("AND", sent.get("DeviceType").getAsString());

        publishRelease(2);
        UserSession session = UserSession.getInstance(app);
        // Example: the prompt count is set to max - 1, so this medium dialog still offers SKIP and
        // raises the count to max; the next open then shows the forced message with no SKIP.
        session.setUpdatePromptCount(session.getMaxUpdatePromptCount() - 1);
        assertEquals(app.getString(R.string.new_version_msg_medium_priority) + " [SKIP]", updateDialog());
        assertEquals(session.getMaxUpdatePromptCount(), session.getUpdatePromptCount());
        assertEquals(forced, updateDialog());

        publishRelease(1);
        // A priority 1 release is forced even when the prompt count is reset to 0.
        session.setUpdatePromptCount(0);
        assertEquals(forced, updateDialog());
    }

    @Test
    public void pushRegistrationSendsTheDeviceTokenOnceAndMarksItSent() throws Exception {
        // Gives the service what it reads: a saved student with DatabaseID 7, the session's parent
        // and student, the phone-state permission, an ANDROID_ID and Firebase initialised so a
        // token can be obtained.
        StudentDetails student = new StudentDetails();
        student.Student_ID = 1001;
        student.setDatabaseID(7);
        new DatabaseHelper(app).saveStudentDetails(student, true, 1);
        UserSession session = UserSession.getInstance(app);
        session.setParentId(1);
        session.setStudentId(1001);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6a1c2b9d8e7f60");
        Robolectric.setupContentProvider(FirebaseInitProvider.class);

        Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
        // The service marks the token as sent only after the server accepted it.
        SchoolServerRule.idleUntil(session::isTokenSent);
        JsonObject device = server.server().data().posted("devices").get(0).getAsJsonObject();
        assertEquals("1001", device.get("MMI_StudentID").getAsString());
        assertEquals(session.getDeviceToken(), device.get("MMI_MobileID").getAsString());
        assertEquals("7", device.get("DatabaseID").getAsString());
        assertEquals("AND", device.get("MMI_Device").getAsString());
        // MMI_UUID carries the device's ANDROID_ID as set above.
        assertEquals("3f6a1c2b9d8e7f60", device.get("MMI_UUID").getAsString());

        // A second start, once the token is already sent, must stop itself without posting again;
        // the sleep gives a late post time to show up before the count is checked.
        RegistrationIntentService again = Robolectric.buildService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 2).get();
        SchoolServerRule.idleUntil(() -> shadowOf(again).isStoppedBySelf());
        Thread.sleep(300);
        assertEquals(1, bodies("PostMemberMobileInformation").size());
    }
}
