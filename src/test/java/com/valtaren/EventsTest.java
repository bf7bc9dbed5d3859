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

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue [E]: the events tab (EventFragment) and the detail screen of dated and request cards (EventDetailsFragment). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** A day counted from today, at midnight. */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    private static String format(String pattern, Calendar c) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** Adds a record to the server's data as the school would, changed now. */
    private void add(String list, String json) {
        JsonObject record = new Gson().fromJson(json, JsonObject.class);
        record.addProperty("_updated", server.server().data().stamp());
        server.server().data().records(list).add(record);
    }

    private void addEvent(int id, String title, Calendar from, Calendar to, String fromTime, boolean deleted) {
        add("Event", "{Event_ID: " + id + ", StudentID: 1001, Event_Title: '" + title + "', Event_Description: 'At school',"
                + " FromDate: '" + format("yyyy-MM-dd'T'00:00:00", from) + "', FromTime: '" + fromTime + "', ToDate: '"
                + format("yyyy-MM-dd'T'00:00:00", to) + "', ToTime: '05:00 PM', CreatedDate: 'Mon, 02 Dec', CreatedTime:"
                + " '10:15 AM', Event_AllDay: false, IsDeleted: " + deleted + ", Event_CreatedBy: 204}");
    }

    private void addHoliday(int id, String name, Calendar date) {
        add("HolidayMaster", "{Holiday_ID: " + id + ", Holiday_Name: '" + name + "', Holiday_Date: '"
                + format("yyyy-MM-dd'T'00:00:00", date) + "', Holiday_Description: 'School closed',"
                + " Holiday_CreatedOn: '2024-11-20T10:00:00', Holiday_CreatedBy: 204}");
    }

    /** MainActivity as the app starts it after login, on its events tab, once today's list is in. */
    private void openEventsTab() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_event_imageview).performClick();
        SchoolServerRule.idleUntil(() -> list().getChildCount() > 0 || emptyView().isShown());
    }

    /** A view of the events tab (the wall tab has views of the same ids). */
    private <T extends View> T tab(int id) {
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
        for (WallPost post : ((WallAdapter) list().getAdapter()).getFilteredPosts()) titles.add(post.Message_Title);
        return titles;
    }

    private void waitForCards(String... titles) throws InterruptedException {
        SchoolServerRule.idleUntil(() -> cards().equals(java.util.Arrays.asList(titles)));
    }

    /** Taps a card of the list as the user does (its card view) and returns the activity it starts, if any. */
    private Intent tapCard(int position) {
        list().scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wall_cardview).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** A finger tap on a day of the month the calendar shows (its weeks start on Monday). */
    private void tapDay(Calendar day) {
        CompactCalendarView calendar = calendar();
        // the calendar works out its cells' padding when it draws
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        float x = (cell % 7 + 0.5f) * (calendar.getWidth() / 7), y = (cell / 7 + 1.5f) * (calendar.getHeight() / 7);
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** WallDetailsActivity started with the intent the app built. */
    private WallDetailsActivity details(Intent intent) {
        assertEquals(WallDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int isRead(String table, String idColumn, String id) {
        Cursor c = new DatabaseHelper(app).getWritableDatabase().rawQuery(
                "SELECT IsRead FROM " + table + " WHERE " + idColumn + " = ? AND StudentID = '1001'", new String[]{id});
        c.moveToFirst();
        int read = c.getInt(0);
        c.close();
        return read;
    }

    @Test
    public void eventsTabShowsTheMonthTodaysListAndMovesByMonth() throws Exception {
        addEvent(901, "Sports practice", day(0), day(0), "04:00 PM", false);
        Calendar nextMonth = day(0);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        addHoliday(951, "Founders Day", nextMonth);
        SyncedApp.loginAndSync(server, 1001);

        openEventsTab();
        waitForCards("Sports practice");
        assertEquals(format("MMM yyyy", day(0)), title());
        SchoolServerRule.idleUntil(() -> calendar().getEvents(day(0).getTime()).size() == 1);
        View card = list().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sports practice", ((TextView) card.findViewById(R.id.wall_title_textview)).getText().toString());

        tab(R.id.ic_next_imageview).performClick();
        assertEquals(format("MMM yyyy", nextMonth), title());
        waitForCards("Founders Day");

        tab(R.id.ic_prev_imageview).performClick();
        assertEquals(format("MMM yyyy", day(0)), title());
        SchoolServerRule.idleUntil(() -> emptyView().isShown() || !cards().contains("Founders Day"));
    }

    @Test
    public void markedDatesAreEventDaysAndHolidaysOfTheStudent() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        openEventsTab();
        Calendar dec = day(0);
        dec.set(2024, Calendar.DECEMBER, 1);
        SchoolServerRule.idleUntil(() -> calendar().getEventsForMonth(dec.getTime()).size() > 0);
        StringBuilder marks = new StringBuilder();
        for (int d = 1; d <= 31; d++) {
            dec.set(Calendar.DAY_OF_MONTH, d);
            for (Event e : calendar().getEvents(dec.getTime())) {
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
        waitForCards("Local election", "Maths quiz", "Reading club", "Band concert");
        tab(R.id.calendar_title_textview).performClick();
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED,
                ((com.sothree.slidinguppanel.SlidingUpPanelLayout) tab(R.id.sliding_layout)).getPanelState());

        // a holiday opens nothing; it is marked read
        assertNull(tapCard(0));
        assertEquals(1, isRead("HolidayMaster", "Holiday_ID", "952"));
        // a reminder carries its card, an event its id
        Intent reminder = tapCard(1);
        assertEquals("Test Reminder", reminder.getStringExtra("CardType"));
        assertEquals(483, ((WallPost) reminder.getSerializableExtra("WallPost")).MessageServerID);
        Intent event = tapCard(2);
        assertEquals("Event", event.getStringExtra("CardType"));
        assertEquals("903", event.getStringExtra("MessageId"));
        assertEquals("Reading club", text(details(event), R.id.event_detail_title_textview));
    }
}
