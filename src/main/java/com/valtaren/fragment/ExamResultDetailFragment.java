/*
 * Shows one exam or exam-result card, taken from the WallPost passed in the arguments, and marks
 * it read in the local database. onResume and refresh both run bindPost. bindPost clears the rows,
 * picks one of three branches by CardType, fills the header and body, adds label/value rows, and
 * then loads the attachments. Rows come from the post's own exam list or from database cursors.
 * The post and dbHelper are set in onCreateView, the views in onViewCreated and studentId in
 * onStart, so all of them are ready before the first bindPost in onResume.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.model.wall.ExamInfo;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

/**
 * Detail screen for an Exam, Exam Result or StudentExamResult card, built from the WallPost the
 * card carries: an exam's subjects with their dates, a result's marks or grades, the other-skill
 * grades, and the attachments (result PDFs, exam papers).
 */
public class ExamResultDetailFragment extends BaseFragment {
    private ImageView iconImageView;
    private TextView titleTextView, postedByTextView, postDateTextView, subjectTextView, detailTextView;
    private View titleDivider, detailContainer;
    private LinearLayout rowContainer, attachmentContainer;
    private WallPost wallPost;
    /**
     * Stays 0 until onStart. It is passed as a string to every query and mark-read call.
     */
    private int studentId;
    private DatabaseHelper dbHelper;

    /**
     * The post is stored under the "WallPost" key, so it survives recreation. onCreateView reads
     * it back with the same key.
     */
    public static ExamResultDetailFragment newInstanceWithPost(WallPost wallPost) {
        final Bundle args = new Bundle();
        args.putSerializable("WallPost", wallPost);
        final ExamResultDetailFragment frag = new ExamResultDetailFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result_detail, container, false);
        // The cast yields null if nothing was stored under the key; onResume closes the screen in
        // that case.
        wallPost = (WallPost) getArguments().getSerializable("WallPost");
        dbHelper = new DatabaseHelper(activity);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconImageView = view.findViewById(R.id.exam_detail_icon_imageview);
        titleTextView = view.findViewById(R.id.exam_detail_title_textview);
        postedByTextView = view.findViewById(R.id.exam_detail_posted_by_textview);
        postDateTextView = view.findViewById(R.id.exam_detail_post_date_textview);
        subjectTextView = view.findViewById(R.id.exam_detail_subject_textview);
        detailTextView = view.findViewById(R.id.exam_detail_textview);
        titleDivider = view.findViewById(R.id.exam_detail_title_divider);
        detailContainer = view.findViewById(R.id.exam_detail_container);
        rowContainer = view.findViewById(R.id.exam_detail_row_container);
        attachmentContainer = view.findViewById(R.id.exam_detail_attachment_container);
        detailTextView.setTextIsSelectable(true);
        // Eight dp is converted for the current density, so a density of 2 gives 16 px of padding
        // on each side.
        int padding = (int) AppUtils.dpToPx(8, getResources());
        iconImageView.setPadding(padding, padding, padding, padding);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so the id is set before bindPost queries and marks with
        // it.
        studentId = UserSession.getInstance(activity).getStudentId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The post arrives only through the arguments; without it there is nothing to show.
        if (wallPost == null) {
            activity.finish();
            return;
        }
        bindPost();
    }

    /**
     * The post itself is fixed, but a sync may have changed the marks or brought attachments, and
     * those are read again.
     */
    @Override
    public void refresh() {
        if (isAdded() && wallPost != null) {
            bindPost();
        }
    }

    private void bindPost() {
        String screenTitle;
        // bindPost runs on every resume and refresh, so old rows are removed first or they would
        // repeat. The subject line starts hidden and is shown only by the branches that have one.
        rowContainer.removeAllViews();
        subjectTextView.setVisibility(View.GONE);
        titleTextView.setText(nullToEmpty(wallPost.Message_Title));
        postedByTextView.setText(nullToEmpty(wallPost.PostedBy));

        // CardType must not be null, because it is the receiver of the comparison. Any type other
        // than Exam or StudentExamResult falls to the last branch as an exam result.
        if (wallPost.CardType.equalsIgnoreCase("Exam")) {
            screenTitle = "Exam";
            iconImageView.setImageResource(R.drawable.ic_exam_white);
            applyThemeColor(getResources().getColor(R.color.card_bg_exam));
            postDateTextView.setText(formatDate(wallPost.MessageCreatedOn));
            detailTextView.setText(plainText(wallPost.Message_Body));
            bindExamSubjects();
            // The last argument tells the database whether this is an ExamNew post.
            dbHelper.markExamRead(wallPost.MessageServerID + "", studentId + "", "ExamNew".equalsIgnoreCase(wallPost.Message_Type));
        } else if (wallPost.CardType.equalsIgnoreCase("StudentExamResult")) {
            screenTitle = "Exam Result";
            iconImageView.setImageResource(R.drawable.ic_result_white);
            applyThemeColor(getResources().getColor(R.color.card_bg_result));
            postDateTextView.setText(formatDate(wallPost.CreateDate));
            // MessageColor carries the reminder line the card shows under the title.
            if (!isBlank(wallPost.MessageColor)) {
                subjectTextView.setText(wallPost.MessageColor);
                subjectTextView.setVisibility(View.VISIBLE);
            }
            if (!isBlank(wallPost.Message_Body)) {
                detailTextView.setText(plainText(wallPost.Message_Body));
            } else {
                // A result with a blank body points the reader to the attached PDF instead.
                detailTextView.setText("Please download attached Pdf to view result");
            }
            if ("StudentExamResultNew".equalsIgnoreCase(wallPost.Message_Type))
                dbHelper.markStudentExamResultNewRead(wallPost.MessageServerID + "", studentId + "");
            else
                dbHelper.markStudentExamResultRead(wallPost.MessageServerID + "", studentId + "");
        } else {
            screenTitle = "Exam Result";
            iconImageView.setImageResource(R.drawable.ic_result_white);
            applyThemeColor(getResources().getColor(R.color.card_bg_result));
            postDateTextView.setText(formatDate(wallPost.CreateDate));
            bindExamResult();
        }

        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(screenTitle);
        // The container is shown only if some branch added a row; an Exam post with no exam list,
        // for example, leaves it GONE.
        rowContainer.setVisibility(rowContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        loadAttachments();

        // Posted so it runs after the current layout pass. If the title uses marquee ellipsizing,
        // the selected state is what makes it scroll.
        titleTextView.post(new Runnable() {
            @Override
            public void run() {
                titleTextView.setSelected(true);
            }
        });
    }

    /**
     * One row per subject: the subject (with its attribute for V2 exams) and the exam date and
     * time.
     */
    private void bindExamSubjects() {
        // With no exam list the screen shows no subject rows.
        if (wallPost.examInfoArrayList == null) {
            return;
        }
        boolean isExamNew = "ExamNew".equalsIgnoreCase(wallPost.Message_Type);
        for (ExamInfo examInfo : wallPost.examInfoArrayList) {
            String subject = nullToEmpty(examInfo.getSubjectName());
            // For an ExamNew post, subject "Maths" with attribute "Oral" becomes "Maths-Oral".
            // Other exam types ignore the attribute.
            if (isExamNew && !isBlank(examInfo.getExamAttribute())) {
                subject = subject + "-" + examInfo.getExamAttribute();
            }
            // The date comes first, then the time on a new line. A to-time is added only after a
            // from-time, so "10:00" and "12:00" give "10:00 - 12:00", while a to-time alone adds
            // nothing.
            StringBuilder when = new StringBuilder(nullToEmpty(examInfo.getExamDate()));
            String from = examInfo.getExamFromTime();
            String to = examInfo.getExamToTime();
            if (!isBlank(from)) {
                when.append("\n").append(from);
                if (!isBlank(to)) when.append(" - ").append(to);
            }
            addRow(subject, when.toString());
        }
    }

    /**
     * The marks of every subject, or the category with its other-skill grades, by Message_Type as
     * the wall card shows them; then the card is marked read.
     */
    private void bindExamResult() {
        // A null type becomes "", which matches neither other-result name nor "Exam Result New",
        // so it takes the older subject-marks path.
        String type = wallPost.Message_Type == null ? "" : wallPost.Message_Type;
        if (type.equals("Other Exam Result") || type.equals("Other Exam Result New")) {
            if (!isBlank(wallPost.Message_Category)) {
                subjectTextView.setText(wallPost.Message_Category);
                subjectTextView.setVisibility(View.VISIBLE);
            }
            detailTextView.setText(plainText(wallPost.Message_Body));
            // Read from the synced grades, since a post built for a push carries none.
            Cursor cursor = dbHelper.getOtherSkillGrades(studentId + "", wallPost.MessageServerID + "");
            // Rows are numbered from 1. The null check is part of the loop condition, so a null
            // cursor adds no rows.
            for (int i = 1; cursor != null && cursor.moveToNext(); i++) {
                addRow(i + ". " + nullToEmpty(readString(cursor, "SkillName")), nullToEmpty(readString(cursor, "Grade")));
            }
            if (cursor != null) cursor.close();
            dbHelper.markOtherExamResultRead(wallPost.MessageServerID + "", studentId + "");
        } else {
            // Only the exact type "Exam Result New" counts as the newer module; "Exam Result" and
            // any other value use the older marks table.
            boolean isNew = type.equals("Exam Result New");
            // Only admin results of the newer module carry the comparison scores, "as per exam
            // pattern".
            detailTextView.setText(plainText(wallPost.Message_Body) + (isNew && wallPost.IsAdmin ? "\nAs per exam pattern" : ""));
            bindSubjectResults(type, isNew);
            if (isNew)
                dbHelper.markExamResultNewRead(wallPost.MessageServerID + "", studentId + "");
            else
                dbHelper.markExamResultRead(wallPost.MessageServerID + "", studentId + "");
        }
    }

    /**
     * One row per subject of the result, read from the synced marks (a post built for a push
     * carries none): the subject (with its
     * attribute in the newer module), the score out of the maximum marks, and below the subject the
     * grade with the class's average and highest score where the card shows them. The newer
     * module shows comparison scores to admin results only, and there the grade column holds the
     * grade most students scored unless isDeletedEvent is "1".
     */
    private void bindSubjectResults(String type, boolean isNew) {
        // A null cursor adds no rows and returns before any close is needed.
        Cursor cursor = dbHelper.getExamSubjectResult(studentId + "", wallPost.MessageServerID + "", type);
        if (cursor == null) {
            return;
        }
        // Old module: grade plus average and maximum. New admin post with isDeletedEvent not "1":
        // only "Most Students Scored". New admin post with "1": grade plus comparison. New
        // non-admin post: grade only.
        boolean comparison = !isNew || wallPost.IsAdmin;
        boolean commonGrade = isNew && wallPost.IsAdmin && !"1".equals(wallPost.isDeletedEvent);
        while (cursor.moveToNext()) {
            String subject = nullToEmpty(readString(cursor, "SubjectName"));
            String attribute = readString(cursor, "AttributeName");
            if (!isBlank(attribute)) subject = subject + "-" + attribute;
            String grade = readString(cursor, "Grade");
            StringBuilder label = new StringBuilder(subject);
            if (commonGrade) {
                label.append("\nMost Students Scored: ").append(nullToEmpty(grade));
            } else {
                if (!isBlank(grade)) label.append("\nGrade: ").append(grade);
                if (comparison) {
                    label.append("\n").append(getString(R.string.average_score)).append(": ")
                            .append(nullToEmpty(readString(cursor, "ExamSubjectResultAverageScore")))
                            .append(", Maximum Score: ").append(nullToEmpty(readString(cursor, "ExamSubjectResultMaxScore")));
                }
            }
            String maxMarks = readString(cursor, "ExamSubjectResultMaxMarks");
            // A score of 45 with max marks 50 shows "45 / 50". Blank max marks show just "45".
            addRow(label.toString(), nullToEmpty(readString(cursor, "ExamStudentResultScore")) + (isBlank(maxMarks) ? "" : " / " + maxMarks));
        }
        cursor.close();
    }

    private static String readString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column gives null. Callers pass the result through nullToEmpty or isBlank, so
        // it shows as empty.
        return index < 0 ? null : cursor.getString(index);
    }

    private void loadAttachments() {
        // Attachments are looked up by student, card type, message type and server id, and the
        // binder fills the container with them.
        AttachmentListBinder.bind(activity, attachmentContainer,
                dbHelper.getAttachments(studentId + "", wallPost.CardType, wallPost.Message_Type, wallPost.MessageServerID + ""));
    }

    private void addRow(String label, String value) {
        View row = LayoutInflater.from(activity).inflate(R.layout.list_item_label_value, rowContainer, false);
        ((TextView) row.findViewById(R.id.row_label_textview)).setText(label);
        ((TextView) row.findViewById(R.id.row_value_textview)).setText(value);
        rowContainer.addView(row);
    }

    private void applyThemeColor(int color) {
        iconImageView.setBackgroundColor(color);
        titleDivider.setBackgroundColor(color);
        // If the container background is not a GradientDrawable, the cast throws and is caught, so
        // only the icon and the divider take the color.
        try {
            GradientDrawable drawable = (GradientDrawable) detailContainer.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1, activity.getResources());
            drawable.setStroke(strokeWidth, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss[.fff]" as the wall shows it: time only for today, else "EEE, dd MMM".
     */
    private static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        // Fractional seconds are cut, so "...T10:15:30.123" becomes "...T10:15:30" and matches the
        // pattern below.
        if (date.contains(".")) {
            date = date.substring(0, date.indexOf("."));
        }
        String formatted = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", date);
        formatted = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", formatted);
        // When formatSmartDate returns null, the raw timestamp is shown with the T replaced by a
        // space.
        return formatted == null ? date.replace("T", " ") : formatted;
    }

    private static String plainText(String html) {
        if (html == null) {
            return "";
        }
        // Only these four break spellings are matched, case-sensitively. Any other tag stays in
        // the text as written.
        return html.replaceAll("<br>", "\n").
                replaceAll("<br />", "\n").
                replaceAll("<br/ >", "\n").
                replaceAll("<br/>", "\n");
    }

    private static boolean isBlank(String text) {
        // Whitespace-only text and the word "null" in any case count as blank, as does a real
        // null.
        return text == null || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }

    private static String nullToEmpty(String text) {
        // So a server value of "NULL" also shows as an empty string.
        return isBlank(text) ? "" : text;
    }
}
