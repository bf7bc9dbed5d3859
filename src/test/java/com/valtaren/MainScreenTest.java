/*
 * Robolectric tests for MainActivity: its tabs, the wall list and its cards, the unread badge, the
 * floating menu of rights, the More tab and student switcher, deleted children and push routing.
 * Most tests start from wall(): SyncedApp.login stores a logged-in parent, the activity opens as
 * Login opens it, the sync alert is confirmed, and the SyncIntentService the activity queued is
 * run by runStartedSync, because Robolectric only records started services. Server-side changes go
 * through changeOnServer, which stamps _updated so the next SyncedApp.sync brings them.
 * UserSession and DatabaseHelper are opened on the same application as the activity, so the tests
 * read the student choice and stored posts it wrote. Screens opened by taps are checked through
 * the queued start intents, taken one by one by next().
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valtaren.fragment.HomeFragment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.SyncSpinnerDialog;
import unnamed.UserSession;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue [D]: MainActivity's tabs, the wall, the More tab, the badge, the floating menu, student choice and push routing. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * JUnit builds a new test object, and so a new rule and server, for each test.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Singletons shared with the activity: the selected student, database id and flags the tests
     * assert on.
     */
    private final UserSession session = UserSession.getInstance(app);
    private final DatabaseHelper db = new DatabaseHelper(app);

    // ------------------------------------------------------------------------------------ helpers

    private static void idle() {
        // 50 ms of main-looper time runs posted UI work; network answers take longer, hence the
        // idleUntil waits elsewhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private ActivityController<MainActivity> open(Intent intent) {
        // setup() runs create, start and resume, so the activity is on screen before the idle.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    /** MainActivity as LoginActivity opens it. */
    private ActivityController<MainActivity> openFromLogin() {
        // isFromLogin makes MainActivity pick a student and ask to sync, as after a real login.
        return open(new Intent(app, MainActivity.class).putExtra("isFromLogin", true));
    }

    /** The app's start: login, MainActivity chooses Rohan (1001) and syncs; then the wall with its cards. */
    private MainActivity wall() throws Exception {
        // login, open, confirm the sync alert for the first child, run the sync, then switch to
        // the wall tab and wait for its cards, which load asynchronously.
        SyncedApp.login(server);
        MainActivity a = openFromLogin().get();
        confirm();
        runStartedSync();
        a.findViewById(R.id.ic_home_imageview).performClick();
        SchoolServerRule.idleUntil(() -> cards(a).size() > 5);
        return a;
    }

    /** Runs the SyncIntentService start the screens asked for (as Android would), if any. */
    private Intent runStartedSync() throws InterruptedException {
        // Takes queued service starts until a SyncIntentService appears; other starts ahead of it
        // are consumed and dropped. Returns the intent the sync ended with, or null when no sync
        // was asked for.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent().getClassName().equals(SyncIntentService.class.getName())) {
                Intent end = SyncedApp.run(s);
                idle();
                return end;
            }
        }
        return null;
    }

    private static HomeFragment home(MainActivity a) {
        // The wall tab is found among the attached fragments; it is an error if the pager has not
        // created it.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no wall tab");
    }

    private static RecyclerView list(MainActivity a) {
        return home(a).getView().findViewById(R.id.wall_recyclerview);
    }

    private static List<WallPost> cards(MainActivity a) {
        // The list as shown, after any search filter, not all stored posts.
        return ((WallAdapter) list(a).getAdapter()).getFilteredPosts();
    }

    /**
     * Returns the first card that matches both type and title; cards with the same title but
     * another type are skipped.
     */
    private static int indexOf(MainActivity a, String cardType, String title) {
        List<WallPost> posts = cards(a);
        for (int i = 0; i < posts.size(); i++) {
            if (posts.get(i).CardType.equals(cardType) && posts.get(i).Message_Title.equals(title)) return i;
        }
        throw new AssertionError("no card " + cardType + " " + title);
    }

    /** Taps a view of a card on the wall, as the user does, after scrolling to it. */
    private static void tap(MainActivity a, String cardType, String title, int viewId) {
        int i = indexOf(a, cardType, title);
        RecyclerView rv = list(a);
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled and idled first.
        rv.scrollToPosition(i);
        idle();
        View v = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId);
        // A hidden view would still accept performClick, so visibility is asserted to tap only
        // what a user could.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        idle();
    }

    private static String text(View parent, int id) {
        TextView t = parent.findViewById(id);
        // A view that is not shown gives null, so empty() treats hidden and blank text alike.
        return t.isShown() ? t.getText().toString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Intent next(Activity a) {
        // Each call removes one intent from the queue, so successive calls see the opened screens
        // in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen opened");
        return i;
    }

    private static void assertOpens(Intent i, Class<?> screen, String key, String value) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(value, i.getStringExtra(key));
    }

    /** The last alert shown (the screens' own spinners are dialogs too). */
    private static AlertDialog dialog() {
        // Spinners are Dialogs but not AlertDialogs and are skipped; returns null when no alert
        // was ever shown.
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) last = (AlertDialog) d;
        return last;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** MainActivity's sync spinner is up. */
    private static boolean spinnerShown(MainActivity a) throws Exception {
        // The spinner is a private field, reached by reflection; renaming it makes these tests
        // throw NoSuchFieldException.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("loadingDialog");
        f.setAccessible(true);
        return ((SyncSpinnerDialog) f.get(a)).isShowing();
    }

    private static String badge(MainActivity a) {
        TextView t = a.findViewById(R.id.home_read_dot_imageview);
        // A hidden badge reads as "", which is also what the tests expect when nothing is unread.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private String unreadInDb(String studentId) {
        // Counts the student's unread posts with no DateKey, or whose DateKey (yyyymmdd) is at
        // most 15 days ahead and whose EndDateKey is today or later: a post starting 10 days ahead
        // counts, one starting 16 days ahead or ended yesterday does not. The count is returned as
        // text to compare with the badge.
        Cursor c = db.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM WallPost WHERE StudentID = ? AND Message_IsRead = 0"
                + " AND (DateKey IS NULL OR (DateKey <= strftime('%Y%m%d', 'now', 'localtime', '+15 days')"
                + " AND EndDateKey >= strftime('%Y%m%d', 'now', 'localtime')))", new String[]{studentId});
        c.moveToFirst();
        String n = c.getString(0);
        c.close();
        return n;
    }

    private static int drawableOf(MainActivity a, int viewId) {
        // getCreatedFromResId tells which resource set the icon, so selected and plain icons can
        // be told apart.
        return shadowOf(((ImageView) a.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> fabLabels(MainActivity a) {
        FloatingActionMenu menu = a.findViewById(R.id.floating_menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            // Buttons without a label are left out, so only the right entries are listed.
            if (v instanceof FloatingActionButton && ((FloatingActionButton) v).getLabelText() != null) {
                labels.add(((FloatingActionButton) v).getLabelText());
            }
        }
        // A hidden menu returns an empty list, since the user sees no rights.
        return menu.getVisibility() == View.VISIBLE ? labels : new ArrayList<>();
    }

    private static void tapFab(MainActivity a, String label) {
        FloatingActionMenu menu = a.findViewById(R.id.floating_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            // Every button with that label is clicked; a missing label clicks nothing and a later
            // next() then fails.
            if (v instanceof FloatingActionButton && label.equals(((FloatingActionButton) v).getLabelText())) v.performClick();
        }
        idle();
    }

    /** Changes a server record of the student and stamps it as changed now, so the next sync brings it. */
    private void changeOnServer(String list, String idField, String id, String student, String field, boolean value) {
        SchoolData data = server.server().data();
        for (JsonElement e : data.records(list)) {
            JsonObject r = e.getAsJsonObject();
            // With a student given, only records whose _students JSON text contains that id
            // change; null changes every record with the id. The match is on text, so "1001"
            // inside a longer id would also match.
            if (id.equals(SchoolData.str(r, idField)) && (student == null || r.get("_students").toString().contains(student))) {
                r.addProperty(field, value);
                // A fresh _updated stamp is what makes the next sync fetch the record.
                r.addProperty("_updated", data.stamp());
            }
        }
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void afterLoginFirstChildIsChosenSyncedWithSpinnerAndWallShowsAllCardsNewestFirst() throws Exception {
        SyncedApp.login(server);
        MainActivity a = openFromLogin().get();

        assertEquals(1001, session.getStudentId());
        assertEquals("7", session.getDatabaseId());
        Cursor s = db.getStudent("1001");
        s.moveToFirst();
        // The child picked after login is marked default in the local table.
        assertEquals(1, s.getInt(s.getColumnIndex("isDefault")));
        s.close();
        assertEquals(a.getString(R.string.msg_sync), message(dialog()));
        // Confirming the alert starts the sync and shows the spinner; running the sync hides it.
        confirm();
        assertTrue(spinnerShown(a));
        runStartedSync();
        assertFalse(spinnerShown(a));

        a.findViewById(R.id.ic_home_imageview).performClick();
        // More than 30 cards means the full seeded data set has loaded, not a partial list.
        SchoolServerRule.idleUntil(() -> cards(a).size() > 30);
        Set<String> types = new HashSet<>();
        for (WallPost p : cards(a)) types.add(p.CardType);
        // The wall must contain at least one card of each of these types from the seeded data.
        for (String t : new String[]{"Message", "MessageQueue", "Event", "Gallery", "Fee", "Fees Receipt", "Fees Reminder",
                "Fees Refund", "Assignment", "NewsLetter", "Notice", "Study", "Career", "Holiday", "Time Table", "Exam",
                "Exam Result", "Club House", "Student Group", "Quiz", "ParentSurvey", "Test Reminder", "Payment Reminder",
                "StudentMigration"}) {
            assertTrue(t, types.contains(t));
        }
        // newest first: the exam result of 28 March 2025, the oldest the promotion of April 2024
        assertEquals("Exam Result", cards(a).get(0).CardType);
        assertEquals("Promotion to Class 6", cards(a).get(cards(a).size() - 1).Message_Title);
        // each card drawn with its content and its action, unread ones with their dot
        RecyclerView rv = list(a);
        int unreadShown = 0;
        for (int i = 0; i < cards(a).size(); i++) {
            rv.scrollToPosition(i);
            idle();
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            WallPost p = cards(a).get(i);
            // endsWith because the title view may add text before the post title.
            assertTrue(text(card, R.id.wall_title_textview).endsWith(p.Message_Title));
            assertFalse(p.CardType, empty(text(card, R.id.wall_post_date_textView)));
            // Every card but Holiday shows a reply or update action text.
            assertTrue(p.CardType, p.CardType.equals("Holiday") || !empty(text(card, R.id.wall_reply_text_view))
                    || !empty(text(card, R.id.wall_update_textview)));
            if (p.CardType.equals("Fee")) assertFalse(empty(text(card, R.id.wall_fee_detail_due_date_textview)));
            boolean dot = card.findViewById(R.id.wall_read_dot_imageview).getVisibility() == View.VISIBLE;
            // The unread dot is shown exactly when the post is unread.
            assertEquals(!p.Message_IsRead, dot);
            if (dot) unreadShown++;
        }
        assertTrue(unreadShown > 0);
        assertEquals(unreadInDb("1001"), badge(a));
    }

    @Test
    public void tappingCardsOpensTheirScreensWithIdTypeAndPostAndTheBadgeDrops() throws Exception {
        MainActivity a = wall();
        int unread = Integer.parseInt(badge(a));

        // Opening an unread message marks it read, so the badge drops by one; its MessageId joins
        // the server id and card type.
        tap(a, "Message", "Maths homework", R.id.wall_cardview);
        Intent i = next(a);
        assertOpens(i, WallDetailsActivity.class, "MessageId", "312_Message");
        assertEquals("Message", i.getStringExtra("CardType"));
        assertEquals(unread - 1, Integer.parseInt(badge(a)));

        // Fee cards open from their second bottom icon, and their MessageId is the plain server
        // id.
        tap(a, "Fee", "Term 3 Tuition Fee", R.id.wall_bottom_icon_container2);
        assertOpens(next(a), WallDetailsActivity.class, "MessageId", "321");

        tap(a, "Exam Result", "Half-Yearly Examination", R.id.wall_cardview);
        i = next(a);
        assertOpens(i, WallDetailsActivity.class, "CardType", "Exam Result");
        // Exam result cards pass the whole post as a serialized extra.
        assertEquals("Half-Yearly Examination", ((WallPost) i.getSerializableExtra("WallPost")).Message_Title);

        tap(a, "Quiz", "General Knowledge Quiz", R.id.wall_cardview);
        i = next(a);
        assertOpens(i, QuizActivity.class, "OptionType", "Quiz");
        // Quiz cards pass the id both as the MessageId string and inside the serialized post.
        assertEquals("371", i.getStringExtra("MessageId"));
        assertEquals(371, ((WallPost) i.getSerializableExtra("WallPost")).MessageServerID);

        tap(a, "ParentSurvey", "Parent satisfaction survey 2024", R.id.wall_bottom_icon_container2);
        assertOpens(next(a), SurveyActivity.class, "OptionType", "ParentSurvey");
    }

    @Test
    public void wallSearchPullToRefreshMarkAllReadAndGalleryLike() throws Exception {
        MainActivity a = wall();
        int all = cards(a).size();
        SearchView search = home(a).getView().findViewById(R.id.search_edittext);

        // A two-letter query is refused with a toast and leaves the list as it was.
        search.setQuery("sp", true);
        idle();
        assertEquals(a.getString(R.string.msg_search_error), ShadowToast.getTextOfLatestToast());
        assertEquals(all, cards(a).size());
        search.setQuery("Sports", true);
        SchoolServerRule.idleUntil(() -> cards(a).size() < all && !cards(a).isEmpty());
        // Each result holds the word in its title or body.
        for (WallPost p : cards(a)) assertTrue(p.Message_Title + " " + p.Message_Body, (p.Message_Title + p.Message_Body).contains("Sports"));
        // The accepted query is saved as a search keyword and comes first when read back.
        Cursor k = db.getSearchKeywords();
        assertTrue(k.moveToFirst());
        assertEquals("Sports", k.getString(k.getColumnIndex("searchKeyword")));
        k.close();
        // Clearing the query restores every card.
        search.setQuery("", false);
        idle();
        assertEquals(all, cards(a).size());

        SwipeRefreshLayout swipe = home(a).getView().findViewById(R.id.wall_swipeRefreshLayout);
        // The refresh listener is private, so it is fetched by reflection and called as a pull
        // gesture would.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
        assertTrue(spinnerShown(a));
        // The refresh starts a sync whose end intent carries EXTRA_STATUS; when it is handled the
        // progress bar hides again.
        assertTrue(runStartedSync().hasExtra(SyncIntentService.EXTRA_STATUS));
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());

        assertFalse(badge(a).isEmpty());
        // Mark-all-read asks first; after confirming, the badge empties and the database has no
        // unread posts left for the student.
        home(a).getView().findViewById(R.id.mark_read_imageview).performClick();
        idle();
        assertEquals(a.getString(R.string.msg_mark_all_read), message(dialog()));
        confirm();
        assertEquals("", badge(a));
        assertEquals("0", unreadInDb("1001"));

        WallPost album = cards(a).get(indexOf(a, "Gallery", "Annual Sports Day 2024"));
        // messageCount holds the album's like count before the tap.
        int likes = album.messageCount;
        tap(a, "Gallery", "Annual Sports Day 2024", R.id.wall_advt_attachment_imageview);
        // The tapped album's like count goes up by one after the server answers; the index is
        // looked up again because the list may be rebuilt.
        SchoolServerRule.idleUntil(() -> cards(a).get(indexOf(a, "Gallery", "Annual Sports Day 2024")).messageCount == likes + 1);
        // The last recorded call must be the like, sent with the album's GalleryMasterID.
        JsonObject call = server.server().calls().get(server.server().calls().size() - 1);
        assertEquals("PostGalleryMasterLike", SchoolData.str(call, "Method"));
        assertEquals("401", SchoolData.str(call.getAsJsonObject("Body"), "GalleryMasterID"));
        assertEquals("0", cards(a).get(indexOf(a, "Gallery", "Annual Sports Day 2024")).Message_Type);
    }

    /** A search that finds two timetables shows each of them once. */
    @Test
    public void wallSearchShowsEachFoundTimetableOnce() throws Exception {
        // A second timetable is added as a copy of 151 with id 153, so the seeded data now holds
        // two.
        JsonObject second = server.server().data().find("TimeTableStatus", "TimeTableMaster_ID", "151").deepCopy();
        second.addProperty("TimeTableMaster_ID", 153);
        server.server().data().records("TimeTableStatus").add(second);
        MainActivity a = wall();
        ((SearchView) home(a).getView().findViewById(R.id.search_edittext)).setQuery("Time Table", true);
        SchoolServerRule.idleUntil(() -> !cards(a).isEmpty());
        Set<Integer> timetables = new HashSet<>();
        // Set.add returns false on a duplicate, so a timetable shown twice fails the assertion.
        for (WallPost p : cards(a)) assertTrue(p.CardType + " " + p.MessageServerID, !p.CardType.equals("Time Table") || timetables.add(p.MessageServerID));
        assertEquals(Set.of(151, 153), timetables);
    }

    /** An advertisement's card shows its whole description, however many lines it has. */
    @Test
    public void advertisementCardShowsItsWholeText() throws Exception {
        // The end date is moved far ahead so the advertisement is still current when the wall
        // loads.
        JsonObject advert = server.server().data().find("Advertisement", "Advt_ID", "81");
        advert.addProperty("Advt_EndDate", "2099-03-31T00:00:00");
        advert.addProperty("Advt_Description", "Books for every age.<br>10-20% off.<br>16-20 December.<br>In the school hall.");
        MainActivity a = wall();
        int i = indexOf(a, "Advertisement", "Book Fair in the school hall");
        list(a).scrollToPosition(i);
        // A longer idle lets the multi-line text lay out before it is read; each <br> must become
        // a line break.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Books for every age.\n10-20% off.\n16-20 December.\nIn the school hall.",
                text(list(a).findViewHolderForAdapterPosition(i).itemView, R.id.wall_post_deatil_textview));
    }

    @Test
    public void tabsSwitchWithTheirIconAndBackClosesMenuThenAsksOnceThenExits() throws Exception {
        MainActivity a = wall();
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.container);
        // Pager pages: 0 More, 1 wall, 2 events, 3 gallery; the wall is shown first.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_notification_selected, drawableOf(a, R.id.ic_home_imageview));
        a.findViewById(R.id.ic_event_imageview).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_event_selected, drawableOf(a, R.id.ic_event_imageview));
        // Choosing a tab swaps in its selected icon and reverts the previous tab's icon.
        assertEquals(R.drawable.ic_action_notification, drawableOf(a, R.id.ic_home_imageview));
        a.findViewById(R.id.ic_gallery_imageview).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_gallery_selected, drawableOf(a, R.id.ic_gallery_imageview));
        a.findViewById(R.id.ic_nine_dot_imageview).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_action_home_selected, drawableOf(a, R.id.ic_nine_dot_imageview));
        assertEquals(R.drawable.ic_action_gallery, drawableOf(a, R.id.ic_gallery_imageview));

        FloatingActionMenu menu = a.findViewById(R.id.floating_menu);
        // Opened without animation; the longer idle lets the menu settle before its state is
        // checked.
        menu.open(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isOpened());
        // Back first closes the open menu, then shows the exit toast, and only a third press
        // finishes.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isOpened());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void floatingMenuShowsTheRightsTheServerGivesAndOpensTheirScreens() throws Exception {
        MainActivity a = wall();
        // The floating menu lists the rights the server grants student 1001, in this order.
        assertEquals(List.of("Pay Fees", "Send Request", "Compose Message", "Apply For Leave"), fabLabels(a));

        tapFab(a, "Pay Fees");
        Intent i = next(a);
        assertOpens(i, OptionsDetialActivity.class, "OptionType", "DueFeeList");
        // Pay Fees passes no fee: MessageServerID "-1" and amount 0.0.
        assertEquals("-1", i.getStringExtra("MessageServerID"));
        assertEquals(0.0, i.getDoubleExtra("feeAmount", -1), 0);
        tapFab(a, "Send Request");
        assertOpens(next(a), OptionsDetialActivity.class, "OptionType", "SendSpecialReuqest");
        tapFab(a, "Compose Message");
        assertEquals(ComposeMessaActivity.class.getName(), next(a).getComponent().getClassName());
        tapFab(a, "Apply For Leave");
        assertOpens(next(a), OptionsDetialActivity.class, "OptionType", "ApplyLeave");

        // the school withdraws two rights: they go at the next sync; without any right the menu hides
        changeOnServer("Menu", "MenuID", "41", "1001", "MenuIsActive", false);
        changeOnServer("Menu", "MenuID", "14", "1001", "MenuIsActive", false);
        SyncedApp.sync();
        idle();
        assertEquals(List.of("Compose Message", "Apply For Leave"), fabLabels(a));
        changeOnServer("Menu", "MenuID", "45", "1001", "MenuIsActive", false);
        changeOnServer("Menu", "MenuID", "12", "1001", "MenuIsActive", false);
        SyncedApp.sync();
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.floating_menu).getVisibility());
    }

    @Test
    public void moreTabSwitchesTheChildForEveryTab() throws Exception {
        MainActivity a = wall();
        a.findViewById(R.id.ic_nine_dot_imageview).performClick();
        // Row 0 is the current child; other children stay hidden until the arrow opens the list.
        assertEquals(View.VISIBLE, row(a, 0).getVisibility());
        assertEquals(View.GONE, row(a, 1).getVisibility());
        a.findViewById(R.id.child_arrow_down_imageview).performClick();
        assertEquals(View.VISIBLE, row(a, 1).getVisibility());
        assertEquals("Maya", ((TextView) row(a, 1).findViewById(R.id.student_name_textview)).getText().toString());

        // Choosing the second child switches the session to 1002 (same database id 7), shows the
        // spinner and starts a sync for that student.
        row(a, 1).findViewById(R.id.student_name_textview).performClick();
        idle();
        assertEquals(1002, session.getStudentId());
        assertEquals("7", session.getDatabaseId());
        assertTrue(spinnerShown(a));
        Intent sync = shadowOf(app).peekNextStartedService();
        assertEquals("1002", sync.getStringExtra("com.valtaren.service.extra.StudentId"));
        runStartedSync();
        assertFalse(spinnerShown(a));
        // the wall, the badge, the menu rights and the switcher now follow Maya
        SchoolServerRule.idleUntil(() -> containsTitle(cards(a), "Spelling Bee practice"));
        // A card only student 1001 has must be gone from the wall.
        assertFalse(containsTitle(cards(a), "General Knowledge Quiz"));
        assertEquals(unreadInDb("1002"), badge(a));
        // Student 1002 lacks the GPS tracking right, so that entry hides.
        assertEquals(View.GONE, a.findViewById(R.id.more_options_gps_track_container).getVisibility());
        // The edit button shows only on the selected child's row.
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.student_edit_button).getVisibility());
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.student_edit_button).getVisibility());
    }

    @Test
    public void moreEntriesOpenTheirScreensAndSettingsLogoutReturnsToLogin() throws Exception {
        MainActivity a = wall();
        a.findViewById(R.id.ic_nine_dot_imageview).performClick();
        Object[][] entries = {
                {R.id.more_options_attendance_container, OptionsDetialActivity.class, "Attendance"},
                {R.id.more_options_newsletter_textview, OptionsDetialActivity.class, "Newsletter"},
                {R.id.more_options_assignment_container, OptionsDetialActivity.class, "Assignment"},
                {R.id.more_options_exam_result_container, OptionsDetialActivity.class, "ExamResultList"},
                {R.id.more_options_time_table_container, OptionsDetialActivity.class, "TimeTable"},
                {R.id.more_options_academics_container, OptionsDetialActivity.class, "academics"},
                {R.id.more_options_club_container, OptionsDetialActivity.class, "Club/Houses"},
                {R.id.more_options_send_request_container, OptionsDetialActivity.class, "SendRequestList"},
                {R.id.more_options_fee_textview, OptionsDetialActivity.class, "Fee"},
                {R.id.more_options_gps_track_container, OptionsDetialActivity.class, "selectRoute"},
                {R.id.more_options_quiz_container, QuizActivity.class, "QuizList"},
                {R.id.more_options_notice_container, OptionsDetialActivity.class, "NoticeList"},
                {R.id.more_options_study_container, OptionsDetialActivity.class, "StudyMaterialList"},
                {R.id.more_options_career_container, OptionsDetialActivity.class, "CareerList"},
                {R.id.more_options_survey_container, SurveyActivity.class, "ParentSurveyList"},
                {R.id.more_options_message_container, OptionsDetialActivity.class, "Messages"},
                {R.id.more_options_about_institution_textview, OptionsDetialActivity.class, "AboutInstitution"},
                {R.id.more_options_myly_imageview, OptionsDetialActivity.class, "AboutMyly"},
                {R.id.more_options_edu_imageview, OptionsDetialActivity.class, "AboutPartner"}};
        // Each entry must be visible and open its screen with the listed OptionType.
        for (Object[] e : entries) {
            View v = a.findViewById((Integer) e[0]);
            assertTrue(e[2] + " shown", v.isShown());
            v.performClick();
            assertOpens(next(a), (Class<?>) e[1], "OptionType", (String) e[2]);
        }
        a.findViewById(R.id.more_options_about_institution_textview).performClick();
        // About Institution also passes the branch id.
        assertEquals("3", next(a).getStringExtra("BranchId"));
        ((View) a.findViewById(R.id.child_container)).findViewById(R.id.student_edit_button).performClick();
        // The first edit button under the switcher opens the Profile screen.
        assertOpens(next(a), OptionsDetialActivity.class, "OptionType", "Profile");

        a.findViewById(R.id.more_options_setting_textview).performClick();
        Intent setting = next(a);
        assertOpens(setting, OptionsDetialActivity.class, "OptionType", "Setting");
        // An OK result from Settings logs out: Login opens with isUserLogout and MainActivity
        // finishes.
        shadowOf(a).receiveResult(setting, Activity.RESULT_OK, null);
        idle();
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isUserLogout", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void childDeletedOnServerIsRemovedAfterTheAlertThenTheNextChildThenLogin() throws Exception {
        MainActivity a = wall();
        // A null student changes the record for 1001 whatever its _students list holds.
        changeOnServer("StudentSettings", "StudentID", "1001", null, "StudentSoftDelete", true);
        SyncedApp.sync();
        idle();
        // The alert names the deleted child; only after confirming is the student removed and the
        // next one chosen and synced.
        assertEquals(a.getString(R.string.child_deleted_msg, "Rohan Fernandes"), message(dialog()));
        confirm();
        assertFalse(db.getStudent("1001").moveToFirst());
        assertEquals(1002, session.getStudentId());
        runStartedSync();
        SchoolServerRule.idleUntil(() -> containsTitle(cards(a), "Spelling Bee practice"));

        // the last child goes too: back to login
        changeOnServer("StudentSettings", "StudentID", "1002", null, "StudentSoftDelete", true);
        // When the last child is deleted, confirming the alert returns to Login as on logout.
        SyncedApp.sync();
        idle();
        assertEquals(a.getString(R.string.child_deleted_msg, "Maya Fernandes"), message(dialog()));
        confirm();
        Intent login = next(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isUserLogout", false));
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------------------------ push

    private static Bundle push(String type, String... keyValues) {
        // MemberID 1001 and DataId 7 match the logged-in student; the early suggestionDate is
        // older than the stored data, so such pushes open without a sync.
        Bundle b = new Bundle();
        b.putString("MessageType", type);
        b.putString("MemberID", "1001");
        b.putString("com.valtaren.service.extra.DataId", "7");
        b.putString("suggestionDate", "2024-01-01T00:00:00");
        // keyValues are read as key, value pairs and override the defaults; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return b;
    }

    /** The tap on the push's notification reaching the open MainActivity; runs the sync it starts first, if any. */
    private Intent tapPush(ActivityController<MainActivity> c, Bundle push) throws InterruptedException {
        // newIntent delivers the push to the running activity, as a tap on its notification would.
        c.newIntent(new Intent(app, MainActivity.class).putExtra("pushBundle", push));
        idle();
        runStartedSync();
        return next(c.get());
    }

    @Test
    public void pushNewerThanTheStoredDataSyncsFirstThenOpensTheItem() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // A new message 314 is stamped now, so it is newer than anything stored.
        JsonObject message = server.server().data().find("Message", "MessageID", "312").deepCopy();
        message.addProperty("MessageID", 314);
        message.addProperty("Message_Title", "Sports Day timings");
        message.addProperty("_updated", server.server().data().stamp());
        server.server().data().records("Message").add(message);

        // a cold start from the notification
        Bundle b = push("Message", "serverID", "314", "suggestionDate", message.get("_updated").getAsString());
        MainActivity a = open(new Intent(app, MainActivity.class).putExtra("pushBundle", b)).get();
        // Nothing opens until the sync ends; the sync's end intent carries the push bundle back to
        // the activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(spinnerShown(a));
        Intent end = runStartedSync();
        assertEquals("Message", end.getBundleExtra("pushBundle").getString("MessageType"));
        Intent i = next(a);
        assertOpens(i, WallDetailsActivity.class, "MessageId", "314_Message");
        // The item opens on the wall tab and is then in the local database.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.container)).getCurrentItem());
        Cursor stored = db.getMessageDetail("1001", "314", "Message", "Message");
        assertTrue(stored.moveToFirst());
        stored.close();

        // an item already stored opens at once, without a sync
        Bundle old = push("attendance", "serverID", "131");
        // The activity is not kept, so its started intent is read from the application's queue.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("pushBundle", old)).setup();
        idle();
        assertOpens(shadowOf(app).getNextStartedActivity(), WallDetailsActivity.class, "MessageId", "131_attendance");

        // a push without a type syncs its student first too, and opens nothing
        MainActivity untyped = open(new Intent(app, MainActivity.class).putExtra("pushBundle", push(null))).get();
        assertTrue(spinnerShown(untyped));
        runStartedSync();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        // Exam 261 is cancelled on the server before the first sync, so its stored post is titled
        // "Exam Cancelled".
        changeOnServer("ExamNew", "Exam_ID", "261", "1001", "Exam_IsCancelled", true);
        SyncedApp.loginAndSync(server, 1001);
        // The start without extras still queues a sync, which runs here so the routing below
        // begins with nothing pending.
        ActivityController<MainActivity> c = open(new Intent(app, MainActivity.class));
        runStartedSync();
        MainActivity a = c.get();

        assertOpens(tapPush(c, push("Message", "serverID", "311")), WallDetailsActivity.class, "MessageId", "311_Message");
        assertOpens(tapPush(c, push("EventCreate", "MainServerID", "102")), WallDetailsActivity.class, "CardType", "Event");
        assertOpens(tapPush(c, push("gallaryupdaion", "MainServerID", "401")), WallDetailsActivity.class, "MessageId", "401");
        assertOpens(tapPush(c, push("NEWSLETTER", "serverID", "91")), WallDetailsActivity.class, "MessageId", "91_NewsLetter");
        // Parent messages open the compose screen for the employee in the stored thread.
        assertOpens(tapPush(c, push("Parent Message", "MainServerID", "PM-1001-0403")), ComposeMessaActivity.class,
                "EmployeeId", "201");
        Intent quiz = tapPush(c, push("QuizCreate", "MainServerID", "371"));
        assertOpens(quiz, QuizActivity.class, "OptionType", "Quiz");
        assertEquals("General Knowledge Quiz", ((WallPost) quiz.getSerializableExtra("WallPost")).Message_Title);
        // made by the sync itself: no suggestionDate
        Bundle conflict = push("SurveyResultConflict", "serverID", "391");
        // The key is removed so this push carries no date to compare.
        conflict.remove("suggestionDate");
        assertOpens(tapPush(c, conflict), SurveyActivity.class, "OptionType", "SurveyResult");
        Intent exam = tapPush(c, push("ExamcreateV2", "serverID", "261"));
        assertEquals("Exam Cancelled", ((WallPost) exam.getSerializableExtra("WallPost")).Message_Title);
        Intent other = tapPush(c, push("other result published", "MainServerID", "181"));
        assertEquals("Term 1 co-curricular grades", ((WallPost) other.getSerializableExtra("WallPost")).Message_Title);
        assertOpens(tapPush(c, push("paymentreminder", "serverID", "471")), WallDetailsActivity.class, "CardType",
                "Payment Reminder");
        // A route push opens route selection without any id.
        assertOpens(tapPush(c, push("route")), OptionsDetialActivity.class, "OptionType", "selectRoute");
        // A holiday push only moves the pager to the events tab.
        c.newIntent(new Intent(app, MainActivity.class).putExtra("pushBundle", push("Holiday", "serverID", "141")));
        idle();
        runStartedSync();
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.container)).getCurrentItem());
        // a push for the other child switches to that child first
        assertOpens(tapPush(c, push("attendance", "serverID", "132", "MemberID", "1002")), WallDetailsActivity.class,
                "MessageId", "132_attendance");
        assertEquals(1002, session.getStudentId());
    }

    // ------------------------------------------------------------------------------------ student choice

    @Test
    public void theDefaultChildIsTakenWithoutAskingAndAnOnlyChildIsMadeDefault() throws Exception {
        SyncedApp.login(server);
        // A stored default child is taken without the sync alert, and its sync starts at once.
        db.setDefaultStudent("1002");
        openFromLogin();
        assertEquals(1002, session.getStudentId());
        assertNull(dialog());
        assertEquals("1002", shadowOf(app).getNextStartedService().getStringExtra("com.valtaren.service.extra.StudentId"));

        // With the selection cleared and child 1002 deleted, the only child left is made default,
        // and the sync alert is shown again.
        session.clearSelectedStudent();
        db.deleteStudent("1002");
        openFromLogin();
        assertEquals(1001, session.getStudentId());
        Cursor s = db.getStudent("1001");
        s.moveToFirst();
        assertEquals(1, s.getInt(s.getColumnIndex("isDefault")));
        s.close();
        assertEquals(app.getString(R.string.msg_sync), message(dialog()));
    }

    private static boolean containsTitle(List<WallPost> posts, String title) {
        // Compares whole titles, not parts of them.
        for (WallPost p : posts) if (title.equals(p.Message_Title)) return true;
        return false;
    }

    /** A row of the More tab's child switcher. */
    private static View row(MainActivity a, int i) {
        // Rows are the switcher's children, in the order the switcher lists them.
        return ((android.view.ViewGroup) a.findViewById(R.id.child_container)).getChildAt(i);
    }
}
