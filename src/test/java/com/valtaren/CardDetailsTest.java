/*
 * Robolectric tests of WallDetailsActivity, the screen that shows one wall card's details. Each
 * test logs a student in and syncs through SyncedApp against the server that SchoolServerRule
 * runs, sometimes after editing the server's records first. It then opens a card from the wall, a
 * club wall, a list or a push bundle. Robolectric only records startActivity, so tap and similar
 * steps read the recorded intent and build the next activity by hand. Rows, attachments, dialogs
 * and the database's read flags are read back with small helpers and compared with the expected
 * values.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.valtaren.fragment.ClubHouseWallFragment;
import com.valtaren.fragment.EventDetailsFragment;
import com.valtaren.fragment.ExamResultDetailFragment;
import com.valtaren.fragment.FeeDetailsFragment;
import com.valtaren.fragment.GalleryDetailsFragment;
import com.valtaren.fragment.MessageDetailFragment;
import com.valtaren.fragment.TeacherProfileFragment;
import com.valtaren.fragment.TimeTableFragment;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.UserSession;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7 [F]: card details in WallDetailsActivity, opened from the wall, the lists and pushes. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsTest {

    /**
     * Tests change records through server().data() before loginAndSync, or before a later sync, so
     * the app picks the change up.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * Used for intents, the database helper and the session; all share Robolectric's one
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks already queued on the main looper, which is where clicks and deliveries land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wall (MainActivity's first tab) once its cards are in. */
    private static MainActivity wall() throws InterruptedException {
        // setup runs create, start and resume, so the wall starts loading at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.wall_recyclerview);
        // Cards arrive after setup returns, so idleUntil polls until the adapter holds more than
        // two of them.
        SchoolServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        return main;
    }

    /** Taps a view of a card in a wall list and starts, as Android would, the screen the tap opens. */
    private static <T extends Activity> T tap(Activity host, RecyclerView list, String cardType, int id, int viewId, Class<T> next) {
        List<WallPost> posts = ((WallAdapter) list.getAdapter()).getFilteredPosts();
        // Stays -1 when no card matches; with several matches the last one wins.
        int position = -1;
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).CardType.equals(cardType) && posts.get(i).MessageServerID == id) position = i;
        }
        // findViewHolderForAdapterPosition returns only holders that are laid out, so the list is
        // scrolled there and the layout pass run first.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
        // Robolectric starts no activity on a tap; the intent is only recorded here and taken off
        // the list.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The next screen is built from the recorded intent, extras included, as Android would
        // start it.
        T screen = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * A card opens from its wall_cardview, the view a user taps on the wall.
     */
    private static WallDetailsActivity openCard(Activity main, String cardType, int id) {
        return tap(main, main.findViewById(R.id.wall_recyclerview), cardType, id, R.id.wall_cardview, WallDetailsActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "label | value" of each list_item_label_value row (or the text of a header) in a container. */
    private static List<String> rows(Activity activity, int containerId) {
        // Plain TextView children are headers such as a day name; every other child is a
        // label/value row read from its two text views.
        ViewGroup container = activity.findViewById(containerId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.row_label_textview)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.row_value_textview)).getText());
        }
        // Rows keep their on-screen order, so comparisons with a list also check the order.
        return rows;
    }

    /** The names of the attachment rows in a container. */
    private static List<String> files(Activity activity, int containerId) {
        // Each child is an attachment row; only its title text is kept.
        ViewGroup container = activity.findViewById(containerId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.attachment_title_textview)).getText().toString());
        }
        return names;
    }

    /** Whether the student's wall card (CardType, server id) is read, as the wall's own query gives it. */
    private boolean isRead(String cardType, int id) {
        // Uses the wall's own query for the logged-in student, so read state is judged as the wall
        // shows it.
        Cursor c = new DatabaseHelper(app).getPostsByCardType("" + UserSession.getInstance(app).getStudentId(), cardType);
        try {
            while (c.moveToNext()) {
                // The card is found by server id; Message_IsRead of 1 means read, any other value
                // unread.
                if (c.getInt(c.getColumnIndex("MessageServerID")) == id) return c.getInt(c.getColumnIndex("Message_IsRead")) == 1;
            }
            // A missing card fails the test rather than reading as unread.
            throw new AssertionError("no " + cardType + " " + id);
        } finally {
            // Closes the cursor on every exit, the early return and the thrown error included.
            c.close();
        }
    }

    private static String dialogText() {
        // Only the latest dialog counts; null comes back when none was shown or it has been
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of a standard AlertDialog.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static FloatingActionButton fab(Activity activity, String label) {
        // The floating menu must show before its buttons are searched.
        FloatingActionMenu menu = activity.findViewById(R.id.floating_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // Buttons are picked by their label text; other children of the menu are skipped.
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                return (FloatingActionButton) child;
            }
        }
        // An absent label fails the test, so a bare fab call serves as a check that the button
        // exists.
        throw new AssertionError("no " + label + " button");
    }

    @Test
    public void messageLikeCardsShowTheirRecordWithAttachmentsAndAreMarkedRead() throws Exception {
        // The book fair advert ran until March 2025; the school extends it, so its card is on the wall.
        server.server().data().find("Advertisement", "Advt_ID", "81").addProperty("Advt_EndDate", "2099-03-31T00:00:00");
        // Logs in as member 1001 and syncs the wall's data into the database.
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = wall();
        // Each row gives the card type, server id, expected title and the one expected attachment
        // name, or null for none.
        String[][] cards = {{"NewsLetter", "91", "December Newsletter", "December newsletter.txt"},
                {"Notice", "96", "Term 3 fee deadline", "Fee schedule.txt"},
                {"Assignment", "121", "Homework-Fractions worksheet", "Fractions worksheet.txt"},
                {"Study", "451", "Fractions - revision notes", "Fractions revision notes.txt"},
                {"Career", "461", "Careers in science: meet a scientist", "Careers in science.txt"},
                {"StudentMigration", "11", "Promotion to Class 6", null},
                {"Message", "311", "Winter uniform from 9 December", "Winter uniform circular.txt"},
                {"Advertisement", "81", "Book Fair in the school hall", "Book list.txt"}};
        for (String[] card : cards) {
            int id = Integer.parseInt(card[1]);
            // Before opening, the advert card already reads as read and every other card as
            // unread.
            boolean advert = card[0].equals("Advertisement");
            assertEquals(card[0], advert, isRead(card[0], id));
            WallDetailsActivity detail = openCard(main, card[0], id);
            assertTrue(card[0], detail.currentFragment instanceof MessageDetailFragment);
            assertEquals(card[2], text(detail, R.id.message_detail_title_textview));
            assertFalse(card[0], text(detail, R.id.message_detail_textview).isEmpty());
            // A null name means no attachment rows at all.
            assertEquals(card[0], card[3] == null ? Arrays.asList() : Arrays.asList(card[3]), files(detail, R.id.message_detail_attachment_container));
            // Opening a detail marks its card read.
            assertTrue(card[0], isRead(card[0], id));
        }
    }

    @Test
    public void eachCardTypeOpensItsFragment() {
        // Some MessageId values carry a suffix after an underscore, so one CardType such as
        // Message opens different fragments: 401_leave and 402_Special Request give event details,
        // 311_admin message details.
        Object[][] cases = {{"Gallery", "401", GalleryDetailsFragment.class}, {"Event", "101", EventDetailsFragment.class},
                {"Message", "401_leave", EventDetailsFragment.class}, {"Message", "402_Special Request", EventDetailsFragment.class},
                {"MessageQueue", "131_attendance", EventDetailsFragment.class}, {"Message", "311_admin", MessageDetailFragment.class},
                {"MessageQueue", "133_Late", MessageDetailFragment.class}, {"Advertisement", "81_Advertisement", MessageDetailFragment.class},
                {"StudentMigration", "11_TC", MessageDetailFragment.class}, {"Fee", "321", FeeDetailsFragment.class},
                {"Time Table", "151", TimeTableFragment.class}, {"Exam", "161", ExamResultDetailFragment.class},
                {"Exam Result", "171", ExamResultDetailFragment.class}, {"StudentExamResult", "191", ExamResultDetailFragment.class},
                {"TeacherProfile", "201", TeacherProfileFragment.class}, {"clubHouse", "63", ClubHouseWallFragment.class},
                {"Student Group", "731", EventDetailsFragment.class}, {"Club House", "641", EventDetailsFragment.class},
                {"Fees Reminder", "341", FeeDetailsFragment.class}, {"Test Reminder", "481", EventDetailsFragment.class},
                {"Payment Reminder", "471", EventDetailsFragment.class}};
        for (Object[] c : cases) {
            WallPost post = new WallPost();
            post.CardType = (String) c[0];
            Intent intent = new Intent(app, WallDetailsActivity.class).putExtra("CardType", (String) c[0]).putExtra("MessageId", (String) c[1]);
            // These two types get a plain String as the WallPost extra, not a WallPost object.
            if (c[0].equals("TeacherProfile") || c[0].equals("clubHouse")) intent.putExtra("WallPost", "Name");
            else intent.putExtra("WallPost", post);
            // Only create() is run, so the check reads currentFragment as onCreate leaves it,
            // before any loading.
            WallDetailsActivity detail = Robolectric.buildActivity(WallDetailsActivity.class, intent).create().get();
            assertEquals(c[0] + " " + c[1], c[2], detail.currentFragment.getClass());
            // The search bar (with mark all read) belongs to the club/house wall only.
            assertEquals(c[0] + "", c[0].equals("clubHouse") ? View.VISIBLE : View.GONE, detail.findViewById(R.id.searchview_container).getVisibility());
        }
        // With no extras at all the screen finishes itself and sets no fragment.
        WallDetailsActivity none = Robolectric.buildActivity(WallDetailsActivity.class, new Intent(app, WallDetailsActivity.class)).create().get();
        assertTrue(none.isFinishing());
        assertNull(none.currentFragment);
    }

    @Test
    public void messageOffersReplyToItsTeacherUnlessRepliesAreBlocked() throws Exception {
        // Message 312 comes from a teacher; 311, an admin broadcast, is used for the no-reply case
        // below.
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity detail = openCard(wall(), "Message", 312);
        View reply = detail.findViewById(R.id.message_detail_reply_button);
        assertEquals(View.VISIBLE, reply.getVisibility());
        // Reply starts ComposeMessaActivity addressed to the card's teacher, employee id 201.
        reply.performClick();
        Intent compose = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComposeMessaActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("201", compose.getStringExtra("EmployeeId"));
        assertEquals("Mrs. Priya Nair", compose.getStringExtra("EmployeeName"));

        // The school blocks replies to it: the next sync brings that, and the card opens without Reply.
        JsonObject message = server.server().data().find("Message", "MessageID", "312");
        // The change and a fresh _updated stamp are set together so the next sync treats the
        // record as updated.
        message.addProperty("IsReplyBlocked", true);
        message.addProperty("_updated", server.server().data().stamp());
        while (shadowOf(app).getNextStartedService() != null) ;
        // Leftover started-service intents are drained just before this, so only what the sync
        // itself starts is queued afterwards.
        SyncedApp.sync();
        detail = openCard(wall(), "Message", 312);
        // The card is reopened from a new wall so it is read from the synced database.
        assertEquals(View.GONE, detail.findViewById(R.id.message_detail_reply_button).getVisibility());
        // An admin broadcast takes no reply either.
        assertEquals(View.GONE, openCard(wall(), "Message", 311).findViewById(R.id.message_detail_reply_button).getVisibility());
    }

    @Test
    public void timeTableListsTheWeekFromTodayWithSubjectsAndTeachers() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // The timetable card is unread until its details are opened.
        assertFalse(isRead("Time Table", 151));
        WallDetailsActivity detail = openCard(wall(), "Time Table", 151);
        assertTrue(isRead("Time Table", 151));

        // Rohan has periods on Monday (1) and Tuesday (2); Sunday (7) is off. The list starts at today.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // Calendar's DAY_OF_WEEK runs Sunday=1 to Saturday=7; (d+5)%7+1 turns that into Monday=1
        // to Sunday=7, e.g. Sunday 1 gives 6%7+1=7 and Monday 2 gives 7%7+1=1.
        List<Integer> order = new ArrayList<>();
        // Walks seven days from today, wrapping 7 to 1 through day%7+1, and keeps only Monday,
        // Tuesday and Sunday, the days with rows; on a Tuesday the order is 2, 7, 1.
        for (int i = 0, day = today; i < 7; i++, day = day % 7 + 1) if (day == 1 || day == 2 || day == 7) order.add(day);
        List<String> expected = new ArrayList<>();
        for (int day : order) {
            // Only today's header gets the " (Today)" suffix.
            String name = new String[]{"Monday", "Tuesday", "", "", "", "", "Sunday"}[day - 1] + (day == today ? " (Today)" : "");
            expected.add(name);
            if (day == 1) expected.addAll(Arrays.asList("Period 1\n08:30 AM - 09:15 AM | Mathematics\nMrs. Priya Nair",
                    "Period 2\n09:15 AM - 10:00 AM | Science\nMr. John D'Souza", "Period 3\n10:20 AM - 11:05 AM | English\nMs. Kavita Rao"));
            if (day == 2) expected.addAll(Arrays.asList("Period 1\n08:30 AM - 09:15 AM | Science\nMr. John D'Souza",
                    "Period 2\n09:15 AM - 10:00 AM | Mathematics\nMrs. Priya Nair"));
            // A day off shows one row with "No classes" as label and an empty value.
            if (day == 7) expected.add("No classes | ");
        }
        assertEquals(expected, rows(detail, R.id.time_table_container));

        // Its floating menu writes to a teacher, asks for leave, sends a request or pays fees.
        fab(detail, "Compose Message").performClick();
        // The Compose Message button starts ComposeMessaActivity.
        assertEquals(ComposeMessaActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        fab(detail, "Apply For Leave").performClick();
        // The leave button passes OptionType ApplyLeave with the intent it starts.
        assertEquals("ApplyLeave", shadowOf(detail).getNextStartedActivity().getStringExtra("OptionType"));
    }

    @Test
    public void examCardListsItsSubjectsWithDates() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity detail = openCard(wall(), "Exam", 161);
        assertEquals("Half-Yearly Examination", text(detail, R.id.exam_detail_title_textview));
        // Each row has the subject as label and the date plus time range as value.
        assertEquals(Arrays.asList("Mathematics | 16 Sep 2024\n09:00 AM - 11:00 AM", "Science | 18 Sep 2024\n09:00 AM - 11:00 AM"),
                rows(detail, R.id.exam_detail_row_container));
        assertEquals(Arrays.asList("Half-yearly timetable.txt"), files(detail, R.id.exam_detail_attachment_container));
        assertTrue(isRead("Exam", 161));
    }

    @Test
    public void resultCardsShowEverySubjectsMarksAndGrades() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = wall();
        WallDetailsActivity detail = openCard(main, "Exam Result", 171);
        // An admin exam result row has grade, class average and maximum score in its label and
        // marks out of the maximum as its value.
        assertEquals(Arrays.asList("Mathematics\nGrade: A\nAverage Score: 71.5, Maximum Score: 97 | 84 / 100",
                "Science\nGrade: B+\nAverage Score: 69, Maximum Score: 95 | 78 / 100"), rows(detail, R.id.exam_detail_row_container));
        assertTrue(isRead("Exam Result", 171));

        // A result of the newer exam module, not an admin one: the student's own marks and grades.
        detail = openCard(main, "Exam Result", 271);
        assertEquals(Arrays.asList("Mathematics-Theory\nGrade: A1 | 88 / 100", "Science-Theory\nGrade: B1 | 74 / 80",
                "Science-Practical\nGrade: A2 | 18 / 20"), rows(detail, R.id.exam_detail_row_container));
        assertTrue(isRead("Exam Result", 271));

        // Result 181 names the exam in the subject view and lists numbered subjects with a grade
        // only, no marks.
        detail = openCard(main, "Exam Result", 181);
        assertEquals("Half-Yearly Examination", text(detail, R.id.exam_detail_subject_textview));
        assertEquals(Arrays.asList("1. Art and Craft | A", "2. Music | B+", "3. Physical Education | A+"),
                rows(detail, R.id.exam_detail_row_container));
        assertTrue(isRead("Exam Result", 181));
    }

    @Test
    public void resultNotificationsOpenTheResultWithItsMarks() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // The controller is kept so newIntent can hand pushes to the same running MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Each row gives the push MessageType, the result's server id and the first row its detail
        // must show.
        String[][] pushes = {{"resultpublishV2", "271", "Mathematics-Theory\nGrade: A1 | 88 / 100"},
                {"other result published", "181", "1. Art and Craft | A"}};
        for (String[] push : pushes) {
            while (shadowOf(main.get()).getNextStartedActivity() != null) ;
            // The bundle carries the keys the app reads from a push; MemberID picks the student
            // the push is for.
            Bundle bundle = new Bundle();
            bundle.putString("MessageType", push[0]);
            bundle.putString("MainServerID", push[1]);
            bundle.putString("MemberID", "1001");
            bundle.putString("com.valtaren.service.extra.DataId", "7");
            bundle.putString("suggestionDate", "2024-01-01T00:00:00");
            // The push arrives through newIntent under the pushBundle extra, as a tap on a
            // notification does for a running activity.
            main.newIntent(new Intent(app, MainActivity.class).putExtra("pushBundle", bundle));
            idle();
            // MainActivity answers the push by starting WallDetailsActivity; the recorded intent
            // is built into it.
            WallDetailsActivity detail = Robolectric.buildActivity(WallDetailsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
            assertEquals(push[0], push[2], rows(detail, R.id.exam_detail_row_container).get(0));
        }
    }

    @Test
    public void studentResultFilesOpenWithTheirReportCard() throws Exception {
        // Member 1002, a different student, has the StudentExamResult cards.
        SyncedApp.loginAndSync(server, 1002);
        MainActivity main = wall();
        WallDetailsActivity detail = openCard(main, "StudentExamResult", 191);
        assertEquals("The report card is attached.", text(detail, R.id.exam_detail_textview));
        assertEquals(Arrays.asList("Unit Test 2 report card.txt"), files(detail, R.id.exam_detail_attachment_container));
        assertTrue(isRead("StudentExamResult", 191));
        // Only the read flag of result 301 is checked.
        openCard(main, "StudentExamResult", 301);
        assertTrue(isRead("StudentExamResult", 301));
    }

    @Test
    public void teacherProfileFromTheTeacherListShowsSubjectsAndPeriodsAndWrites() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // ComposeMessaActivity lists the teachers the student can write to.
        ComposeMessaActivity compose = Robolectric.buildActivity(ComposeMessaActivity.class).setup().get();
        idle();
        RecyclerView teachers = compose.findViewById(R.id.teacher_recyclerview);
        // Tapping the first teacher's picture opens the profile in WallDetailsActivity.
        teachers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.teacher_profile_imageview).performClick();
        WallDetailsActivity detail = Robolectric.buildActivity(WallDetailsActivity.class, shadowOf(compose).getNextStartedActivity()).setup().get();
        assertEquals("Mr. John D'Souza", text(detail, R.id.teacher_profile_name_textview));
        assertEquals("Science", text(detail, R.id.teacher_profile_subject_textview));
        // Each period row has the day and period as label and the subject as value.
        assertEquals(Arrays.asList("Monday\nPeriod 2, 09:15 AM - 10:00 AM | Science", "Tuesday\nPeriod 1, 08:30 AM - 09:15 AM | Science"),
                rows(detail, R.id.teacher_profile_period_container));
        detail.findViewById(R.id.teacher_profile_message_button).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComposeMessaActivity.class.getName(), write.getComponent().getClassName());
        // The profile's message button writes to the shown teacher, employee id 202.
        assertEquals("202", write.getStringExtra("EmployeeId"));
    }

    /** More → Clubs/Houses → the club, as the app opens it. */
    private WallDetailsActivity openClubWall(String name) throws InterruptedException {
        // The Club/Houses option lists the clubs in a RecyclerView reused under the
        // fee_recyclerview id.
        OptionsDetialActivity clubs = Robolectric.buildActivity(OptionsDetialActivity.class,
                new Intent(app, OptionsDetialActivity.class).putExtra("OptionType", "Club/Houses")).setup().get();
        RecyclerView list = clubs.findViewById(R.id.fee_recyclerview);
        // Every row whose name matches is clicked; each row must be laid out or its holder lookup
        // returns null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.club_house_name_textview)).getText().toString())) row.performClick();
        }
        WallDetailsActivity wall = Robolectric.buildActivity(WallDetailsActivity.class, shadowOf(clubs).getNextStartedActivity()).setup().get();
        RecyclerView posts = wall.findViewById(R.id.recyclerView);
        // The club's posts load after setup, so the wall is returned once at least one is in.
        SchoolServerRule.idleUntil(() -> posts.getAdapter().getItemCount() > 0);
        return wall;
    }

    @Test
    public void clubWallShowsItsPostsAndSearchesThem() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity wall = openClubWall("Robotics Club");
        assertEquals("Robotics Club", wall.getSupportActionBar().getTitle().toString());
        WallAdapter adapter = (WallAdapter) ((RecyclerView) wall.findViewById(R.id.recyclerView)).getAdapter();
        // Only one post belongs to this club before any search.
        assertEquals(1, adapter.getItemCount());
        assertEquals("Robotics Club demo", adapter.getFilteredPosts().get(0).Message_Title);
        fab(wall, "Send Request");

        SearchView search = wall.findViewById(R.id.search_edittext);
        // A query of " ab " is refused with msg_search_error and saves no suggestion.
        search.setQuery(" ab ", true);
        idle();
        assertEquals(wall.getString(R.string.msg_search_error), dialogText());
        assertEquals(0, search.getSuggestionsAdapter().getCount());

        // A query that matches nothing shows msg_search_no_record and empties the list.
        search.setQuery("sports", true);
        SchoolServerRule.idleUntil(() -> wall.getString(R.string.msg_search_no_record).equals(dialogText()));
        assertEquals(0, adapter.getItemCount());

        search.setQuery("demo", true);
        SchoolServerRule.idleUntil(() -> adapter.getItemCount() == 1);
        // The suggestions cursor holds the keywords of earlier searches.
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        List<String> words = new ArrayList<>();
        // moveToPosition(-1) puts the cursor before its first row so the loop reads every row.
        for (suggestions.moveToPosition(-1); suggestions.moveToNext(); ) words.add(suggestions.getString(suggestions.getColumnIndex("searchKeyword")));
        // Exactly the two accepted queries are kept; the refused one is not.
        assertTrue(words.toString(), words.containsAll(Arrays.asList("sports", "demo")) && words.size() == 2);

        // Clearing the query without submitting brings the full list back.
        search.setQuery("", false);
        idle();
        assertEquals(1, adapter.getItemCount());
    }

    /** A study post the school shares with the club opens its details from the club's wall. */
    @Test
    public void clubWallOpensSharedStudyPost() throws Exception {
        // Sharing study post 451 with club 63 before the sync puts it on the club's wall.
        server.server().data().find("StudyDetail", "Study_ID", "451").addProperty("ClubMasterID", "63");
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity wall = openClubWall("Robotics Club");
        // The study post is tapped on the club wall's own list, not on the main wall.
        WallDetailsActivity detail = tap(wall, wall.findViewById(R.id.recyclerView), "Study", 451, R.id.wall_cardview, WallDetailsActivity.class);
        assertEquals("Fractions - revision notes", text(detail, R.id.message_detail_title_textview));
    }

    @Test
    public void clubWallMarksAllReadAndLikes() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity wall = openClubWall("Robotics Club");
        // Album 402 is unread before mark-all-read.
        assertFalse(isRead("Gallery", 402));
        assertTrue(wall.findViewById(R.id.mark_read_imageview).isShown());
        // Mark-all-read asks first; the positive button of that dialog confirms it.
        wall.findViewById(R.id.mark_read_imageview).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(isRead("Gallery", 402));
        // Album 401 is not on this club's wall, so it stays unread.
        assertFalse(isRead("Gallery", 401));
        // Once the fragment counts no unread posts, a second tap is refused with
        // msg_mark_all_read_error.
        SchoolServerRule.idleUntil(() -> wall.currentFragment.getUnreadCount() == 0);
        wall.findViewById(R.id.mark_read_imageview).performClick();
        assertEquals(wall.getString(R.string.msg_mark_all_read_error), dialogText());

        RecyclerView posts = wall.findViewById(R.id.recyclerView);
        WallPost album = ((WallAdapter) posts.getAdapter()).getFilteredPosts().get(0);
        // The bottom icon container of a card is its like control.
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_bottom_icon_container).performClick();
        // The like lands when the app sets the album's Message_Type to "0"; its count is then 1.
        SchoolServerRule.idleUntil(() -> "0".equals(album.Message_Type));
        assertEquals(1, album.messageCount);
        boolean liked = false;
        // The server's GalleryLike records visible to 1001 must include this student's like of
        // album 402.
        for (JsonObject like : server.server().data().visible("GalleryLike", "1001")) {
            liked |= "402".equals(like.get("GalleryMasterID").getAsString()) && "1001".equals(like.get("StudentMasterID").getAsString());
        }
        assertTrue(liked);
    }

    /** A turned screen shows the one detail it had, the one its search bar and mark-read act on. */
    @Test
    public void turnedScreenKeepsItsOneDetail() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // No WallPost extra is given; the card is found by MessageId and CardType alone.
        Intent intent = new Intent(app, WallDetailsActivity.class).putExtra("MessageId", "102").putExtra("CardType", "Event");
        ActivityController<WallDetailsActivity> detail = Robolectric.buildActivity(WallDetailsActivity.class, intent).setup();
        // recreate stands in for turning the screen: the activity is destroyed and built again
        // with its saved state.
        detail.recreate();
        idle();
        List<Fragment> shown = detail.get().getSupportFragmentManager().getFragments();
        // After recreation the fragment manager holds only one fragment, the one the screen points
        // to.
        assertEquals(1, shown.size());
        assertSame(shown.get(0), detail.get().currentFragment);
    }

    /** A card type the screen has no detail for: its search bar, mark-read and a sync leave it open. */
    @Test
    public void cardWithoutADetailKeepsItsBarsWorking() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // Holiday is a card type the screen has no detail fragment for.
        Intent intent = new Intent(app, WallDetailsActivity.class).putExtra("MessageId", "141").putExtra("CardType", "Holiday");
        WallDetailsActivity detail = Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().get();
        // Focusing the search field on this card shows msg_no_record.
        detail.findViewById(R.id.search_src_text).requestFocus();
        assertEquals(detail.getString(R.string.msg_no_record), dialogText());
        ((SearchView) detail.findViewById(R.id.search_edittext)).setQuery("", false);
        // Mark-all-read has nothing to act on and shows its error.
        detail.findViewById(R.id.mark_read_imageview).performClick();
        assertEquals(detail.getString(R.string.msg_mark_all_read_error), dialogText());
        SyncedApp.sync();
        idle();
        // A sync while this card is open leaves the screen open.
        assertFalse(detail.isFinishing());
    }

    /** A like given in a search changes that album only; the club's other album stays in the full list. */
    @Test
    public void clubWallLikeInASearchKeepsTheOtherPosts() throws Exception {
        // Moving album 401 into club 63 gives the club wall two albums.
        server.server().data().find("Gallery", "GallaryID", "401").addProperty("GallaryClass_ClubHouseID", 63);
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity wall = openClubWall("Robotics Club");
        RecyclerView posts = wall.findViewById(R.id.recyclerView);
        WallAdapter adapter = (WallAdapter) posts.getAdapter();
        SchoolServerRule.idleUntil(() -> adapter.getItemCount() == 2);
        // A copy of the full list, taken before searching, to compare with once the search is
        // cleared.
        List<WallPost> all = new ArrayList<>(adapter.getFilteredPosts());
        SearchView search = wall.findViewById(R.id.search_edittext);
        // Searching for the second album's title narrows the list to that album.
        search.setQuery(all.get(1).Message_Title, true);
        SchoolServerRule.idleUntil(() -> adapter.getItemCount() == 1);
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_bottom_icon_container).performClick();
        // The copy holds the same WallPost objects as the adapter, so the like shows up on
        // all.get(1).
        SchoolServerRule.idleUntil(() -> "0".equals(all.get(1).Message_Type));
        search.setQuery("", false);
        idle();
        // After the search is cleared the full list comes back in the same order, with the same
        // objects.
        assertEquals(all, adapter.getFilteredPosts());
    }

    @Test
    public void shownRecordReloadsAfterASync() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        WallDetailsActivity detail = openCard(wall(), "Message", 312);
        // The shown message's body is changed and stamped as updated on the server.
        JsonObject message = server.server().data().find("Message", "MessageID", "312");
        message.addProperty("Message_Body", "Worksheet received, thank you.");
        message.addProperty("_updated", server.server().data().stamp());
        while (shadowOf(app).getNextStartedService() != null) ;
        SyncedApp.sync();
        // The open detail reloads its record after the sync and shows the new body without being
        // reopened.
        SchoolServerRule.idleUntil(() -> text(detail, R.id.message_detail_textview).equals("Worksheet received, thank you."));
    }
}
