/*
 * Drives the More-menu screens end to end under Robolectric against the rule's stub school server.
 * Each test logs in, syncs, opens the More tab in MainActivity and taps an entry. Robolectric only
 * records the intent that tap starts, so the test then builds OptionsDetialActivity from it.
 * Helpers read what the list shows through the WallAdapter's filtered posts and lay out the
 * RecyclerView so card views exist. They also drive the SearchView and the mark-all-read dialog,
 * and check the local database with SQL counts and student columns. startAtMore fills the app,
 * mainController and main fields that later helpers read, so it runs first wherever they are used.
 */
package com.valtaren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valtaren.SyncedApp.count;

/**
 * The More-menu screens that OptionsDetialActivity hosts (Profile, Fees, Messages, Exam results,
 * Handbook) and the host's search and mark-all-read, started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsScreensTest {

    /**
     * A JUnit rule wraps each test, so every test gets the server whose url() and recorded calls()
     * the assertions read.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * Set by startAtMore, or directly by a test that builds the host without MainActivity;
     * studentColumn and picture both need it.
     */
    private Application app;
    /**
     * Kept so a test can pause and resume MainActivity and have the More tab run its resume path
     * again.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** Logs in with student 1001 chosen (MainActivity makes it the default) and opens the More tab. */
    private void startAtMore() throws Exception {
        // Logs in and syncs before any activity exists, so MainActivity's setup already finds
        // synced rows for 1001.
        SyncedApp.loginAndSync(server, 1001);
        app = RuntimeEnvironment.getApplication();
        // Runs before MainActivity is built, so its setup already sees 1001 as the default
        // student.
        new DatabaseHelper(app).setDefaultStudent("1001");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The nine-dot icon switches to the More tab; idle then runs what that posted, so its
        // entries are ready to click.
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        idle();
    }

    /** Taps a view of the More tab and starts the OptionsDetialActivity it asks for. */
    private OptionsDetialActivity open(View entry) {
        // The click only records an intent; host builds the real screen from it, so the extras are
        // exactly the ones MainActivity put in.
        entry.performClick();
        return host(shadowOf(main).getNextStartedActivity());
    }

    private static OptionsDetialActivity host(Intent intent) {
        // Fails at once if the tap started some other screen, instead of building the host from
        // the wrong intent.
        assertEquals(OptionsDetialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OptionsDetialActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving the clock; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cards the list screen shows now (all, or the search's). */
    private static List<WallPost> cards(Activity a) {
        // The casts assume each list screen here uses fee_recyclerview with a WallAdapter; any
        // other adapter fails with ClassCastException.
        return ((WallAdapter) ((RecyclerView) a.findViewById(R.id.fee_recyclerview)).getAdapter()).getFilteredPosts();
    }

    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        // Each entry is card type plus server id, so a Fee post with id 321 becomes "Fee 321" and
        // a whole list compares as one ordered string.
        for (WallPost p : cards(a)) titles.add(p.CardType + " " + p.MessageServerID);
        return titles;
    }

    /** The bound card view of the post with that server id, laid out as on a tall screen. */
    private static View card(Activity a, int serverId) {
        RecyclerView list = a.findViewById(R.id.fee_recyclerview);
        // A 1080 by 40000 pixel layout lets the RecyclerView bind every card at once; at normal
        // height, cards below the fold would have no view holder and the lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        // The card is found by server id rather than by position, because position shifts with
        // sorting and with the current search.
        for (int i = 0; i < cards(a).size(); i++) {
            if (cards(a).get(i).MessageServerID == serverId) return list.findViewHolderForAdapterPosition(i).itemView;
        }
        // The titles go into the failure message, so a missing card shows what the screen held
        // instead.
        throw new AssertionError("no card " + serverId + " in " + titles(a));
    }

    private static String status(Activity a, int feeId) {
        // Returns the fee card's status text, for example "Due" or "Paid".
        return ((TextView) card(a, feeId).findViewById(R.id.wall_fee_detail_status_textview)).getText().toString();
    }

    /**
     * With submit true the query runs as if the user pressed search; false only sets the text,
     * which the tests use with "" to clear a search.
     */
    private static void search(Activity a, String query, boolean submit) {
        ((SearchView) a.findViewById(R.id.search_edittext)).setQuery(query, submit);
    }

    /** Taps the host's mark-read icon and answers Yes to its confirmation. */
    private static void markAllRead(Activity a) {
        // Checking the confirmation text first makes sure Yes goes to the mark-all-read dialog and
        // not to another dialog left open.
        a.findViewById(R.id.mark_read_imageview).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.msg_mark_all_read), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String message(Object dialog) {
        // Reads the body that AlertDialog puts in the platform message view when text is set with
        // setMessage.
        return ((TextView) ((AlertDialog) dialog).findViewById(android.R.id.message)).getText().toString();
    }

    private int unread(String cardType) {
        // Counts unread rows of one card type for 1001. The read flag is matched as 0, '0' or
        // 'false', so the count holds whichever of these forms the stored value takes under
        // SQLite's loose typing.
        return count("SELECT COUNT(*) FROM WallPost WHERE StudentID = '1001' AND CardType = '" + cardType
                + "' AND Message_IsRead IN (0, '0', 'false')");
    }

    private String studentColumn(String column) {
        // The cursor is closed before returning, so repeated reads leave none open; getString
        // returns text whatever the column's stored type.
        Cursor c = new DatabaseHelper(app).getStudent("1001");
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }

    /**
     * Walks the tree depth first and returns the first view with that id that is actually shown;
     * findViewById could hand back a hidden view with the same id.
     */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the picture in the chooser the profile opened, confirms, and waits for the server's answer to land. */
    private JsonObject pickAndUpload(OptionsDetialActivity a, File picture) throws Exception {
        // The profile asked for a chooser with startActivityForResult, and returning RESULT_OK
        // with the file's URI plays the user's pick; Yes then confirms the upload dialog.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the latest toast is the upload-success text, so the upload has reported back
        // before the recorded calls are read.
        SchoolServerRule.idleUntil(() -> a.getString(R.string.image_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject posted = null;
        // Keeps the body of the last PostStudentProfileImageUpload call, so after several uploads
        // the newest wins; it stays null if there was none.
        for (JsonObject call : server.server().calls()) {
            if (call.get("Method").getAsString().equals("PostStudentProfileImageUpload")) posted = call.getAsJsonObject("Body");
        }
        return posted;
    }

    /** The picture is the student's, and the server serves it. */
    private void assertPicture(String url, byte[] content) throws Exception {
        // Checks both the stored serverImagePath and the bytes fetched from that URL, so a wrong
        // path or a file the server never got each fails.
        assertEquals(url, studentColumn("serverImagePath"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(content, in.readAllBytes());
        }
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        // Copies the stub school logo, a real PNG, under the given name. Files.copy throws if the
        // target exists, so each name is used once per test.
        Files.copy(Paths.get("stubs/server/attachments/school/logo.png"), picture.toPath());
        return picture;
    }

    @Test
    public void profilePictureUploadsThroughTheBucketAndTheNextSyncShowsIt() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(shown(main.getWindow().getDecorView(), R.id.student_edit_button));
        assertEquals("Rohan Fernandes", ((TextView) a.findViewById(R.id.profile_student_name_textview)).getText().toString());

        // No storage permission yet: the app explains, and asks for it on Allow; the grant reaches the fragment.
        a.findViewById(R.id.profile_pic_edit_imageview).performClick();
        // Allow in the app's own explanation dialog is what makes the system permission request
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_allow_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric does not deliver the grant back by itself, so the test grants it and calls
        // onRequestPermissionsResult with the recorded request code.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The picture goes to the school's bucket, then its name to the server, which keeps it.
        File picture = picture("My Photo!.png");
        JsonObject posted = pickAndUpload(a, picture);
        // "My Photo!.png" has to arrive as "MyPhoto7", one or more digits and ".png", so the space
        // and "!" are gone from the sent name.
        String name = posted.get("File_Name").getAsString();
        assertTrue(name, name.matches("MyPhoto7\\d+\\.png"));
        // With a bucket the bytes go to S3 first, so the server call carries only the name and an
        // empty base64 string.
        assertEquals("", posted.get("File_Base64String").getAsString());
        // The stub serves bucket objects under s3/holycross-student-photos/ on its own URL.
        String url = server.server().url() + "s3/holycross-student-photos/" + name;
        assertPicture(url, Files.readAllBytes(picture.toPath()));

        // The parent's other phone, which has not seen the upload, gets the picture with its next sync.
        new DatabaseHelper(app).updateProfilePicture("1001", null, false);
        SyncedApp.sync();
        assertEquals(url, studentColumn("serverImagePath"));
        assertEquals("1", studentColumn("isImageExist"));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Back on the More tab and opened again, the profile shows the picture from the server.
        mainController.pause().resume();
        OptionsDetialActivity again = open(shown(main.getWindow().getDecorView(), R.id.student_edit_button));
        assertTrue(again.getIntent().getBooleanExtra("isImageExist", false));
        ImageView shownPicture = again.findViewById(R.id.profile_pic_imageview);
        // Polls until the ImageView has a drawable; each round moves the main looper clock 250 ms,
        // so delayed deliveries get to run.
        SchoolServerRule.idleUntil(() -> {
            // Picasso hands finished images on in batches, after a short delay on its own looper.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return shownPicture.getDrawable() != null;
        });
    }

    @Test
    public void profileWithoutBucketSendsThePictureItselfWhichTheServerKeeps() throws Exception {
        OptionsDetialActivity a = profileWithoutBucket();
        a.findViewById(R.id.profile_pic_edit_imageview).performClick(); // permission held: the chooser opens at once
        File picture = picture("class photo.png");
        JsonObject posted = pickAndUpload(a, picture);
        // Without a bucket the name goes as picked, space included, and the bytes travel base64 in
        // the call. The server still keeps them under the bucket path, with the space encoded as
        // %20.
        assertEquals("class photo.png", posted.get("File_Name").getAsString());
        assertTrue(posted.get("File_Base64String").getAsString().length() > 0);
        assertPicture(server.server().url() + "s3/holycross-student-photos/class%20photo.png", Files.readAllBytes(picture.toPath()));
    }

    /** The profile opened from the More tab, storage permission held, for a school with no S3 settings. */
    private OptionsDetialActivity profileWithoutBucket() throws Exception {
        startAtMore();
        // Emptying tbl_S3bucket after the sync leaves the app with no bucket settings, which sends
        // the upload down the base64 path.
        new DatabaseHelper(app).getWritableDatabase().execSQL("DELETE FROM tbl_S3bucket"); // no S3 settings from the school
        // Granting before the profile opens means a tap on the edit icon goes straight to the
        // chooser, with no explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OptionsDetialActivity a = open(shown(main.getWindow().getDecorView(), R.id.student_edit_button));
        return a;
    }

    /** A picture that cannot be sent (no file path, over 10 MB, not an image) says why and takes the spinner away. */
    @Test
    public void profilePictureThatCannotBeSentSaysWhyAndEndsTheSpinner() throws Exception {
        OptionsDetialActivity a = profileWithoutBucket();
        // Sets the length to 12 << 20 = 12 × 1,048,576 = 12,582,912 bytes, just over the 10 MB
        // limit, without writing any content.
        File big = new File(app.getCacheDir(), "big.png");
        try (java.io.RandomAccessFile f = new java.io.RandomAccessFile(big, "rw")) {
            f.setLength(12 << 20);
        }
        // Each row pairs a pick with its exact toast: a content URI with no file path, the
        // oversized file, and a ".txt" copy of the PNG. That last one is refused by its extension
        // although its bytes are an image.
        Object[][] picks = {{Uri.parse("content://media/external/images/media/77"), "Could not find the file path of the selected file."},
                {Uri.fromFile(big), "You can't upload file of size more than 10 MB."},
                {Uri.fromFile(picture("notes.txt")), "Invalid file extention."}};
        for (Object[] pick : picks) {
            a.findViewById(R.id.profile_pic_edit_imageview).performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData((Uri) pick[0]));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(pick[1], ShadowToast.getTextOfLatestToast());
            // After each refusal, no SyncSpinnerDialog may still be showing; the expected toast is
            // the assert message, so a failure names the case that left it up.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) assertFalse(pick[1] + "", d instanceof unnamed.SyncSpinnerDialog && d.isShowing());
        }
    }

    @Test
    public void feeListSearchesMarksReadOpensAFeeAndDownloadsAReceipt() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(main.findViewById(R.id.more_options_fee_container));
        // Waits for the fee cards to load, then fixes both which cards the screen shows and their
        // order in one string.
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        assertEquals("[Fees Reminder 471, Fees Reminder 341, Fee 321, Fees Refund 351, Fees Receipt 361, Fee 322]", titles(a).toString());
        assertEquals("Due", status(a, 321));
        assertEquals("Paid", status(a, 322));
        assertEquals("Fri, 06 Dec", ((TextView) card(a, 471).findViewById(R.id.wall_post_date_textView)).getText().toString());

        // A search marks only its own cards read.
        search(a, "Tuition", true);
        // "Tuition" keeps four of the six cards, dropping reminder 471 and refund 351.
        SchoolServerRule.idleUntil(() -> cards(a).size() == 4);
        assertEquals("[Fees Reminder 341, Fee 321, Fees Receipt 361, Fee 322]", titles(a).toString());
        markAllRead(a);
        // The sums fix what mark-all-read changed: no unread Fee, Fees Reminder or Fees Receipt
        // rows remain, while two unread rows stay across Fees Refund and Payment Reminder.
        SchoolServerRule.idleUntil(() -> unread("Fee") == 0);
        assertEquals(0, unread("Fees Reminder") + unread("Fees Receipt"));
        assertEquals(2, unread("Fees Refund") + unread("Payment Reminder"));

        // A fee opens its details; a receipt downloads, and once downloaded opens in a viewer.
        search(a, "", false);
        // Clearing the search brings every card back, so 321 and 361 are bound and can be tapped.
        card(a, 321).findViewById(R.id.wall_cardview).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(WallDetailsActivity.class.getName(), details.getComponent().getClassName());
        // For a fee card MessageId is the bare server id, while a message passes an id such as
        // "312_Message".
        assertEquals("321", details.getStringExtra("MessageId"));
        assertEquals("Fee", details.getStringExtra("CardType"));

        // Clearing recorded services makes getNextStartedService return the receipt download and
        // not a service started earlier.
        shadowOf(app).clearStartedServices();
        card(a, 361).findViewById(R.id.wall_cardview).performClick();
        Intent download = shadowOf(a).getNextStartedService();
        assertEquals(server.server().url() + "attachments/1001/receipt-361.txt", download.getStringExtra("download_url"));
        // Robolectric does not run started services, so the test builds DownloadIntentService from
        // the recorded intent, delivers the start command and polls until it stops itself.
        ServiceController<DownloadIntentService> service = Robolectric.buildService(DownloadIntentService.class, download).create();
        service.startCommand(0, 1);
        SchoolServerRule.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // The same tap now finds the file on disk and starts an ACTION_VIEW whose data path ends
        // in receipt-361.txt instead of downloading again.
        card(a, 361).findViewById(R.id.wall_cardview).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(new File(view.getData().getPath()).getName().equals("receipt-361.txt"));
    }

    @Test
    public void messagesNewestFirstSearchMarkAllReadOpenAndReply() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(main.findViewById(R.id.more_options_message_container));
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        assertEquals("[Message 403, Message 402, Message 312, Message 311]", titles(a).toString()); // newest first
        // A visible read dot marks 312 as unread before anything is marked.
        assertEquals(View.VISIBLE, card(a, 312).findViewById(R.id.wall_read_dot_imageview).getVisibility());

        search(a, "homework", true);
        SchoolServerRule.idleUntil(() -> cards(a).size() == 1);
        assertEquals(312, cards(a).get(0).MessageServerID);
        card(a, 312).findViewById(R.id.wall_cardview).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        // For messages the id passed on is the server id and the card type joined by an
        // underscore.
        assertEquals("312_Message", details.getStringExtra("MessageId"));
        assertEquals("Message", details.getStringExtra("CardType"));
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(details.getBooleanExtra("IsReplyBlocked", true));

        // Cleared, the search shows everything again; mark all read marks them all, then has nothing left.
        search(a, "", false);
        // The wait checks both the database and the first card's read flag, so the list has
        // reloaded before the icon is tapped again.
        markAllRead(a);
        SchoolServerRule.idleUntil(() -> unread("Message") == 0 && !cards(a).isEmpty() && cards(a).get(0).Message_IsRead);
        // With nothing unread left, the tap shows the error dialog instead of a confirmation.
        a.findViewById(R.id.mark_read_imageview).performClick();
        assertEquals(a.getString(R.string.msg_mark_all_read_error), message(ShadowDialog.getLatestDialog()));

        assertEquals(View.GONE, card(a, 312).findViewById(R.id.wall_read_dot_imageview).getVisibility());

        // Reply on the parent's own message opens compose to its teacher, with the keyboard.
        card(a, 403).findViewById(R.id.wall_reply_text_view).performClick();
        // Reply on card 403 opens compose addressed to employee 201 with the isReply flag set.
        Intent compose = shadowOf(a).getNextStartedActivity();
        assertEquals(ComposeMessaActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("201", compose.getStringExtra("EmployeeId"));
        assertEquals("Mrs. Priya Nair", compose.getStringExtra("EmployeeName"));
        assertTrue(compose.getBooleanExtra("isReply", false));
    }

    /** Back from another screen, the messages list shows its search's result once, and a cleared search stays cleared. */
    @Test
    public void messagesSearchStaysAsItWasAfterAnotherScreen() throws Exception {
        startAtMore();
        main.findViewById(R.id.more_options_message_container).performClick();
        // The controller is kept so the screen can go through pause, stop, restart and resume, as
        // when the user returns from another screen.
        ActivityController<OptionsDetialActivity> c = Robolectric.buildActivity(OptionsDetialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        OptionsDetialActivity a = c.get();
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        String all = titles(a).toString();
        search(a, "homework", true);
        SchoolServerRule.idleUntil(() -> cards(a).size() == 1);
        // After the round trip, the "homework" search still narrows the list to 312 alone.
        c.pause().stop().restart().resume();
        idle();
        assertEquals("[Message 312]", titles(a).toString());
        search(a, "", false);
        // Once the search is cleared, the same round trip brings back exactly the full list
        // captured in all.
        c.pause().stop().restart().resume();
        idle();
        assertEquals(all, titles(a).toString());
    }

    @Test
    public void examResultsListOpensAResultAndKeepsItsUnreadCountAfterASearch() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(main.findViewById(R.id.more_options_exam_result_container));
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        assertEquals("[Exam Result 271, Exam 261, Exam Result 181, Exam Result 171, Exam 161]", titles(a).toString());

        card(a, 171).findViewById(R.id.wall_cardview).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals("171", details.getStringExtra("MessageId"));
        assertEquals("Exam Result", details.getStringExtra("CardType"));
        // The whole WallPost travels as a serializable extra, and its server id matches the tapped
        // card.
        assertEquals(171, ((WallPost) details.getSerializableExtra("WallPost")).MessageServerID);

        // A search that finds nothing unread does not hide the list's unread cards from mark all read.
        search(a, "no such exam", true);
        // This search shows no cards, and the cleared search must then let mark-all-read reach
        // both Exam and Exam Result rows.
        SchoolServerRule.idleUntil(() -> cards(a).isEmpty());
        search(a, "", false);
        markAllRead(a);
        SchoolServerRule.idleUntil(() -> unread("Exam") + unread("Exam Result") == 0);
    }

    @Test
    public void handbookShowsItsPageAndFollowsItsLinksAsTheCodeSays() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(main.findViewById(R.id.more_options_handbook_container));
        WebView web = a.findViewById(R.id.handbook_webview);
        // The handbook loads a bundled asset page and hides the action bar.
        String page = "file:///android_asset/handbookhtml/hb_list.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertFalse(a.getSupportActionBar().isShowing());

        // Reads the same asset the WebView loads and collects every href, so the checks follow
        // whatever links the page holds.
        String html = new String(a.getAssets().open("handbookhtml/hb_list.html").readAllBytes(), "UTF-8");
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) links.add(m.group(1));
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : links) {
            // Fragment links stay inside the WebView (false) and must name an id that exists in
            // the page.
            if (link.startsWith("#")) {
                assertFalse(link, client.shouldOverrideUrlLoading(web, page + link)); // opens in the page
                assertTrue(link, html.contains("id=\"" + link.substring(1) + "\""));
            } else if (link.startsWith("tel:") || link.startsWith("mailto:")) {
                // tel: and mailto: links are taken over and passed on unchanged as an ACTION_VIEW
                // intent; other links are not checked in the loop.
                assertTrue(link, client.shouldOverrideUrlLoading(web, link));
                Intent other = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, other.getAction());
                assertEquals(link, other.getDataString());
            }
        }
        // Requiring the close callback and more than three links keeps an empty or cut-down page
        // from passing the loop above with nothing checked.
        assertTrue(links.toString(), links.contains("callback6:close") && links.size() > 3);

        // Back goes back through the pages, then closes.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(page + "#fees");
        // With two history entries the first Back calls goBack once and keeps the screen open; the
        // shadow then removes an entry, so the second Back has nothing to go back to and finishes.
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A fresh handbook host, built straight from an intent, consumes the callback6:close URL
        // and finishes itself.
        OptionsDetialActivity b = host(new Intent(app, OptionsDetialActivity.class).putExtra("OptionType", "Handbook"));
        WebView web2 = b.findViewById(R.id.handbook_webview);
        assertTrue(shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "callback6:close"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void hostSearchRefusesShortQueriesRemembersSearchesAndRefusesAnEmptyList() throws Exception {
        // Before the first sync the messages list is empty: the search field says there is nothing to search.
        SyncedApp.login(server);
        // Login without sync leaves the message list empty; the session's student and database id
        // are set by hand because this test builds the host without MainActivity.
        app = RuntimeEnvironment.getApplication();
        unnamed.UserSession.getInstance(app).setStudentId(1001);
        unnamed.UserSession.getInstance(app).setDatabaseId("7");
        Intent messages = new Intent(app, OptionsDetialActivity.class).putExtra("OptionType", "Messages");
        OptionsDetialActivity empty = host(messages);
        idle();
        View field = empty.findViewById(R.id.search_src_text);
        // Calls the search field's focus listener directly, as focusing it would, and the empty
        // list answers with the no-record dialog.
        field.getOnFocusChangeListener().onFocusChange(field, true);
        assertEquals(empty.getString(R.string.msg_no_record), message(ShadowDialog.getLatestDialog()));

        // After the sync, a new host built from the same intent finds the synced messages.
        SyncedApp.sync();
        OptionsDetialActivity a = host(messages);
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        int all = cards(a).size();
        // "ho " is refused with the search-error dialog; after idle the list is unchanged and
        // tbl_searchHistory stays empty.
        search(a, "ho ", true);
        assertEquals(a.getString(R.string.msg_search_error), message(ShadowDialog.getLatestDialog()));
        idle();
        assertEquals(all, cards(a).size());
        assertEquals(0, count("SELECT COUNT(*) FROM tbl_searchHistory"));

        search(a, "homework", true);
        // An accepted search narrows the list and is remembered.
        SchoolServerRule.idleUntil(() -> cards(a).size() == 1);
        // The SearchView's suggestions cursor then offers it under the searchKeyword column.
        Cursor suggestions = ((SearchView) a.findViewById(R.id.search_edittext)).getSuggestionsAdapter().getCursor();
        assertTrue(suggestions.moveToFirst());
        assertEquals("homework", suggestions.getString(suggestions.getColumnIndex("searchKeyword")));
    }
}
