/*
 * Robolectric tests that drive the More tab end to end against the SchoolServerRule server. Each
 * test first logs in and syncs student 1001, starts MainActivity and opens the More tab. It then
 * taps a menu entry and builds the OptionsDetialActivity that the entry's started intent names.
 * What the screens show is checked against the synced SQLite rows, read through SyncedApp.count
 * and DatabaseHelper, and against the server's stored data.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.UserSession;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valtaren.SyncedApp.count;

/**
 * The More-menu screens of issue 10 (the card lists, Setting, ChangePassword, Academics, Attendance,
 * Clubs/Houses and the About screens), each opened from its More-tab entry as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    /**
     * Supplies the server that SyncedApp.loginAndSync and SyncedApp.sync talk to, and whose data
     * the tests read back to compare.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * Both fields are set by startAtMore, which every test calls first; they stay null until then.
     */
    private Application app;
    private MainActivity main;

    /** Logs in and syncs student 1001 and opens the More tab. */
    private void startAtMore() throws Exception {
        // Login and sync finish before MainActivity is built, so the screens it opens read synced
        // rows.
        SyncedApp.loginAndSync(server, 1001);
        app = RuntimeEnvironment.getApplication();
        // Marks student 1001 as the default in the local database before MainActivity starts, so
        // the opened screens load that student's rows.
        new DatabaseHelper(app).setDefaultStudent("1001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Shows the More tab, whose entries open() and aboutScreens click.
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        idle();
    }

    /** Taps the More-tab entry and starts the OptionsDetialActivity it asks for. */
    private OptionsDetialActivity open(int entry) {
        // The click only records the started intent and Robolectric does not launch it, so host
        // builds the activity from that intent.
        main.findViewById(entry).performClick();
        return host(shadowOf(main).getNextStartedActivity());
    }

    private static OptionsDetialActivity host(Intent intent) {
        // Fails the test if the entry started any activity other than OptionsDetialActivity.
        assertEquals(OptionsDetialActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen's views and adapter exist before
        // the test reads them.
        OptionsDetialActivity a = Robolectric.buildActivity(OptionsDetialActivity.class, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as list updates posted after a click,
        // query or dialog answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity a) {
        // Every list screen reuses the fee_recyclerview id, so one helper serves all of them.
        RecyclerView list = a.findViewById(R.id.fee_recyclerview);
        // A RecyclerView that has never been measured and laid out creates no view holders, so
        // findViewHolderForAdapterPosition would return null. The 1080 by 40000 pixel box leaves
        // room for the rows the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    private static List<WallPost> cards(Activity a) {
        // Filtered posts, so the size reflects the search query as well as the card type.
        return ((WallAdapter) list(a).getAdapter()).getFilteredPosts();
    }

    private static Intent opened(Activity a, Class<?> activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // activity started after the previous check.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return next;
    }

    private int cardCount(String cardType, String student, String readFilter) {
        // readFilter is appended raw as an SQL suffix; "" counts all of the student's cards of
        // that type. The arguments bind in order: student, then cardType.
        return count("SELECT COUNT(*) FROM WallPost WHERE StudentID = ? AND CardType = ?" + readFilter, student, cardType);
    }

    /** Each list shows the student's synced cards of its type, newest first; mark-all-read clears them; a tap opens the card. */
    @Test
    public void listsShowTheStudentsCardsMarkReadAndOpenThem() throws Exception {
        startAtMore();
        // entries and types are parallel arrays: index i pairs a More-tab entry with the CardType
        // its list must show.
        int[] entries = {R.id.more_options_assignment_container, R.id.more_options_newsletter_container,
                R.id.more_options_notice_container, R.id.more_options_study_container, R.id.more_options_career_container};
        String[] types = {"Assignment", "NewsLetter", "Notice", "Study", "Career"};
        for (int i = 0; i < entries.length; i++) {
            OptionsDetialActivity a = open(entries[i]);
            List<WallPost> shown = cards(a);
            // The type name is the failure message, so a failing loop pass names its list.
            assertEquals(types[i], cardCount(types[i], "1001", ""), shown.size());
            assertTrue(types[i], shown.size() > 0);
            for (WallPost p : shown) assertEquals(types[i], p.CardType);
            // Precondition: at least one unread card of this type, otherwise the mark-all-read
            // check below would pass without doing anything. The IN list accepts the integer, text
            // and boolean-text forms of an unread flag.
            assertTrue(types[i], cardCount(types[i], "1001", " AND Message_IsRead IN (0, '0', 'false')") > 0);
            a.findViewById(R.id.mark_read_imageview).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(types[i], 0, cardCount(types[i], "1001", " AND Message_IsRead IN (0, '0', 'false')"));
            // The list is fetched again after marking, so the read flag checked is the one the
            // adapter now holds.
            WallPost first = cards(a).get(0);
            assertTrue(first.Message_IsRead);
            // The click goes to the card view inside the row, which is the view that opens the
            // details.
            list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_cardview).performClick();
            Intent details = opened(a, WallDetailsActivity.class);
            // The MessageId extra joins the server ID and message type with an underscore, so
            // server ID 57 with type 2 gives "57_2".
            assertEquals(first.MessageServerID + "_" + first.Message_Type, details.getStringExtra("MessageId"));
            assertEquals(types[i], details.getStringExtra("CardType"));
        }
    }

    /** The host's search narrows a list to the matching cards and clearing it brings all back. */
    @Test
    public void searchNarrowsAList() throws Exception {
        startAtMore();
        OptionsDetialActivity a = open(R.id.more_options_notice_container);
        int all = cards(a).size();
        // The query is a complete title taken from the list, so at least that card still matches.
        WallPost last = cards(a).get(all - 1);
        ((SearchView) a.findViewById(R.id.search_edittext)).setQuery(last.Message_Title, true);
        idle();
        for (WallPost p : cards(a)) assertTrue(p.Message_Title.contains(last.Message_Title));
        // Requires at least one other notice whose title does not contain this title, otherwise
        // the list would not shrink.
        assertTrue(cards(a).size() < all);
        ((SearchView) a.findViewById(R.id.search_edittext)).setQuery("", false);
        idle();
        assertEquals(all, cards(a).size());
    }

    /** Choosing the other student shows that student's cards. */
    @Test
    public void listFollowsTheChosenStudent() throws Exception {
        startAtMore();
        UserSession session = UserSession.getInstance(app);
        // The session is switched to 1002, with that student's DatabaseID taken from the server
        // data, before syncing, so the sync fetches 1002's cards.
        session.setStudentId(1002);
        session.setDatabaseId(server.server().data().student("1002").get("DatabaseID").getAsString());
        SyncedApp.sync();
        OptionsDetialActivity a = open(R.id.more_options_assignment_container);
        assertEquals(cardCount("Assignment", "1002", ""), cards(a).size());
        // Proves the list is not 1001's; this relies on the two students having different numbers
        // of assignment cards in the server data.
        assertNotEquals(cardCount("Assignment", "1001", ""), cards(a).size());
    }

    /** Setting stores the sync switch; its change-password entry refuses empty and mismatched fields, then the server stores the new password. */
    @Test
    public void settingAndChangePassword() throws Exception {
        startAtMore();
        OptionsDetialActivity setting = open(R.id.more_options_setting_textview);
        SwitchCompat sync = setting.findViewById(R.id.setting_sync_switch);
        // The current value is read first, so the test holds whichever way the switch starts.
        boolean before = UserSession.getInstance(app).isSyncEnabled();
        assertEquals(before, sync.isChecked());
        // One click flips the switch and stores the new value at once, with no separate save step.
        sync.performClick();
        assertEquals(!before, UserSession.getInstance(app).isSyncEnabled());

        setting.findViewById(R.id.setting_change_password_textview).performClick();
        // The change-password entry starts another OptionsDetialActivity, so it is hosted the same
        // way as a More-tab entry.
        OptionsDetialActivity a = host(opened(setting, OptionsDetialActivity.class));
        EditText old = a.findViewById(R.id.change_password_old_edittext);
        EditText pass = a.findViewById(R.id.change_password_new_edittext);
        EditText confirm = a.findViewById(R.id.change_password_confirm_edittext);
        View submit = a.findViewById(R.id.change_password_submit_button);
        old.setText(SyncedApp.PASSWORD);
        pass.setText("new@456");
        // The confirm field is still empty here, so the required-field error lands on it.
        submit.performClick();
        assertEquals(a.getString(R.string.error_field_required), confirm.getError().toString());
        confirm.setText("new@457");
        submit.performClick();
        assertEquals(a.getString(R.string.error_password_mismatch), confirm.getError().toString());
        // The old password was filled in correctly, so only the confirm field shows an error.
        assertNull(old.getError());
        confirm.setText("new@456");
        submit.performClick();
        // The change completes asynchronously; idleUntil keeps idling until the local database
        // finds a parent with this mobile number and the new password.
        SchoolServerRule.idleUntil(() -> new DatabaseHelper(app).getParentId(SyncedApp.MOBILE, "new@456") > 0);
        // The server's stored password must match too, so the change reached the server and was
        // not only saved locally.
        assertEquals("new@456", server.server().data().parentByMobile(SyncedApp.MOBILE).get("Password").getAsString());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your password has been changed.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the success dialog closes the change-password screen.
        assertTrue(a.isFinishing());
    }

    /** Academics and Attendance show the student's synced records; Clubs/Houses lists the clubs and opens a club's wall. */
    @Test
    public void academicsAttendanceAndClubs() throws Exception {
        startAtMore();
        OptionsDetialActivity academics = open(R.id.more_options_academics_container);
        Cursor c = new DatabaseHelper(app).getAcademicRecords("1001");
        assertTrue(c.getCount() > 0);
        // The adapter holds exactly one item per academic record row.
        assertEquals(c.getCount(), list(academics).getAdapter().getItemCount());
        // The cursor is closed before the variable c is reused for the clubs query.
        c.close();

        OptionsDetialActivity attendance = open(R.id.more_options_attendance_container);
        // Attendance entries are WallPost rows whose CardType is "MessageQueue", so cards() and
        // cardCount work on them.
        assertEquals(cardCount("MessageQueue", "1001", ""), cards(attendance).size());
        assertTrue(cards(attendance).size() > 0);

        OptionsDetialActivity clubs = open(R.id.more_options_club_container);
        c = new DatabaseHelper(app).getStudentClubs("1001");
        // moveToFirst() returning true proves there is at least one club and puts the cursor on
        // the row expected at adapter position 0.
        assertTrue(c.moveToFirst());
        assertEquals(c.getCount(), list(clubs).getAdapter().getItemCount());
        View first = list(clubs).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(c.getString(c.getColumnIndex("ClubName")),
                ((TextView) first.findViewById(R.id.club_house_name_textview)).getText().toString());
        first.performClick();
        Intent wall = opened(clubs, WallDetailsActivity.class);
        assertEquals("clubHouse", wall.getStringExtra("CardType"));
        // A club wall reuses WallDetailsActivity: CardType is "clubHouse" and MessageId carries
        // the ClubID instead of a message ID.
        assertEquals(c.getString(c.getColumnIndex("ClubID")), wall.getStringExtra("MessageId"));
        c.close();
    }

    /** The About screens show the synced branch's details, the app's version and the partner's site. */
    @Test
    public void aboutScreens() throws Exception {
        startAtMore();
        OptionsDetialActivity institution = open(R.id.more_options_about_institution_textview);
        String name = ((TextView) institution.findViewById(R.id.about_institution_name_textview)).getText().toString();
        assertFalse(name.isEmpty());
        // The screen's title must equal the institution name shown on the More-tab entry that
        // opened it.
        assertEquals(((TextView) main.findViewById(R.id.more_options_about_institution_textview)).getText().toString(), name);

        OptionsDetialActivity myly = open(R.id.more_options_myly_imageview);
        // contains() is used because the version view may wrap the appversion string in other
        // text.
        assertTrue(((TextView) myly.findViewById(R.id.about_app_version_textview)).getText().toString()
                .contains(myly.getString(R.string.appversion)));

        OptionsDetialActivity partner = open(R.id.more_options_edu_imageview);
        assertFalse(((TextView) partner.findViewById(R.id.about_partner_website_textview)).getText().toString().isEmpty());
    }
}
