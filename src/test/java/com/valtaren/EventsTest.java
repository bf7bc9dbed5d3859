/*
 * Robolectric tests of the events tab, its calendar and list, and the detail screen that dated,
 * request and wall cards open. Each test seeds records into the rule's school server, logs in and
 * syncs through SyncedApp, then builds MainActivity or WallDetailsActivity and drives it by
 * clicks, touch events and idling the main looper. Records added before loginAndSync are part of
 * that sync; the first holiday-notification test adds its holiday after it and relies on the
 * pushed section's sync. The view helpers search only the EventFragment's views, cards() reads the
 * adapter's filtered posts, and isRead checks the app's own database.
 */
package com.valtaren;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.google.gson.JsonObject;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.valtaren.service.MylyGcmListenerService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue [E]: the events tab (EventFragment) and the detail screen of dated and request cards (EventDetailsFragment). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * JUnit rule holding the fake school server; tests read and edit its records through
     * server().data() and build expected URLs from its url().
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * Application from Robolectric's runtime, used for resources, system services, started-service
     * checks and direct database reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openEventsTab or by a test before any of tab(), list(), tapCard() or the activity
     * checks run, since they all read it.
     */
    private MainActivity main;

    /** A day counted from today, at midnight. */
    private static Calendar day(int fromToday) {
        // Zeroes the time fields before shifting, so day(1) is tomorrow at 00:00; add() rolls into
        // the next month or year where needed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /**
     * Locale.US keeps month and weekday names such as "Dec" or "Mon" the same as the expected
     * strings whatever the device locale.
     */
    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** Adds a record to the server's data as the school would, changed now. */
    private void add(String list, String json) {
        // Gson's fromJson reads these lenient literals with unquoted names and single-quoted
        // strings into a JsonObject.
        JsonObject record = new Gson().fromJson(json, JsonObject.class);
        // The server's current stamp marks the record as changed, so the next sync picks it up;
        // records added after a sync stay unseen until another sync runs.
        record.addProperty("_updated", server.server().data().stamp());
        server.server().data().records(list).add(record);
    }

    private void addEvent(int id, String title, Calendar from, Calendar to, String fromTime, boolean deleted) {
        // Dates go in as midnight timestamps and the end time is fixed at 05:00 PM; deleted fills
        // IsDeleted, which the app shows as a cancelled event.
        add("Event", "{Event_ID: " + id + ", StudentID: 1001, Event_Title: '" + title + "', Event_Description: 'At school',"
                + " FromDate: '" + format("yyyy-MM-dd'T'00:00:00", from) + "', FromTime: '" + fromTime + "', ToDate: '"
                + format("yyyy-MM-dd'T'00:00:00", to) + "', ToTime: '05:00 PM', CreatedDate: 'Mon, 02 Dec', CreatedTime:"
                + " '10:15 AM', Event_AllDay: false, IsDeleted: " + deleted + ", Event_CreatedBy: 204}");
    }

    private void addHoliday(int id, String name, Calendar date) {
        // Holidays carry no student field, unlike events, which name student 1001.
        add("HolidayMaster", "{Holiday_ID: " + id + ", Holiday_Name: '" + name + "', Holiday_Date: '"
                + format("yyyy-MM-dd'T'00:00:00", date) + "', Holiday_Description: 'School closed',"
                + " Holiday_CreatedOn: '2024-11-20T10:00:00', Holiday_CreatedBy: 204}");
    }

    /** MainActivity as the app starts it after login, switched to its events tab. */
    private void openEventsTab() throws InterruptedException {
        // setup() takes the activity through create, start and resume before the events icon is
        // clicked; idling the main looper runs the tasks the click posts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_event_imageview).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A view of the events tab (the wall tab has views of the same ids). */
    private <T extends View> T tab(int id) {
        // Returns the first EventFragment's view; the search is needed because the wall tab reuses
        // the same ids, and it fails with an AssertionError before the events tab exists.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.valtaren.fragment.EventFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no events tab");
    }

    private RecyclerView list() {
        return tab(R.id.event_recycler_view);
    }

    private TextView emptyView() {
        return tab(R.id.empty_view);
    }

    private CompactCalendarView calendar() {
        return tab(R.id.compactcalendar_view);
    }

    private String title() {
        return ((TextView) tab(R.id.calendar_title_textview)).getText().toString();
    }

    /** The titles of the cards the list shows. */
    private List<String> cards() {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's filtered posts in display order, not from bound views, so
        // cards off screen count too.
        for (WallPost post : ((WallAdapter) list().getAdapter()).getFilteredPosts()) titles.add(post.Message_Title);
        return titles;
    }

    private void waitForCards(String... titles) throws InterruptedException {
        // The comparison is on the whole list in order, so an extra or misordered card keeps the
        // wait going.
        SchoolServerRule.idleUntil(() -> cards().equals(java.util.Arrays.asList(titles)));
    }

    /** Taps a card of the list as the user does (its card view) and returns the activity it starts, if any. */
    private Intent tapCard(int position) {
        // Scrolling and idling binds the view holder first; findViewHolderForAdapterPosition gives
        // null for a position not laid out.
        list().scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wall_cardview).performClick();
        // getNextStartedActivity returns null when the tap started nothing, which the holiday
        // check relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger tap on a day of the month the calendar shows (its weeks start on Monday). */
    private void tapDay(Calendar day) {
        CompactCalendarView calendar = calendar();
        // the calendar works out its cells' padding when it draws
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The offset (DAY_OF_WEEK of the 1st + 5) % 7 turns Monday (2) into column 0 and Sunday
        // (1) into 6; for a month starting on Wednesday (4) the offset is 2, so day 15 falls in
        // cell 14 + 2 = 16.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Cell 16 is column 2 and row 2, so x = 2.5 widths of a seventh; the extra 1 in y = (row +
        // 1.5) skips the weekday header row, giving the centre of the cell below it.
        float x = (cell % 7 + 0.5f) * (calendar.getWidth() / 7), y = (cell / 7 + 1.5f) * (calendar.getHeight() / 7);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot 40 ms apart reads as a single tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** WallDetailsActivity started with the intent the app built. */
    private WallDetailsActivity details(Intent intent) {
        // Checks the started component first, then builds the activity with that same intent so it
        // reads the app's own extras.
        assertEquals(WallDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int isRead(String table, String idColumn, String id) {
        // The id is bound as a query argument and the student is fixed to 1001; the row must
        // exist, since getInt on an empty cursor throws.
        Cursor c = new DatabaseHelper(app).getWritableDatabase().rawQuery(
                "SELECT IsRead FROM " + table + " WHERE " + idColumn + " = ? AND StudentID = '1001'", new String[]{id});
        c.moveToFirst();
        int read = c.getInt(0);
        c.close();
        return read;
    }

    @Test
    public void eventsTabShowsTheMonthTodaysListAndMovesByMonth() throws Exception {
        // One event today, so the list for today's date has exactly this card.
        addEvent(901, "Sports practice", day(0), day(0), "04:00 PM", false);
        Calendar nextMonth = day(0);
        nextMonth.add(Calendar.MONTH, 1);
        // Setting the day after adding the month gives the 1st of next month even from the 31st,
        // where add() first clamps to the month's last day.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        addHoliday(951, "Founders Day", nextMonth);
        SyncedApp.loginAndSync(server, 1001);

        openEventsTab();
        waitForCards("Sports practice");
        assertEquals(format("MMM yyyy", day(0)), title());
        // The calendar's markers load apart from the list, so this waits for today's single mark.
        SchoolServerRule.idleUntil(() -> calendar().getEvents(day(0).getTime()).size() == 1);
        View card = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sports practice", ((TextView) card.findViewById(R.id.wall_title_textview)).getText().toString());

        // Moving to the next month selects its 1st, where the holiday was put, so the list turns
        // to that holiday.
        tab(R.id.ic_next_imageview).performClick();
        assertEquals(format("MMM yyyy", nextMonth), title());
        waitForCards("Founders Day");

        tab(R.id.ic_prev_imageview).performClick();
        assertEquals(format("MMM yyyy", day(0)), title());
        SchoolServerRule.idleUntil(() -> !cards().contains("Founders Day"));
        assertEquals(cards().isEmpty(), emptyView().isShown()); // the 1st of this month, empty unless it is today
    }

    @Test
    public void markedDatesAreEventDaysAndHolidaysOfTheStudent() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        openEventsTab();
        Calendar dec = day(0);
        dec.set(2024, Calendar.DECEMBER, 1);
        // Waits until December 2024 from the server's standing data has marks before reading them
        // day by day.
        SchoolServerRule.idleUntil(() -> calendar().getEventsForMonth(dec.getTime()).size() > 0);
        StringBuilder marks = new StringBuilder();
        for (int d = 1; d <= 31; d++) {
            dec.set(Calendar.DAY_OF_MONTH, d);
            for (Event e : calendar().getEvents(dec.getTime())) {
                // A mark in the red colour is taken as a holiday, any other colour as an event.
                marks.append(d).append(e.getColor() == app.getResources().getColor(R.color.colorRed) ? "H " : "E ");
            }
        }
        // 11: the cancelled field trip; 14: sports day; 18-19: the two-day exhibition; 25: Christmas.
        // Not marked: the test (12) and payment (20) reminders and the other child's meeting (21).
        assertEquals("11E 14E 18E 19E 25H ", marks.toString());
    }

    @Test
    public void tappingADateListsItsCardsInOrderAndATapOpensEach() throws Exception {
        Calendar date = day(0);
        // Picks the 15th, or the 16th when today is the 15th, so the tap changes the selection
        // away from today.
        date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        String due = format("yyyy-MM-dd'T'00:00:00", date);
        addEvent(902, "Band concert", date, date, "06:00 PM", false);
        addEvent(903, "Reading club", date, date, "09:30 AM", false);
        addHoliday(952, "Local election", date);
        add("TestReminder", "{Test_ID: 483, Test_FeesName: 'Maths quiz', Test_DueDate: '" + due + "', Test_CreatedOn:"
                + " '2024-12-05T13:00:00', Test_CreatedBy: 202, Emp_Name: 'Mr. Rao', Test_IsActive: true,"
                + " Test_IsSoftDelete: false, Test_Notes: 'Fractions', _students: [1001]}");
        SyncedApp.loginAndSync(server, 1001);
        openEventsTab();

        tapDay(date);
        // Expected order: the holiday, then the reminder, then events by start time, 09:30 AM
        // before 06:00 PM.
        waitForCards("Local election", "Maths quiz", "Reading club", "Band concert");
        // Tapping the month title opens the sliding panel; the loop gives the animation up to 40
        // frames of 50 ms, two seconds in all.
        tab(R.id.calendar_title_textview).performClick();
        SlidingUpPanelLayout panel = tab(R.id.sliding_layout);
        for (int frame = 0; frame < 40 && panel.getPanelState() != PanelState.EXPANDED; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            panel.computeScroll(); // as Android does for each frame it draws
        }
        assertEquals(PanelState.EXPANDED, panel.getPanelState());

        // a holiday opens nothing; it is marked read
        assertNull(tapCard(0));
        // The holiday row is checked in the database, as the tap started no screen.
        assertEquals(1, isRead("HolidayMaster", "Holiday_ID", "952"));
        // a reminder carries its card, an event its id
        Intent reminder = tapCard(1);
        // Reminders go by their serialized WallPost with the server id 483, events only by the id
        // string "903" taken from Event_ID.
        assertEquals("Test Reminder", reminder.getStringExtra("CardType"));
        assertEquals(483, ((WallPost) reminder.getSerializableExtra("WallPost")).MessageServerID);
        Intent event = tapCard(2);
        assertEquals("Event", event.getStringExtra("CardType"));
        assertEquals("903", event.getStringExtra("MessageId"));
    }

    @Test
    public void holidayNotificationSelectsItsDate() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // The controller is kept so a later notification tap can reach this same running activity
        // through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the school declares a holiday and pushes it; the tap on the notification reaches the running app
        Calendar date = day(40);
        // Added after the login sync, so only the sync the push triggers can bring this holiday
        // into the app.
        addHoliday(953, "Rain holiday", date);
        // A push time of now is later than the last sync, so the app has to fetch the pushed
        // section before opening the holiday.
        controller.newIntent(holidayNotificationTap(format("yyyy-MM-dd'T'HH:mm:ss", Calendar.getInstance())));
        // the app first syncs the pushed section, then opens the holiday
        Intent sync;
        // Skips services started earlier until the one carrying an "extras" extra, the sync for
        // the pushed section.
        do sync = shadowOf(app).getNextStartedService(); while (!sync.hasExtra("extras"));
        SyncedApp.run(sync);

        // The calendar title moves to the holiday's month, 40 days ahead, once the synced holiday
        // opens.
        SchoolServerRule.idleUntil(() -> title().equals(format("MMM yyyy", date)));
        waitForCards("Rain holiday");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(1, calendar().getEvents(date.getTime()).size());
    }

    @Test
    public void holidayNotificationOfASyncedHolidayStartsTheAppOnItsDate() throws Exception {
        // Here the holiday is synced at login, before the push is handled.
        Calendar date = day(40);
        addHoliday(953, "Rain holiday", date);
        SyncedApp.loginAndSync(server, 1001);
        // pushed before the last sync, so the app opens the holiday at once
        main = Robolectric.buildActivity(MainActivity.class, holidayNotificationTap("2000-01-01T00:00:00")).setup().get();

        SchoolServerRule.idleUntil(() -> title().equals(format("MMM yyyy", date)));
        waitForCards("Rain holiday");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    /** The intent that a tap on the notification of holiday 953, pushed at the given time, sends. */
    private Intent holidayNotificationTap(String pushed) throws InterruptedException {
        // Builds the Firebase messaging intent a push for holiday 953 of student 1001 delivers,
        // with the push time as suggestionDate.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890")
                .putExtra("MessageType", "Holiday").putExtra("serverID", "953").putExtra("MemberID", "1001")
                .putExtra("suggestionDate", pushed).putExtra("topic", "Rain holiday").putExtra("message", "School closed");
        // Creating the service and starting one command hands it the push, which posts a
        // notification.
        Robolectric.buildService(MylyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SchoolServerRule.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The first posted notification's content PendingIntent is unwrapped to the intent a tap
        // on it would send.
        return shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void cancelledEventIsListedAsCancelledAndItsDetailsSayItAndMarkItRead() throws Exception {
        // Runs from today to tomorrow and is flagged deleted, which the list and details show as
        // cancelled.
        addEvent(904, "Picnic", day(0), day(1), "08:00 AM", true);
        SyncedApp.loginAndSync(server, 1001);
        openEventsTab();
        waitForCards("Picnic");
        View card = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.event_detail_icon_cancel_imageview).getVisibility());
        // The card prefixes the description with "Event cancelled" on its own line and shows the
        // cancel icon.
        assertEquals("Event cancelled\nAt school", ((TextView) card.findViewById(R.id.event_detail_textview)).getText().toString());

        WallDetailsActivity details = details(tapCard(0));
        assertEquals("Picnic", text(details, R.id.event_detail_title_textview));
        // The event record holds only Event_CreatedBy 204, so the poster's name shown comes from
        // other synced data.
        assertEquals("Fr. Thomas Mathew", text(details, R.id.event_detail_posted_by_textView));
        // Start and end each join the day in "EEE dd MMM yyyy" with the record's time, so the
        // two-day span shows today and tomorrow.
        assertEquals(format("EEE dd MMM yyyy", day(0)) + ", 08:00 AM", text(details, R.id.event_start_date_textview));
        assertEquals(format("EEE dd MMM yyyy", day(1)) + ", 05:00 PM", text(details, R.id.event_end_date_textview));
        assertEquals("Event cancelled\nAt school", text(details, R.id.event_detail_textview));
        assertEquals(1, isRead("tbl_Event", "Event_ID", "904"));
    }

    @Test
    public void leaveAndRequestDetailsShowStatusCommentsAndDownloadAttachments() throws Exception {
        // Leave status 2 is expected to show as "Disapproved", and the empty reason as "No reason
        // defined".
        add("ParentReply", "{ParentMessage_ID: 403, ParentMessage_UniqueID: 'PM-1001-0403', Student_ID: 1001,"
                + " ParentMessage_Type: 'Leave', ParentMessage_Title: 'Leave Application', ParentMessage_Body: 'Family trip',"
                + " ParentMessageReason: '', ParentMessages_IsLeaveStatus: 2, CreateDate: '06 Dec 2024', CreateTime: '08:15 AM',"
                + " ParentMessage_CreatedOn: '2024-12-06T08:15:00'}");
        // This reply points at parent message 402 through ParentMessageID, which makes it the
        // single comment on that request.
        add("Message", "{MessageID: 314, CreateTime: '09:00 AM', CreateDate: 'Fri 06 Dec 2024', Message_CreatedOn:"
                + " '2024-12-06T09:00:00', Message_Title: 'Re: Change of bus stop', Message_Type: 'Message', Message_Body:"
                + " 'Noted, from Monday.', PostedBy: 'Fr. Thomas Mathew', PostedById: 204, ParentMessageID: 402,"
                + " Message_MessageUniqueID: 'MSG-2024-0314', _students: [1001]}");
        SyncedApp.loginAndSync(server, 1001);

        // as the wall opens a "Leave Application" card
        WallDetailsActivity leave = details(new Intent(app, WallDetailsActivity.class).putExtra("MessageId", "403_leave")
                .putExtra("CardType", "Message"));
        assertEquals("Leave Application", text(leave, R.id.event_detail_title_textview));
        assertEquals("Applied On: ", text(leave, R.id.event_start_date));
        assertEquals("Disapproved", text(leave, R.id.event_leave_status_textview));
        assertEquals("No reason defined", text(leave, R.id.event_leave_status_reason_textview));
        assertTrue(leave.findViewById(R.id.event_leave_status_reason_textview).isShown());
        // A leave has only an applied-on date, so the end-date view is hidden.
        assertEquals(View.GONE, leave.findViewById(R.id.event_end_date_textview).getVisibility());
        assertEquals(1, isRead("tbl_ParentReply", "ParentMessage_ID", "403"));

        WallDetailsActivity request = details(new Intent(app, WallDetailsActivity.class)
                .putExtra("MessageId", "402_Special Request").putExtra("CardType", "Message"));
        assertEquals("Request", text(request, R.id.event_detail_title_textview));
        // The request shows no date block at all.
        assertEquals(View.GONE, request.findViewById(R.id.event_date_container).getVisibility());
        LinearLayout comments = request.findViewById(R.id.event_detail_comment_container);
        assertEquals(1, comments.getChildCount());
        assertEquals("Comment 1", ((TextView) comments.getChildAt(0).findViewById(R.id.message_update_textview)).getText().toString());
        assertEquals("Noted, from Monday.", ((TextView) comments.getChildAt(0).findViewById(R.id.message_update_message_textview)).getText().toString());
        LinearLayout files = request.findViewById(R.id.event_detail_attachment_container);
        assertEquals("new-address.txt", ((TextView) files.getChildAt(0).findViewById(R.id.attachment_title_textview)).getText().toString());
        // Tapping the attachment starts the download service rather than an activity.
        files.getChildAt(0).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), download.getComponent().getClassName());
        // The download URL is the server's base URL plus attachments/1001/ and the stored file
        // name.
        assertEquals(server.server().url() + "attachments/1001/pm-402-new-address.txt", download.getStringExtra("download_url"));
        assertEquals("pm-402-new-address.txt", download.getStringExtra("url"));
    }

    @Test
    public void attendanceClubGroupAndReminderCardsOpenTheirDetails() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // as an attendance push opens it
        WallDetailsActivity attendance = details(new Intent(app, WallDetailsActivity.class)
                .putExtra("MessageId", "131_attendance").putExtra("CardType", "MessageQueue"));
        assertEquals("Absent today", text(attendance, R.id.event_detail_title_textview));
        assertEquals("Marked On Mon 02 Dec 2024 09:05 AM", text(attendance, R.id.event_start_date_textview));
        assertEquals("Mrs. Priya Nair", text(attendance, R.id.event_detail_posted_by_textView));
        assertEquals(1, isRead("tbl_MessageQueue", "MessageQueue_ID", "131"));

        // the wall's cards
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_home_imageview).performClick();
        RecyclerView wall = main.findViewById(R.id.wall_recyclerview);
        SchoolServerRule.idleUntil(() -> wall.getAdapter().getItemCount() > 3);
        // Each pair holds a wall card type and the action bar title its details show.
        String[][] expected = {{"Club House", "Club/House"}, {"Student Group", "Group"}, {"Payment Reminder", "Payment Reminder"}};
        for (String[] type : expected) {
            List<WallPost> posts = ((WallAdapter) wall.getAdapter()).getFilteredPosts();
            int position = 0;
            while (!posts.get(position).CardType.equals(type[0])) position++;
            wall.scrollToPosition(position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            wall.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wall_cardview).performClick();
            WallDetailsActivity card = details(shadowOf(main).getNextStartedActivity());
            assertEquals(type[1], card.getSupportActionBar().getTitle().toString());
            // The detail body must match the card's own Message_Body, whatever the standing data
            // holds.
            assertEquals(posts.get(position).Message_Body, text(card, R.id.event_detail_textview));
        }
        // Ids 61, 71 and 471 are the rows of the standing data behind the three cards opened
        // above.
        assertEquals(1, isRead("tbl_ClubClass", "ClubID", "61"));
        assertEquals(1, isRead("tbl_StudentGroup", "GroupMasterID", "71"));
        assertEquals(1, isRead("tbl_paymentReminder", "Payment_ID", "471"));
    }

    @Test
    public void clubCardWithoutAJoiningDateOpensItsDetails() throws Exception {
        // Drops the joining date from student 1001's club records before sync, so the club card is
        // built without one.
        for (com.google.gson.JsonElement e : server.server().data().records("ClubClass")) {
            if ("1001".equals(e.getAsJsonObject().get("Student_ID").getAsString())) e.getAsJsonObject().remove("ClubStudentCreatedOn");
        }
        SyncedApp.loginAndSync(server, 1001);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_home_imageview).performClick();
        RecyclerView wall = main.findViewById(R.id.wall_recyclerview);
        SchoolServerRule.idleUntil(() -> wall.getAdapter().getItemCount() > 3);
        List<WallPost> posts = ((WallAdapter) wall.getAdapter()).getFilteredPosts();
        int position = 0;
        while (!posts.get(position).CardType.equals("Club House")) position++;
        // With no joining date the card's CreateDate stays null, and the details must still open.
        assertNull(posts.get(position).CreateDate);
        wall.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        wall.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wall_cardview).performClick();
        WallDetailsActivity card = details(shadowOf(main).getNextStartedActivity());
        assertEquals("Club/House", card.getSupportActionBar().getTitle().toString());
        assertEquals(posts.get(position).Message_Body, text(card, R.id.event_detail_textview));
    }

    @Test
    public void eventsSwitchedOffShowTheInactiveMessage() throws Exception {
        // Switching off menu 4 before sync makes the events tab show its inactive message and hide
        // the calendar and list.
        JsonObject menu = server.server().data().find("Menu", "MenuID", "4");
        menu.addProperty("MenuIsActive", false);
        SyncedApp.loginAndSync(server, 1001);
        openEventsTab();
        assertTrue(tab(R.id.event_inactive_msg_container).isShown());
        assertEquals(View.GONE, tab(R.id.sliding_layout).getVisibility());
        assertEquals(View.GONE, tab(R.id.calendar_title_container).getVisibility());
    }
}
