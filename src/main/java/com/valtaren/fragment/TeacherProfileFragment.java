/*
 * Shows one teacher by scanning two local-database cursors on each resume or refresh. The
 * student's teacher list supplies this E_EmpID's current name and subjects. The student's time
 * table supplies one label-value row per period this teacher takes. The name from the arguments is
 * only a fallback and is replaced when the database holds a non-blank one. The resolved name is
 * what the message button passes on with the id. The periods heading and the container are shown
 * or hidden together, depending on whether any row was added.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtaren.ComposeMessaActivity;
import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

/**
 * One of the student's teachers: the subjects they take, their periods in the student's week, and
 * a button that opens the message form addressed to them.
 */
public class TeacherProfileFragment extends BaseFragment implements View.OnClickListener {
    private TextView nameTextView, subjectTextView, periodsLabel;
    private LinearLayout periodContainer;
    /**
     * employeeName starts as the argument value and may be overwritten by loadProfile, so the
     * message button sends the latest stored name.
     */
    private String employeeId, employeeName;

    /**
     * employeeId is the teacher's E_EmpID (sent as MessageId); name is the teacher's name, which
     * WallDetailsActivity passes in the WallPost extra for this card type.
     */
    public static TeacherProfileFragment newInstance(String employeeId, String name) {
        final Bundle args = new Bundle();
        args.putString("EmployeeId", employeeId);
        args.putString("EmployeeName", name);
        final TeacherProfileFragment frag = new TeacherProfileFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_profile, container, false);
        // The arguments are read here, before onResume runs loadProfile. The fragment must be
        // created through newInstance, or getArguments() has no bundle to read.
        employeeId = getArguments().getString("EmployeeId");
        employeeName = getArguments().getString("EmployeeName");
        nameTextView = view.findViewById(R.id.teacher_profile_name_textview);
        subjectTextView = view.findViewById(R.id.teacher_profile_subject_textview);
        periodsLabel = view.findViewById(R.id.teacher_profile_periods_label);
        periodContainer = view.findViewById(R.id.teacher_profile_period_container);
        view.findViewById(R.id.teacher_profile_message_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(R.string.teacher_profile);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile();
    }

    @Override
    public void refresh() {
        // Skipped while detached, because loadProfile needs activity for the session, the database
        // and the inflater.
        if (isAdded()) {
            loadProfile();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teacher_profile_message_button) {
            // The id and name go out under the EmployeeId and EmployeeName extras.
            Intent intent = new Intent(activity, ComposeMessaActivity.class);
            intent.putExtra("EmployeeName", employeeName);
            intent.putExtra("EmployeeId", employeeId);
            startActivity(intent);
        }
    }

    private void loadProfile() {
        UserSession session = UserSession.getInstance(activity);
        String studentId = session.getStudentId() + "";
        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        // Stays null when no row matches, and the subject line is then hidden.
        String subjects = null;
        Cursor cursor = dbHelper.getTeachers(studentId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // employeeId.equals returns false for a null column value. The scan stops at
                    // the first match, so if the teacher appears in several rows, only the first
                    // row's name and subjects are used.
                    if (employeeId != null && employeeId.equals(cursor.getString(cursor.getColumnIndex("E_EmpID")))) {
                        String name = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                        // A blank stored name keeps the name that came in the arguments.
                        if (name != null && name.trim().length() > 0) employeeName = name;
                        subjects = cursor.getString(cursor.getColumnIndex("Subject_Name"));
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        nameTextView.setText(employeeName == null ? "" : employeeName);
        subjectTextView.setText(subjects == null ? "" : subjects);
        subjectTextView.setVisibility(subjects == null || subjects.trim().length() == 0 ? View.GONE : View.VISIBLE);

        // The teacher's periods in the student's week, in day and period order.
        periodContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        Cursor periodCursor = dbHelper.getTimeTable(studentId, session.getDatabaseId());
        if (periodCursor != null) {
            if (periodCursor.moveToFirst()) {
                do {
                    // Rows for other teachers are skipped, so the rows keep the cursor's order.
                    if (employeeId == null || !employeeId.equals(periodCursor.getString(periodCursor.getColumnIndex("E_EmpID")))) {
                        continue;
                    }
                    String day = periodCursor.getString(periodCursor.getColumnIndex("DayName"));
                    String periodName = periodCursor.getString(periodCursor.getColumnIndex("PeriodName"));
                    if (periodName == null || periodName.trim().length() == 0) {
                        // For example, PeriodNo 3 with a blank PeriodName gives "Period 3".
                        periodName = "Period " + periodCursor.getInt(periodCursor.getColumnIndex("PeriodNo"));
                    }
                    String fromTime = periodCursor.getString(periodCursor.getColumnIndex("FromTime"));
                    String toTime = periodCursor.getString(periodCursor.getColumnIndex("ToTime"));
                    String subject = periodCursor.getString(periodCursor.getColumnIndex("Subject_Name"));
                    String when = periodName;
                    if (fromTime != null && fromTime.trim().length() > 0) {
                        // From 09:00 to 09:45 gives "Period 3, 09:00 - 09:45", and a missing end
                        // gives "Period 3, 09:00". Without a start time no time is shown, even
                        // when an end time is stored.
                        when += ", " + fromTime + (toTime == null || toTime.trim().length() == 0 ? "" : " - " + toTime);
                    }
                    // Inflated with attachToRoot false and added explicitly. The label puts the
                    // day on the first line and the period and time on the second.
                    View row = inflater.inflate(R.layout.list_item_label_value, periodContainer, false);
                    ((TextView) row.findViewById(R.id.row_label_textview)).setText((day == null ? "" : day) + "\n" + when);
                    ((TextView) row.findViewById(R.id.row_value_textview)).setText(subject == null ? "" : subject);
                    periodContainer.addView(row);
                } while (periodCursor.moveToNext());
            }
            periodCursor.close();
        }
        // The container was emptied at the start of this pass, so the child count is this pass's
        // rows only.
        int visibility = periodContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE;
        periodsLabel.setVisibility(visibility);
        periodContainer.setVisibility(visibility);
    }
}
