/*
 * Shows one stored wall record in full and keeps it current. Each resume or refresh splits the id
 * argument into a server id and a message type, then styles the screen for the card type and marks
 * the record read. It then queries the local database and fills the title, poster, date, category,
 * body, reply button and attachment list. Every query relies on the student id read in onStart and
 * the helper made in onCreateView, so binding needs both to have run. The reply button passes the
 * poster's employee name and id, captured during binding, to the compose activity.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.ComposeMessaActivity;
import com.voicegateway.pozo.holycross.R;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

/**
 * Detail screen for a message-like wall card (Message, MessageQueue, Advertisement,
 * StudentMigration, Assignment, NewsLetter, Notice, Study, Career): the stored record with its
 * attachments. A message that takes replies offers a Reply button that opens the compose screen
 * addressed to the teacher who posted it.
 */
public class MessageDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iconImageView;
    private TextView titleTextView, postedByTextView, postDateTextView, categoryTextView, detailTextView;
    /**
     * applyCardStyle colours both of these; detailContainer's background must be a
     * GradientDrawable for its stroke to be drawn.
     */
    private View titleDivider, detailContainer;
    private LinearLayout attachmentContainer;
    private Button replyButton;

    /**
     * Both come from the arguments, and bindMessage does nothing while either is null.
     */
    private String messageId, cardType;
    private boolean isReplyBlocked;
    /**
     * Set in onStart from the session and passed as text to the detail, attachment and mark-read
     * queries.
     */
    private int studentId;
    /**
     * Filled by bindMessage and read by onClick; they keep the last bound values even when the
     * reply button is hidden.
     */
    private String replyEmployeeName, replyEmployeeId;
    private DatabaseHelper dbHelper;

    /**
     * messageId is "&lt;MessageServerID&gt;_&lt;Message_Type&gt;" as the wall builds it; cardType
     * is the card's CardType. isReplyBlocked comes from the card (MessageColor "1").
     */
    public static MessageDetailFragment newInstance(String messageId, String cardType, boolean isReplyBlocked) {
        final Bundle args = new Bundle();
        args.putString("MessageId", messageId);
        args.putString("CardType", cardType);
        args.putBoolean("IsReplyBlocked", isReplyBlocked);

        final MessageDetailFragment frag = new MessageDetailFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
        // newInstance stores these as arguments, which a fragment recreated by the system gets
        // back, so the same record is shown after recreation.
        messageId = getArguments().getString("MessageId");
        cardType = getArguments().getString("CardType");
        // A missing flag defaults to false, which does not block replies.
        isReplyBlocked = getArguments().getBoolean("IsReplyBlocked", false);
        dbHelper = new DatabaseHelper(activity);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconImageView = view.findViewById(R.id.message_detail_icon_imageview);
        titleTextView = view.findViewById(R.id.message_detail_title_textview);
        postedByTextView = view.findViewById(R.id.message_detail_posted_by_textview);
        postDateTextView = view.findViewById(R.id.message_detail_post_date_textview);
        categoryTextView = view.findViewById(R.id.message_detail_category_textview);
        detailTextView = view.findViewById(R.id.message_detail_textview);
        titleDivider = view.findViewById(R.id.message_detail_title_divider);
        detailContainer = view.findViewById(R.id.message_detail_container);
        attachmentContainer = view.findViewById(R.id.message_detail_attachment_container);
        replyButton = view.findViewById(R.id.message_detail_reply_button);
        replyButton.setOnClickListener(this);
        // The body is shown in full and can be selected for copying.
        detailTextView.setTextIsSelectable(true);
        // 8dp converted to pixels for the current density, so the icon sits inside its coloured
        // background.
        int padding = (int) AppUtils.dpToPx(8, getResources());
        iconImageView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read here, before onResume binds, so each query in bindMessage uses the current
        // session's student.
        studentId = UserSession.getInstance(activity).getStudentId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding on every resume marks the record read again and picks up changes made while the
        // screen was hidden.
        bindMessage();
    }

    /**
     * A sync may have changed the record or brought its attachments, so it is read again.
     */
    @Override
    public void refresh() {
        if (isAdded()) {
            bindMessage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_detail_reply_button) {
            // The extras hold the employee captured by the last bindMessage, with isReply passed
            // as true.
            Intent intent = new Intent(activity, ComposeMessaActivity.class);
            intent.putExtra("EmployeeName", replyEmployeeName);
            intent.putExtra("EmployeeId", replyEmployeeId);
            intent.putExtra("isReply", true);
            startActivity(intent);
        }
    }

    private void bindMessage() {
        // Without both arguments there is nothing to query, and the views keep whatever they
        // showed.
        if (messageId == null || cardType == null) {
            return;
        }
        // "42_Circular" gives id 42 and type "Circular". The type may itself contain spaces
        // ("Special Request"), so only the first underscore splits.
        int separator = messageId.indexOf("_");
        // With no underscore the whole text is the id and the type is empty. An empty type matches
        // none of the type-specific checks, so an Assignment then gets the homework style and no
        // type prefix on its title.
        String id = separator >= 0 ? messageId.substring(0, separator) : messageId;
        String messageType = separator >= 0 ? messageId.substring(separator + 1) : "";

        // Styling and marking read come before the query, so they apply even when no row is found.
        applyCardStyle(messageType);
        markRead(id, messageType);

        boolean canReply = false;
        // Only the first row is read. With no row or a null cursor, canReply stays false and the
        // text views keep their earlier values.
        Cursor cursor = dbHelper.getMessageDetail(studentId + "", id, cardType, messageType);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String title = readString(cursor, "Message_Title");
                String body = readString(cursor, "Message_Body");
                String category = readString(cursor, "Message_Category");
                String postedBy = readString(cursor, "PostedBy");
                String empName = readString(cursor, "E_EmpName");
                String empId = readString(cursor, "E_EmpID");
                String deletedFlag = readString(cursor, "isDeletedEvent");
                // readInt gives 0 for a missing column, so a record without IsAdmin counts as
                // IsAdmin false.
                boolean isAdmin = readInt(cursor, "IsAdmin") == 1;

                // Most cards credit PostedBy; the content sections credit the employee.
                String poster = isBlank(postedBy) ? empName : postedBy;
                // With no employee name, the reply is addressed using the poster's name instead.
                if (isBlank(empName)) empName = poster;

                if (cardType.equalsIgnoreCase("Assignment") && !isBlank(messageType)) {
                    // For example, type Homework and title Maths give "Homework-Maths"; a blank
                    // title gives "Homework-".
                    title = messageType + "-" + nullToEmpty(title);
                }
                titleTextView.setText(nullToEmpty(title));
                postedByTextView.setText(nullToEmpty(poster));
                postDateTextView.setText(formatPostDate(cursor));

                // The category is hidden when it is blank or equal to the title ignoring case, and
                // the title compared is the one after any Assignment prefix.
                if (!isBlank(category) && !category.equalsIgnoreCase(title)) {
                    categoryTextView.setText(category);
                    categoryTextView.setVisibility(View.VISIBLE);
                } else {
                    categoryTextView.setVisibility(View.GONE);
                }

                if (body != null) {
                    // Each stored HTML line-break spelling becomes a newline, since the TextView
                    // shows plain text.
                    body = body.replaceAll("<br>", "\n").
                            replaceAll("<br />", "\n").
                            replaceAll("<br/ >", "\n").
                            replaceAll("<br/>", "\n");
                }
                detailTextView.setText(nullToEmpty(body));

                // The same rule the wall card uses to offer "Reply" instead of "View", plus a
                // teacher to address the reply to.
                canReply = cardType.equalsIgnoreCase("Message") && !isAdmin && !isReplyBlocked
                        && !"0".equals(deletedFlag) && !isBlank(empId);
                replyEmployeeName = empName;
                replyEmployeeId = empId;
            }
            cursor.close();
        }
        // Set after the cursor block, so a missing record also hides the button.
        replyButton.setVisibility(canReply ? View.VISIBLE : View.GONE);

        // The attachments use their own query with the same student, card type, message type and
        // id, and are bound even when the detail row is missing.
        AttachmentListBinder.bind(activity, attachmentContainer,
                dbHelper.getAttachments(studentId + "", cardType, messageType, id));

        // Selection is set after layout so that a marquee-ellipsized title can scroll.
        titleTextView.post(new Runnable() {
            @Override
            public void run() {
                titleTextView.setSelected(true);
            }
        });
    }

    /**
     * Opening the detail marks the card read, with the same calls the wall's mark-all-read uses
     * for each card type.
     */
    private void markRead(String id, String messageType) {
        // The calls take their arguments in different orders: the message calls put the student
        // first, the others put the id first, and MessageQueue takes the type instead of the
        // student.
        String student = studentId + "";
        if (cardType.equalsIgnoreCase("Message")) {
            // Attendance and Special Request messages are marked through a different call than
            // ordinary messages.
            if (messageType.equalsIgnoreCase("attendence") || messageType.equalsIgnoreCase("Special Request"))
                dbHelper.markAttendanceMessageRead(student, id);
            else
                dbHelper.markMessageRead(student, id);
        } else if (cardType.equalsIgnoreCase("MessageQueue")) {
            dbHelper.markMessageQueueRead(id, messageType);
        } else if (cardType.equalsIgnoreCase("Assignment")) {
            dbHelper.markAssignmentRead(id, student);
        } else if (cardType.equalsIgnoreCase("NewsLetter")) {
            dbHelper.markNewsLetterRead(id, student);
        } else if (cardType.equalsIgnoreCase("Notice")) {
            dbHelper.markNoticeRead(id, student);
        } else if (cardType.equalsIgnoreCase("Study")) {
            dbHelper.markStudyRead(id, student);
        } else if (cardType.equalsIgnoreCase("Career")) {
            dbHelper.markCareerRead(id, student);
        } else if (cardType.equalsIgnoreCase("StudentMigration")) {
            // Advertisement and any unlisted card type have no branch here and are not marked
            // read.
            dbHelper.markStudentMigrationRead(id, student);
        }
    }

    /**
     * Title, icon and colour per card type, matching the wall card.
     */
    private void applyCardStyle(String messageType) {
        String screenTitle;
        int icon;
        int color;
        // Branches are tested in order, so content cards are styled by card type whatever their
        // message type. Only cards left unmatched reach the attendance check.
        if (cardType.equalsIgnoreCase("Assignment")) {
            screenTitle = "Assignment";
            if (messageType.equalsIgnoreCase("Classwork")) {
                icon = R.drawable.ic_classwork_white;
                color = R.color.card_bg_assignment_classwork;
            } else {
                icon = R.drawable.ic_homework_white;
                color = R.color.card_bg_assignment_homework;
            }
        } else if (cardType.equalsIgnoreCase("NewsLetter")) {
            screenTitle = "Newsletter";
            icon = R.drawable.ic_newsletter_white;
            color = R.color.card_bg_circular;
        } else if (cardType.equalsIgnoreCase("Notice")) {
            screenTitle = "Notice";
            icon = R.drawable.ic_notice_white;
            color = R.color.card_bg_notice;
        } else if (cardType.equalsIgnoreCase("Study")) {
            screenTitle = "Study Material";
            icon = R.drawable.ic_study_material_white;
            color = R.color.card_bg_study;
        } else if (cardType.equalsIgnoreCase("Career")) {
            screenTitle = "Career";
            icon = R.drawable.ic_career_white;
            color = R.color.card_bg_career;
        } else if (cardType.equalsIgnoreCase("StudentMigration")) {
            if (messageType.equalsIgnoreCase("TC")) {
                screenTitle = "Transfer Certificate";
                icon = R.drawable.ic_tc_white;
            } else {
                screenTitle = "Student Migration";
                icon = R.drawable.ic_migration_white;
            }
            color = R.color.card_bg_migration;
        } else if (cardType.equalsIgnoreCase("Advertisement")) {
            screenTitle = "Advertisement";
            icon = R.drawable.ic_notification;
            color = R.color.card_bg_advt;
        } else if (cardType.equalsIgnoreCase("MessageQueue") || messageType.equalsIgnoreCase("attendence")) {
            screenTitle = "Attendance Update";
            icon = R.drawable.ic_attendance_white;
            color = R.color.card_bg_mq;
        } else {
            screenTitle = "Message";
            icon = R.drawable.ic_message_white;
            color = R.color.card_bg_message;
        }

        // The host must be an AppCompatActivity. When it has no action bar, the title is skipped.
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(screenTitle);
        iconImageView.setImageResource(icon);
        // One resolved colour fills the icon background and the divider and outlines the body.
        int colorValue = getResources().getColor(color);
        iconImageView.setBackgroundColor(colorValue);
        titleDivider.setBackgroundColor(colorValue);
        try {
            // A background that is not a GradientDrawable throws here, and only the stroke is
            // skipped because the icon and divider are already coloured.
            GradientDrawable drawable = (GradientDrawable) detailContainer.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1, activity.getResources());
            drawable.setStroke(strokeWidth, colorValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The post date in the form the wall card shows it: time only for today, else "EEE, dd MMM".
     */
    private String formatPostDate(Cursor cursor) {
        String date;
        // These content sections keep one server timestamp, while other cards keep date and time
        // in two columns.
        if (cardType.equalsIgnoreCase("Assignment") || cardType.equalsIgnoreCase("NewsLetter")
                || cardType.equalsIgnoreCase("Notice") || cardType.equalsIgnoreCase("Study")
                || cardType.equalsIgnoreCase("Career")) {
            String createdOn = readString(cursor, "MessageCreatedOn");
            date = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm a", createdOn);
            date = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", date);
            // If reformatting or smart formatting yields null, the raw MessageCreatedOn text is
            // shown.
            if (date == null) date = createdOn;
        } else if (cardType.equalsIgnoreCase("Advertisement")) {
            // Advertisements show no date.
            date = "";
        } else {
            // Blank parts become empty. With both parts missing, raw is a single space and the
            // fallback shows an empty string.
            String raw = nullToEmpty(readString(cursor, "CreateDate")).trim() + " " + nullToEmpty(readString(cursor, "CreateTime")).trim();
            date = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", raw);
            if (date == null) date = raw.trim();
        }
        return nullToEmpty(date);
    }

    private static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A column absent from the query gives null instead of an exception.
        return index < 0 ? null : cursor.getString(index);
    }

    private static int readInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static boolean isBlank(String text) {
        // Besides null and whitespace-only text, the literal text null in any letter case counts
        // as blank.
        return text == null || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }

    private static String nullToEmpty(String text) {
        return isBlank(text) ? "" : text;
    }
}
