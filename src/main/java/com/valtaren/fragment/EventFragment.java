/*
 * Shows a month calendar with marked event days and a sliding panel listing the event posts for
 * one day, with list cards that open WallDetailsActivity. onCreateView must run before
 * onViewCreated, because it creates the userSession and wallPosts that the adapter and every
 * request read. onViewCreated wires the views and listeners, then reads a menu-status row; only
 * when MenuIsActive is 1 does it call loadEvents and show the calendar and panel. Day clicks,
 * month scrolls, showHolidayDate and loadEvents each start an EventListTask with the same three
 * parameters and hand it resultCallback. Each result arriving there replaces wallPosts wholesale.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.valtaren.MainActivity;
import com.valtaren.WallDetailsActivity;
import com.valtaren.model.wall.WallPost;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.voicegateway.pozo.holycross.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.EventDatesTask;
import unnamed.EventListTask;
import unnamed.ResultCallback;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WallActionListener;
import unnamed.WallAdapter;

/**
 * Shows a month calendar with a sliding list of event posts for a chosen date. Every event list
 * request reports to the shared resultCallback, which replaces the list; when requests overlap,
 * the one asked last is shown.
 */
public class EventFragment extends BaseFragment implements View.OnClickListener, WallActionListener {

    private TextView calendarTitleView;
    private CompactCalendarView calendarView;
    private SlidingUpPanelLayout slidingPanel;
    private RecyclerView recyclerView;
    /**
     * Kept from onViewCreated so that refresh can look up the title container and inactive
     * message; refresh therefore needs onViewCreated to have run first.
     */
    private View rootView;

    /**
     * The same list object is passed to the WallAdapter constructor and refilled in place by
     * resultCallback; the panel listener and onActionClick read it too.
     */
    private ArrayList<WallPost> wallPosts;
    private WallAdapter adapter;
    private UserSession userSession;

    /**
     * Builds the calendar title as a short month name plus a four-digit year in the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    private TextView emptyView;

    public static EventFragment newInstance() {
        return new EventFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        // Both are created here rather than in onViewCreated because the adapter and all task
        // parameters read them there.
        userSession = UserSession.getInstance(activity);
        wallPosts = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        calendarView = view.findViewById(R.id.compactcalendar_view);
        calendarTitleView = view.findViewById(R.id.calendar_title_textview);
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.event_recycler_view);
        slidingPanel = view.findViewById(R.id.sliding_layout);

        adapter = new WallAdapter(activity, wallPosts, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The list size changes with every chosen date, so the size is not declared fixed.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.ic_next_imageview).setOnClickListener(this);
        view.findViewById(R.id.ic_prev_imageview).setOnClickListener(this);
        calendarTitleView.setOnClickListener(this);

        calendarView.setUseThreeLetterAbbreviation(true);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // The day key is in yyyyMMdd form; every EventListTask here gets the student id,
                // this key and the database id in that order.
                String date = DateUtils.formatDate("yyyyMMdd", dateClicked);
                String[] params = {String.valueOf(userSession.getStudentId()), date, userSession.getDatabaseId()};
                TaskRunner.execute(new EventListTask(activity, resultCallback), params);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.e("EventFrag","onMonthScroll firstDayOfNewMonth");
                // The title follows the month being shown and is set before the list request for
                // that month's first day.
                calendarTitleView.setText(dateFormat.format(firstDayOfNewMonth));
                String date = DateUtils.formatDate("yyyyMMdd", firstDayOfNewMonth);
                String[] params = {String.valueOf(userSession.getStudentId()), date, userSession.getDatabaseId()};
                TaskRunner.execute(new EventListTask(activity, resultCallback), params);
            }
        });

        // Starts on today so the calendar and its title agree before any scroll or click.
        calendarView.setCurrentDate(new Date());
        calendarTitleView.setText(dateFormat.format(new Date()));

        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Keep the panel closed while there are no events to show
                if (wallPosts.isEmpty()) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });


        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        String studentId = "" + userSession.getStudentId();
        String cardType = "4";
        // The menu-status row for this student and the fixed card type value decides whether
        // events are shown at all.
        Cursor menuCursor = dbHelper.getMenuStatus(studentId , cardType);

        if (menuCursor != null){
            // If the cursor has no row, neither branch runs, so the views keep their layout
            // visibility and no events load.
            if (menuCursor.moveToFirst()){
                // Only a MenuIsActive value of 1 counts as active; any other value hides the
                // calendar and panel and shows the inactive message.
                boolean menuActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (menuActive){
                    // loadEvents both marks event days on the calendar and requests today's list.
                    loadEvents();
                    slidingPanel.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.calendar_title_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.event_inactive_msg_container).setVisibility(View.GONE);
                }else{
                    slidingPanel.setVisibility(View.GONE);
                    view.findViewById(R.id.calendar_title_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.event_inactive_msg_container).setVisibility(View.VISIBLE);
                }
            }
            // The cursor is closed whether or not it had a row.
            menuCursor.close();
        }
    }

    public void showHolidayDate(String date){
        Log.e("EventFrag","showHolidayDate holidayDate");
        // An unparsable date gives null, so the calendar falls back to today instead of failing.
        Date cDate = DateUtils.parseDate("yyyy-MM-dd'T'hh:mm:ss", date);
        if (cDate == null) {
            cDate = new Date();
        }
        calendarView.setCurrentDate(cDate);
        calendarTitleView.setText(dateFormat.format(cDate));
        String updatedDate = DateUtils.formatDate("yyyyMMdd", cDate);
        String[] params = {String.valueOf(userSession.getStudentId()), updatedDate, userSession.getDatabaseId()};
        // The list is requested for the exact day given, not for the first day of its month.
        TaskRunner.execute(new EventListTask(activity, resultCallback), params);
    }

    @Override
    public void refresh(){
        // Repeats the menu-status check from onViewCreated, looking views up through rootView.
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        String studentId = "" + userSession.getStudentId();
        String cardType = "4";
        Cursor menuCursor = dbHelper.getMenuStatus(studentId , cardType);

        if (menuCursor != null){
            if (menuCursor.moveToFirst()){
                boolean menuActive = menuCursor.getInt(menuCursor.getColumnIndex("MenuIsActive")) == 1;
                if (menuActive){
                    loadEvents();
                    slidingPanel.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.calendar_title_container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.event_inactive_msg_container).setVisibility(View.GONE);
                }else{
                    slidingPanel.setVisibility(View.GONE);
                    rootView.findViewById(R.id.calendar_title_container).setVisibility(View.GONE);
                    rootView.findViewById(R.id.event_inactive_msg_container).setVisibility(View.VISIBLE);
                }
            }
            menuCursor.close();
        }
    }

    private void loadEvents(){
        // Old markers are removed first, so a null result from the dates task leaves the calendar
        // with no markers.
        calendarView.removeAllEvents();
        TaskRunner.execute(new EventDatesTask(activity, new ResultCallback() {

            @Override
            public <T> void onResult(T result) {
                calendarView.invalidate();
                if (result != null){
                    // The result is cast unchecked to a list of dates; each one becomes an
                    // accent-coloured marker at its time in milliseconds.
                    ArrayList<Date> dates = (ArrayList<Date>) result;
                    for (Date date : dates){
                        calendarView.addEvent(new Event(getResources().getColor(R.color.colorAccent), date.getTime()), false);
                    }
                }
            }

            @SafeVarargs
            @Override
            public final <T> void onProgress(T... t) {
                // Progress values are taken as a list of ready-made Event objects and added as
                // they are.
                ArrayList events = (ArrayList) t[0];
                calendarView.addEvents(events);
            }

        }), new String[]{String.valueOf(userSession.getStudentId())});

        // Today's list is requested whatever month the calendar currently shows.
        String date = DateUtils.formatDate("yyyyMMdd", new Date());
        String[] params = {String.valueOf(userSession.getStudentId()), date,userSession.getDatabaseId()};
        TaskRunner.execute(new EventListTask(activity, resultCallback), params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_next_imageview:
                calendarView.scrollRight();
                break;

            case R.id.ic_prev_imageview:
                calendarView.scrollLeft();
                break;

            case R.id.calendar_title_textview:
                SlidingUpPanelLayout.PanelState currentState = slidingPanel.getPanelState();
                // A null state is treated like expanded, so the toggle collapses the panel from an
                // unknown state.
                if (currentState == null || currentState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
        }
    }

    @Override
    public void onActionClick(int position, View view) {
        // A position past the end is ignored; with 2 posts, position 2 returns without any change.
        if (position >= wallPosts.size()) {
            return;
        }
        WallPost post = wallPosts.get(position);
        int messageId = post.MessageServerID;

        // The post is marked read locally and redrawn before any branching, so holiday and other
        // cards both show as read.
        post.Message_IsRead = true;
        adapter.notifyDataSetChanged();

        // Holiday cards only update the database and the activity's unread count, returning before
        // the view-id switch, so they never open details.
        if (post.CardType.equals("Holiday")){
            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            int updateCount = dbHelper.markHolidayRead("" + messageId, "" + UserSession.getInstance(activity).getStudentId());
            Log.e("Event","------>>>>>>>>>>   Holiday update count "+updateCount);
            ((MainActivity)activity).updateUnreadCount();
            return;
        }

        // Only these five view ids open details; clicks on any other view id do nothing further.
        switch (view.getId()) {
            case R.id.wall_cardview:
            case R.id.wall_bottom_icon_container3:
            case R.id.wall_bottom_icon_container2:
            case R.id.wall_view_more_textview:
            case R.id.wall_reply_text_view:
                if (post.CardType.equals("MessageQueue")
                        || post.CardType.equals("Message")
                        || post.CardType.equals("Advertisement")
                        || post.CardType.equals("StudentMigration")) {
                    // Builds a composite id: message id 57 with the title "Leave Application"
                    // gives "57_leave"; any other title appends Message_Type after the underscore.
                    String postParam = post.Message_Title.equals("Leave Application") ? "leave" : post.Message_Type;
                    openWallDetails(messageId + "_" + postParam, post.CardType);
                } else if (post.CardType.equals("Payment Reminder") || post.CardType.equals("Test Reminder")){
                    // Reminder cards pass the whole WallPost as an extra along with the plain id.
                    openWallDetailsWithPost("" + messageId, post, post.CardType);
                }else {
                    openWallDetails("" + messageId, post.CardType);
                }

                break;

        }
    }

    @Override
    public void onPostUpdated(int event, WallPost post) {

    }

    /**
     * Starts the activity through the host activity; openWallDetailsWithPost below uses the
     * fragment's own startActivity.
     */
    private void openWallDetails(String messageId, String cardType){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("CardType", cardType);
        activity.startActivity(intent);
    }

    private void openWallDetailsWithPost(String messageId, WallPost post, String cardType){
        Intent intent = new Intent(activity, WallDetailsActivity.class);
        intent.putExtra("MessageId", messageId);
        intent.putExtra("WallPost", post);
        intent.putExtra("CardType", cardType);
        startActivity(intent);
    }

    /**
     * Clears both the shared list and the adapter first, so stale posts disappear even when the
     * result is null. A non-empty list is copied into wallPosts and handed to replacePosts. Fewer
     * than three posts collapse the panel, so 2 posts collapse it and 3 leave it as it is. A null
     * or empty result collapses the panel and shows the empty view. requestLayout and invalidate
     * at the end redraw the panel after the visibility changes.
     */
    private final ResultCallback resultCallback = new ResultCallback() {
        @Override
        public <T> void onResult(T result) {
            wallPosts.clear();
            adapter.clearPosts();
            boolean resultsExists = false;
            if (result != null) {
                ArrayList<WallPost> posts = (ArrayList<WallPost>) result;
                resultsExists = !posts.isEmpty();
                if (resultsExists) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    wallPosts.addAll(posts);
                    adapter.replacePosts(wallPosts);

                    if (posts.size() < 3){
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }

                }else {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }
            }else {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            slidingPanel.requestLayout();
            slidingPanel.invalidate();
        }

        @SafeVarargs
        @Override
        public final <T> void onProgress(T... t) {

        }

    };
}
