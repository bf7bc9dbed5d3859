/*
 * Shows the detail screen for one item, filled either from a WallPost passed in the arguments or
 * from local database rows found by a message id. The factories store the argument, onCreateView
 * reads it back, onViewCreated binds the views, onStart sets a default action bar title and the
 * student id, and onResume picks a loader. A wall post is bound directly; an id of the form
 * id_type loads a leave application, a request or an attendance update; any other id loads an
 * event. Each database loader marks its item read or viewed before querying it and fills the
 * shared views, while the chosen branch applies a theme colour.
 */
package com.valtaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.model.sync.Attachment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import java.io.File;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;
import unnamed.AppUtils;

/**
 * The view fields are bound in onViewCreated, and the later lifecycle callbacks and loaders use
 * them without null checks.
 */
public class EventDetailsFragment extends BaseFragment {
    private ImageView iconImageView;
    private TextView titleTextView, postedByTextView, postDateTextView, startDateTextView, endDateTextView;
    private TextView startDateLabel, endDateLabel, detailTextView, durationTextView, leaveStatusTextView, leaveStatusReasonLabel, leaveStatusReasonTextView;
    private View dateDivider, titleDivider, leaveStatusDivider, detailContainer, leaveStatusContainer, dateContainer;
    private LinearLayout attachmentContainer, commentContainer;
    /**
     * messageId comes from the arguments and is either a plain event id or an id joined to a type
     * by an underscore. requestType is set only when onResume splits such an id, and the
     * leave/request and attendance loaders read it.
     */
    private String messageId, requestType;
    /**
     * Filled in onStart, which runs before onResume, so every loader sees it. It is passed to the
     * database as text through studentId + "".
     */
    private int studentId;
    /**
     * Non-null only when the fragment was built with newInstanceWithPost; when set, it takes
     * priority over messageId in onResume.
     */
    private WallPost wallPost;
    private DatabaseHelper dbHelper;

    /**
     * Stores the id under the MessageId key that onCreateView reads; onResume later decides from
     * its form which loader runs.
     */
    public static EventDetailsFragment newInstanceByMessageId(String messageId) {
        final Bundle args = new Bundle();
        args.putString("MessageId", messageId);

        final EventDetailsFragment frag = new EventDetailsFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The post is stored as a Serializable, so WallPost must stay serializable; onCreateView casts
     * it back.
     */
    public static EventDetailsFragment newInstanceWithPost(WallPost wallPost) {
        final Bundle args = new Bundle();
        args.putSerializable("WallPost", wallPost);
        final EventDetailsFragment frag = new EventDetailsFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // Both keys are read whichever factory was used; the unset one comes back null, and
        // onResume branches on which is present.
        messageId = getArguments().getString("MessageId");
        wallPost = (WallPost) getArguments().getSerializable("WallPost");
        // The event and wall-post paths use this field; the leave and attendance loaders create
        // their own DatabaseHelper instead.
        dbHelper = new DatabaseHelper(activity);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView and before onStart and onResume, so every view used by the
        // loaders is bound by the time they run.
        iconImageView = view.findViewById(R.id.event_detail_icon_imageview);
        titleTextView = view.findViewById(R.id.event_detail_title_textview);
        postedByTextView = view.findViewById(R.id.event_detail_posted_by_textView);
        postDateTextView = view.findViewById(R.id.event_detail_post_date_textView);
        startDateTextView = view.findViewById(R.id.event_start_date_textview);
        endDateTextView = view.findViewById(R.id.event_end_date_textview);
        startDateLabel = view.findViewById(R.id.event_start_date);
        endDateLabel = view.findViewById(R.id.event_end_date);
        detailTextView = view.findViewById(R.id.event_detail_textview);
        durationTextView = view.findViewById(R.id.event_detail_duration_textview);
        leaveStatusReasonLabel = view.findViewById(R.id.event_leave_status_reason);
        leaveStatusTextView = view.findViewById(R.id.event_leave_status_textview);
        leaveStatusReasonTextView = view.findViewById(R.id.event_leave_status_reason_textview);
        dateContainer = view.findViewById(R.id.event_date_container);
        attachmentContainer = view.findViewById(R.id.event_detail_attachment_container);
        commentContainer = view.findViewById(R.id.event_detail_comment_container);
        dateDivider = view.findViewById(R.id.event_date_divider);
        titleDivider = view.findViewById(R.id.event_title_divider);
        leaveStatusDivider = view.findViewById(R.id.event_leave_status_divider);
        detailContainer = view.findViewById(R.id.event_detail_container);
        leaveStatusContainer = view.findViewById(R.id.event_leave_status_container);
        // Clears any line limit or ellipsis the layout may set, so long descriptions show in full
        // and can be selected and copied.
        detailTextView.setEllipsize(null);
        detailTextView.setMaxLines(Integer.MAX_VALUE);
        detailTextView.setTextIsSelectable(true);
        // 8 dp converted to pixels for the screen density, applied equally on all four sides of
        // the icon.
        int padding = (int) AppUtils.dpToPx(8, getResources());
        iconImageView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void refresh() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // onStart has already set the title to Event Detail; the branches below overwrite it for
        // leave, request and attendance items, while plain events keep it.
        final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (wallPost != null) {
            bindWallPost();
        } else if (messageId.contains("_")) {
            // message id is "<id>_<type>"
            String[] parts = messageId.split("_");
            // For example "42_Special Request" gives id "42" and requestType "Special Request";
            // only the first two parts are used.
            String id = parts[0];
            requestType = parts[1];
            // This match ignores case, as does loadLeaveOrRequest when it chooses the leave layout.
            if (requestType.equalsIgnoreCase("leave")) {
                if (actionBar != null) actionBar.setTitle("Leave Application");
                applyThemeColor(getResources().getColor(R.color.card_bg_mq));
                iconImageView.setImageResource(R.drawable.ic_leave_white);
                loadLeaveOrRequest(id);
            } else if (requestType.equalsIgnoreCase("Special Request")) {
                if (actionBar != null) actionBar.setTitle("Request");
                applyThemeColor(getResources().getColor(R.color.card_bg_special_request));
                iconImageView.setImageResource(R.drawable.ic_special_request_white);
                loadLeaveOrRequest(id);
            } else {
                if (actionBar != null) actionBar.setTitle("Attendance Update");
                applyThemeColor(getResources().getColor(R.color.card_bg_mq));
                iconImageView.setImageResource(R.drawable.ic_attendance_white);
                loadAttendanceUpdate(id);
            }
        } else {
            // An id without an underscore is treated as an event id.
            iconImageView.setImageResource(R.drawable.ic_event_white);
            applyThemeColor(getResources().getColor(R.color.card_bg_event));
            loadEventFromDb(messageId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set only when the activity reference is present.
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) actionBar.setTitle("Event Detail");
        }
        // Read here rather than inside the loaders, so the id is ready before any of them runs
        // from onResume.
        studentId = UserSession.getInstance(activity).getStudentId();
    }

    /**
     * Tints the icon background and the three dividers with one colour, then gives the detail
     * container a 1 dp border in that colour.
     */
    private void applyThemeColor(int color) {
        iconImageView.setBackgroundColor(color);
        dateDivider.setBackgroundColor(color);
        titleDivider.setBackgroundColor(color);
        leaveStatusDivider.setBackgroundColor(color);
        try {
            // The cast works only if the container background is a GradientDrawable. Otherwise the
            // exception is caught and logged and the border is left as it was, while the tints
            // already applied remain.
            GradientDrawable drawable = (GradientDrawable) detailContainer.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1, activity.getResources());
            drawable.setStroke(strokeWidth, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from the WallPost without reading its content from the database; only the
     * four known card types are marked read.
     */
    private void bindWallPost() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        postedByTextView.setText(wallPost.PostedBy);
        // CardType is compared exactly, so case matters. A type not listed here skips every
        // branch: it keeps the default icon, title and colour and is not marked read, but still
        // gets the common title, date and body below.
        if (wallPost.CardType.equals("Club House")) {
            if (actionBar != null) actionBar.setTitle("Club/House");
            iconImageView.setImageResource(R.drawable.ic_club_white);
            // Club/House and group posts are marked read per student only, not per message. They
            // have no start or end date, so the date block is hidden.
            dbHelper.markClubHouseRead(studentId + "");
            dateDivider.setVisibility(View.GONE);
            dateContainer.setVisibility(View.GONE);
            applyThemeColor(getResources().getColor(R.color.colorRed));
        } else if (wallPost.CardType.equals("Student Group")) {
            if (actionBar != null) actionBar.setTitle("Group");
            iconImageView.setImageResource(R.drawable.ic_group_white);
            dbHelper.markStudentGroupRead(studentId + "");
            dateDivider.setVisibility(View.GONE);
            dateContainer.setVisibility(View.GONE);
            applyThemeColor(getResources().getColor(R.color.colorRed));
        } else if (wallPost.CardType.equals("Payment Reminder")) {
            if (actionBar != null) actionBar.setTitle("Payment Reminder");
            // Reminders reuse the start-date row as a due or test date taken from MessageCreatedOn
            // and hide the end date. They show the employee name in place of PostedBy and are
            // marked read by MessageServerID and student.
            startDateLabel.setText("Due Date: ");
            String date = wallPost.MessageCreatedOn;
            date = DateUtils.reformatDate("yyy-MM-dd'T'HH:mm:ss", "EEE, dd MMM yy", date);
            startDateTextView.setText(date);
            postedByTextView.setText(wallPost.E_EmpName);
            iconImageView.setImageResource(R.drawable.ic_payment_white);
            dbHelper.markPaymentReminderRead(wallPost.MessageServerID + "", studentId + "");
            endDateTextView.setVisibility(View.GONE);
            endDateLabel.setVisibility(View.GONE);
            applyThemeColor(getResources().getColor(R.color.card_bg_payment_reminder));
        } else if (wallPost.CardType.equals("Test Reminder")) {
            if (actionBar != null) actionBar.setTitle("Test Reminder");
            startDateLabel.setText("Test Date: ");
            String date = wallPost.MessageCreatedOn;
            date = DateUtils.reformatDate("yyy-MM-dd'T'HH:mm:ss", "EEE, dd MMM yy", date);
            startDateTextView.setText(date);
            postedByTextView.setText(wallPost.E_EmpName);
            iconImageView.setImageResource(R.drawable.ic_test_white);
            dbHelper.markTestReminderRead(wallPost.MessageServerID + "", studentId + "");
            endDateTextView.setVisibility(View.GONE);
            endDateLabel.setVisibility(View.GONE);
            applyThemeColor(getResources().getColor(R.color.card_bg_test_reminder));
        }

        // CreateDate is cut short before its first dot and its T separator becomes a space, to
        // match yyyy-MM-dd HH:mm:ss. It is then rewritten in 12-hour form, and formatSmartDate
        // turns that into the displayed post date.
        String date = wallPost.CreateDate;
        if (date != null && date.contains(".")) {
            date = date.substring(0, (date.indexOf(".") - 1));
        }
        if (date != null) date = date.replace("T", " ");
        date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
        date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
        String title = wallPost.Message_Title;
        titleTextView.setText(title);
        postDateTextView.setText(date);

        // The body is shown as plain text, so the four spellings of a br tag handled here become
        // newlines; any other markup stays as literal text.
        String description = wallPost.Message_Body;
        description = description.replaceAll("<br>", "\n").
                replaceAll("<br />", "\n").
                replaceAll("<br/ >", "\n").
                replaceAll("<br/>", "\n");
        detailTextView.setText(description);
        // Posted so it runs once the view is attached. If the layout gives the title marquee
        // ellipsis, the title only scrolls while it is selected.
        titleTextView.post(new Runnable() {
            @Override
            public void run() {
                titleTextView.setSelected(true);
            }
        });
    }

    /**
     * Marks the event read for the current student, then fills the views from the first row of the
     * event cursor. If there is no row, the views keep their layout defaults.
     */
    private void loadEventFromDb(String eventId) {
        int updateCount = dbHelper.markEventRead(studentId + "", eventId);
        // Logged at error level for tracing only, together with the value markEventRead returned.
        Log.e("Event", "Stud ID  " + studentId + "   Event ID " + eventId);
        Log.e("Event", "Update count " + updateCount);
        Cursor cursor = dbHelper.getEventCursor(studentId + "", eventId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String eventTitle = cursor.getString(cursor.getColumnIndex("Event_Title"));
                String description = cursor.getString(cursor.getColumnIndex("Event_Description"));
                String fromDate = cursor.getString(cursor.getColumnIndex("FromDate"));
                String fromTime = cursor.getString(cursor.getColumnIndex("FromTime"));
                String toDate = cursor.getString(cursor.getColumnIndex("ToDate"));
                String toTime = cursor.getString(cursor.getColumnIndex("ToTime"));
                String postedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                String date = cursor.getString(cursor.getColumnIndex("CreatedDate"));
                String time = cursor.getString(cursor.getColumnIndex("CreatedTime"));
                // Both flags are stored as integers, and only 1 counts as true.
                boolean allDay = cursor.getInt(cursor.getColumnIndex("Event_AllDay")) == 1;
                boolean cancelled = cursor.getInt(cursor.getColumnIndex("isDeleted")) == 1;
                // events created today show only the time
                if (date.equals(DateUtils.formatNow("EEE, dd MMM"))) {
                    // A match needs CreatedDate in exactly the EEE, dd MMM form that formatNow
                    // returns; a date stored in any other form never matches, and the date is
                    // kept.
                    date = time;
                }
                StringBuilder duration = new StringBuilder();
                // For all-day events both times become the text All day, which then appears in the
                // duration and in both date rows.
                if (allDay) {
                    fromTime = toTime = "All day";
                }
                // The literal string null, in any letter case, is treated like a missing value.
                if (description == null || description.equalsIgnoreCase("null"))
                    description = "";
                if (postedBy == null || postedBy.equalsIgnoreCase("null"))
                    postedBy = "";

                // Built from the raw dates before they are shortened below. With times T1, T2 and
                // dates D1, D2 it reads "T1,D1 to", then "T2,D2" on a second line.
                duration.append(fromTime).append(",").append(fromDate).append(" to \n").append(toTime).append(",").append(toDate);
                titleTextView.setText(eventTitle);
                postDateTextView.setText(date);
                postedByTextView.setText(postedBy);
                description = description.replaceAll("<br>", "\n").
                        replaceAll("<br />", "\n").
                        replaceAll("<br/ >", "\n").
                        replaceAll("<br/>", "\n");
                detailTextView.setText(description);
                durationTextView.setText(duration.toString());
                // Turns the full weekday name into its short form, so Monday becomes Mon; the
                // start and end rows then pair each date with its time.
                fromDate = DateUtils.reformatDate("EEEE dd MMM yyyy", "EEE dd MMM yyyy", fromDate);
                toDate = DateUtils.reformatDate("EEEE dd MMM yyyy", "EEE dd MMM yyyy", toDate);
                startDateTextView.setText(fromDate + ", " + fromTime);
                endDateTextView.setText(toDate + ", " + toTime);
                titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleTextView.setSelected(true);
                    }
                });
                // A cancelled event replaces the plain description with HTML. A red Event
                // cancelled line is put in front, newlines go back to br tags, and Html.fromHtml
                // renders the result.
                if (cancelled) {
                    description = "<font color = \"#FF0000\">Event cancelled</font><br/>" + description;
                    description = description.replaceAll("\\n", "<br>");
                    detailTextView.setText(Html.fromHtml(description));
                }
            }
            // Closed whether or not a first row was found.
            cursor.close();
        }
    }

    /**
     * Loads a leave application or a request by id, using requestType to choose the layout; both
     * kinds then show their attachments.
     */
    private void loadLeaveOrRequest(String messageId) {
        // A separate helper is created here and passed on to loadAttachments.
        DatabaseHelper helper = new DatabaseHelper(activity);
        // Marks the item viewed for the current student before its row is read.
        helper.markEventViewed(studentId + "", messageId);
        Cursor cursor = helper.getLeaveCursor(messageId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String title = cursor.getString(cursor.getColumnIndex("ParentMessage_Title"));
                String date = cursor.getString(cursor.getColumnIndex("CreateDate"));
                String time = cursor.getString(cursor.getColumnIndex("CreateTime"));
                String body = cursor.getString(cursor.getColumnIndex("ParentMessage_Body"));
                String postedBy = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                String statusReason = cursor.getString(cursor.getColumnIndex("ParentMessageReason"));
                int leaveStatus = cursor.getInt(cursor.getColumnIndex("ParentMessages_IsLeaveStatus"));
                // Stays Pending unless this is a leave item with status 1 or 2.
                String status = "Pending";
                if (postedBy == null || postedBy.equalsIgnoreCase("null")) postedBy = "";
                // The raw date and time go into the start row. formatSmartDate parses the same
                // pair with dd MMM yyyy h:mm a to make the post date.
                startDateTextView.setText(date + " " + time);
                String fullDate = DateUtils.formatSmartDate("dd MMM yyyy h:mm a", date + " " + time);
                titleTextView.setText(title);
                postDateTextView.setText(fullDate);
                postedByTextView.setText(postedBy);
                // A null body leaves the detail text unchanged.
                if (body != null) {
                    body = body.replaceAll("<br>", "\n").
                            replaceAll("<br />", "\n").
                            replaceAll("<br/ >", "\n").
                            replaceAll("<br/>", "\n");
                    detailTextView.setText(body);
                }
                // Leave items show the status block and hide the end date and duration; the start
                // row is relabelled Applied On and shows the raw creation time.
                if (requestType.equalsIgnoreCase("leave")) {
                    leaveStatusContainer.setVisibility(View.VISIBLE);
                    leaveStatusDivider.setVisibility(View.VISIBLE);
                    endDateTextView.setVisibility(View.GONE);
                    endDateLabel.setVisibility(View.GONE);
                    durationTextView.setVisibility(View.GONE);
                    // 1 means Approved and 2 means Disapproved with a reason shown. Any other
                    // value stays Pending and leaves the reason views as the layout has them.
                    if (leaveStatus == 1) status = "Approved";
                    else if (leaveStatus == 2) {
                        status = "Disapproved";
                        leaveStatusReasonLabel.setVisibility(View.VISIBLE);
                        leaveStatusReasonTextView.setVisibility(View.VISIBLE);
                        // A blank or whitespace-only reason hides the label, but the reason view
                        // still shows a fallback text.
                        if (statusReason == null || statusReason.trim().length() < 1) {
                            leaveStatusReasonLabel.setVisibility(View.GONE);
                            statusReason = "No reason defined";
                        }
                    }
                    startDateLabel.setText("Applied On: ");
                    leaveStatusTextView.setText(status);
                    leaveStatusReasonTextView.setText(statusReason);
                } else {
                    // Requests hide the date block, set the title to Request and list their
                    // updates as numbered comments.
                    dateContainer.setVisibility(View.GONE);
                    titleTextView.setText("Request");
                    Cursor commentCursor = helper.getLeaveUpdateCursor(studentId + "", messageId);
                    if (commentCursor != null && commentCursor.moveToFirst()) {
                        // Cleared first so that a repeated onResume does not stack duplicate
                        // comments.
                        commentContainer.removeAllViews();
                        commentContainer.setVisibility(View.VISIBLE);
                        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Comment numbers start at 1 and rise by one for each row.
                        int i = 1;
                        do {
                            View v = vi.inflate(R.layout.list_item_message_update, commentContainer, false);
                            TextView commentDateTextView = v.findViewById(R.id.message_update_datetime_textview);
                            TextView labelTextView = v.findViewById(R.id.message_update_textview);
                            TextView descTextview = v.findViewById(R.id.message_update_message_textview);
                            View divider = v.findViewById(R.id.divider_top);
                            int color = getResources().getColor(R.color.card_bg_special_request);
                            divider.setBackgroundColor(color);


                            String commentDate = commentCursor.getString(commentCursor.getColumnIndex("CreateDate"));
                            String commentTime = commentCursor.getString(commentCursor.getColumnIndex("CreateTime"));
                            String commentBody = commentCursor.getString(commentCursor.getColumnIndex("Message_Body"));
                            // Parses the joined date and time, then writes them as the time, the
                            // word on and the date. When reformatDate returns null, only the raw
                            // date is shown.
                            String formattedDate = DateUtils.reformatDate("EEE dd MMM yyyy hh:mm a", "hh:mm a 'on' dd MMM yyyy", commentDate + " " + commentTime);
                            if (formattedDate == null) formattedDate = commentDate;
                            labelTextView.setText("Comment " + i++);
                            commentBody = commentBody.replaceAll("<br>", "\n").
                                    replaceAll("<br />", "\n").
                                    replaceAll("<br/ >", "\n").
                                    replaceAll("<br/>", "\n");
                            descTextview.setText(commentBody);
                            commentDateTextView.setText(formattedDate);
                            descTextview.setTextIsSelectable(true);
                            commentContainer.addView(v);
                            // A transparent spacer, 1.25 dp high with an 8 dp top margin, goes
                            // between comments but never after the last one.
                            if (!commentCursor.isLast()) {
                                View space = new View(activity);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(1.25f, getResources()));
                                int margin = (int) AppUtils.dpToPx(8, getResources());
                                params.setMargins(0, margin, 0, 0);
                                space.setLayoutParams(params);
                                space.setBackgroundColor(Color.TRANSPARENT);
                                commentContainer.addView(space);
                            }
                        } while (commentCursor.moveToNext());
                    } else dateDivider.setVisibility(View.GONE);
                    // Closed whether or not it had rows; when it had none, the date divider was
                    // hidden just above.
                    if (commentCursor != null) commentCursor.close();

                }
                // Runs for both leave and request items.
                loadAttachments(helper, messageId);
                titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleTextView.setSelected(true);
                    }
                });

            }
            cursor.close();
        }
    }

    /**
     * Loads an attendance update from the message queue, found by both requestType and id, and
     * shows only the title, poster, description and a Marked On line.
     */
    private void loadAttendanceUpdate(String messageId) {
        DatabaseHelper helper = new DatabaseHelper(activity);
        // Marked read before its row is read.
        helper.markMessageQueueRead(messageId, requestType);
        Cursor cursor = helper.getRequestCursor(requestType, messageId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String postedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                String date = cursor.getString(cursor.getColumnIndex("CreateDate"));
                String time = cursor.getString(cursor.getColumnIndex("CreateTime"));
                String title = cursor.getString(cursor.getColumnIndex("MessageQueue_Title"));
                String description = cursor.getString(cursor.getColumnIndex("MessageQueue_Description"));
                if (postedBy == null || postedBy.equalsIgnoreCase("null")) postedBy = "";
                // The raw date and time go into the start row, whose label is hidden below.
                // formatSmartDate parses the same pair with EEE dd MMM yyyy h:mm a to make the
                // post date.
                startDateTextView.setText("Marked On " + date + " " + time);
                String fullDate = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", date + " " + time);
                titleTextView.setText(title);
                postDateTextView.setText(fullDate);
                // Unlike the other loaders, this one shows the description as stored, without
                // turning br tags into newlines.
                detailTextView.setText(description);
                endDateTextView.setVisibility(View.GONE);
                endDateLabel.setVisibility(View.GONE);
                postedByTextView.setText(postedBy);
                startDateLabel.setVisibility(View.GONE);
                durationTextView.setVisibility(View.GONE);
                titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        titleTextView.setSelected(true);
                    }
                });
            }
            cursor.close();
        }
    }

    /**
     * Adds one tappable row for each attachment of the message for the current student. With no
     * rows, the container is left empty and its visibility is not changed.
     */
    private void loadAttachments(DatabaseHelper helper, String messageId) {
        // Cleared before the query so that repeated loads do not duplicate rows.
        attachmentContainer.removeAllViews();
        Cursor cursor = helper.getAttachmentCursor(studentId + "", messageId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                attachmentContainer.setVisibility(View.VISIBLE);
                do {
                    Attachment attachment = new Attachment();
                    attachment.AttachmentActualName = cursor.getString(cursor.getColumnIndex("ParentMessageAttachment_ActualName"));
                    attachment.SchoolAttachment_Name = cursor.getString(cursor.getColumnIndex("ChangedFileName"));
                    attachment.fileSize = cursor.getInt(cursor.getColumnIndex("ParentMessageAttachment_FileSize"));
                    // url sets the icon below, and the same Attachment reaches the click handler
                    // through the row's tag.
                    String url = attachment.getSchoolAttachment_Name();
                    View v = vi.inflate(R.layout.list_item_attachment, attachmentContainer, false);
                    TextView textView = v.findViewById(R.id.attachment_title_textview);
                    ImageView imageView = v.findViewById(R.id.attachment_type_imageview);
                    textView.setText(attachment.AttachmentActualName);
                    imageView.setVisibility(View.VISIBLE);
                    attachmentContainer.addView(v);
                    // The extension is the text after the last dot: report.PDF gives PDF, which
                    // matches pdf because case is ignored. A name with no dot yields the whole
                    // name, which usually falls through to the default icon.
                    String fileExtention = url.substring(url.lastIndexOf(".") + 1, url.length());
                    // Checks run in order. The plain-text case matches only the literal word text,
                    // and anything unmatched gets R.drawable.textview.
                    int resId = fileExtention.equalsIgnoreCase("pdf") ? R.drawable.ic_pdf : (fileExtention.equalsIgnoreCase("doc") || fileExtention.equalsIgnoreCase("docx")) ? R.drawable.ic_docx : (fileExtention.equalsIgnoreCase("xls") || fileExtention.equalsIgnoreCase("xlsx")) ? R.drawable.ic_xls : fileExtention.equalsIgnoreCase("png") ? R.drawable.ic_png : fileExtention.equalsIgnoreCase("zip") ? R.drawable.ic_zip : fileExtention.equalsIgnoreCase("rar") ? R.drawable.ic_rar : (fileExtention.equalsIgnoreCase("jpg") || fileExtention.equalsIgnoreCase("jpeg")) ? R.drawable.ic_jpeg : fileExtention.equalsIgnoreCase("gif") ? R.drawable.ic_gif : fileExtention.equalsIgnoreCase("bmp") ? R.drawable.ic_bmp : fileExtention.equalsIgnoreCase("text") ? R.drawable.ic_text : (fileExtention.equalsIgnoreCase("mp3") || fileExtention.equalsIgnoreCase("m4a")) ? R.drawable.ic_audio : (fileExtention.equalsIgnoreCase("mp4") || fileExtention.equalsIgnoreCase("mov") || fileExtention.equalsIgnoreCase("flv") || fileExtention.equalsIgnoreCase("mkv") || fileExtention.equalsIgnoreCase("avi") || fileExtention.equalsIgnoreCase("wmv") || fileExtention.equalsIgnoreCase("amv") || fileExtention.equalsIgnoreCase("mpeg") || fileExtention.equalsIgnoreCase("3gp") || fileExtention.equalsIgnoreCase("video")) ? R.drawable.ic_video_black : R.drawable.textview;
                    imageView.setImageResource(resId);
                    // The listener reads its Attachment from the row's tag, which is set just
                    // after this, before any tap can arrive.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Attachment attachmentClicked = (Attachment) v.getTag();
                            String fileName = attachmentClicked.getSchoolAttachment_Name();
                            // Keeps the part after the last slash as the local file name.
                            String name = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                            // The local copy is looked for in the public Downloads folder, inside
                            // a subfolder named after the app_name string.
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name) + "/" + name;
                            File file = new File(path);
                            // open the downloaded file, otherwise start downloading it
                            if (file.exists()) {

                                // The lower-cased extension is used to look up a MIME type; for an
                                // extension MimeTypeMap does not know, the intent gets a null
                                // type.
                                String fileExtension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                // NEW_TASK lets the viewer start as a task of its own.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(file);
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
                                intent.setDataAndType(uri, mimeType);
                                // If no installed app handles the intent, the exception is logged
                                // and a toast is shown.
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.showToast(activity, "No application found to view file");
                                }
                            } else {
                                // DownloadIntentService is started with the full stored name as
                                // download_url and the local file name as url.
                                Intent downloadIntent = new Intent(activity, DownloadIntentService.class);
                                downloadIntent.putExtra("download_url", fileName);
                                downloadIntent.putExtra("url", name);
                                activity.startService(downloadIntent);
                            }

                        }
                    });
                    v.setTag(attachment);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

}
