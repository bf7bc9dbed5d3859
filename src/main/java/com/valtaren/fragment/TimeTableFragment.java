/*
 * Builds the week view in loadTimeTable on each resume and refresh. Period rows and day-off rows
 * are read from the local database into three TreeMaps keyed by day number. Then the container is
 * cleared and a header plus label-value rows are inflated for each day. Day names come from both
 * cursors, so a day known only as a day off still gets a header, but the empty view replaces
 * everything when no period row exists. A day marked off shows only the day-off row, even if
 * periods are stored for it.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

import unnamed.DatabaseHelper;
import unnamed.UserSession;

/**
 * The selected student's weekly time table: one block per day, today's first and the rest of the week
 * after it, listing each period with its time, subject and teacher. Days the school marked off say
 * so. Opening it marks the Time Table card read.
 */
public class TimeTableFragment extends BaseFragment {
    /**
     * Holds the day headers and rows; it is emptied on every load.
     */
    private LinearLayout container;
    private TextView emptyView;

    public static TimeTableFragment newInstance() {
        final TimeTableFragment frag = new TimeTableFragment();
        // The bundle is empty; the student and database id come from UserSession when the table
        // loads.
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table, parent, false);
        container = view.findViewById(R.id.time_table_container);
        emptyView = view.findViewById(R.id.time_table_empty_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(R.string.time_table);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so changes made while another screen was on top are shown.
        loadTimeTable();
    }

    /**
     * A timetable sync replaces the stored week, so it is read again.
     */
    @Override
    public void refresh() {
        // Skipped while detached, because loadTimeTable needs activity and the views.
        if (isAdded()) {
            loadTimeTable();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so every options item acts as back.
        activity.onBackPressed();
        return true;
    }

    private void loadTimeTable() {
        UserSession session = UserSession.getInstance(activity);
        String studentId = session.getStudentId() + "";
        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        // Day number (1 = Monday ... 7 = Sunday) to its name and period rows, kept in week order.
        TreeMap<Integer, String> dayNames = new TreeMap<>();
        // Each element is {label, detail}. The label is the period name, with its time on a second
        // line when a start time exists.
        TreeMap<Integer, ArrayList<String[]>> periods = new TreeMap<>();
        // Values are always true; only key presence is checked later.
        TreeMap<Integer, Boolean> dayOffs = new TreeMap<>();

        // Marked read on every load, refreshes included, whether or not any rows are found.
        dbHelper.markTimeTableRead(studentId);
        Cursor cursor = dbHelper.getTimeTable(studentId, session.getDatabaseId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int dayNo = cursor.getInt(cursor.getColumnIndex("DayNo"));
                    // Each period row writes the day name again, so the last row read for a day
                    // wins.
                    dayNames.put(dayNo, cursor.getString(cursor.getColumnIndex("DayName")));
                    ArrayList<String[]> rows = periods.get(dayNo);
                    if (rows == null) {
                        rows = new ArrayList<>();
                        periods.put(dayNo, rows);
                    }
                    String periodName = cursor.getString(cursor.getColumnIndex("PeriodName"));
                    if (isBlank(periodName)) {
                        // For example, PeriodNo 2 with a blank name gives "Period 2".
                        periodName = "Period " + cursor.getInt(cursor.getColumnIndex("PeriodNo"));
                    }
                    String fromTime = cursor.getString(cursor.getColumnIndex("FromTime"));
                    String toTime = cursor.getString(cursor.getColumnIndex("ToTime"));
                    if (!isBlank(fromTime)) {
                        // For example, "Period 2" from 10:00 to 10:45 becomes "Period 2\n10:00 -
                        // 10:45".
                        periodName += "\n" + fromTime + (isBlank(toTime) ? "" : " - " + toTime);
                    }
                    String subject = cursor.getString(cursor.getColumnIndex("Subject_Name"));
                    String teacher = cursor.getString(cursor.getColumnIndex("E_EmpName"));
                    String detail = isBlank(subject) ? "" : subject;
                    if (!isBlank(teacher)) {
                        // Subject "Maths" with a teacher gives "Maths" and the teacher's name on
                        // the next line. A teacher alone gives just the name, and neither gives
                        // "".
                        detail += (detail.length() > 0 ? "\n" : "") + teacher;
                    }
                    rows.add(new String[]{periodName, detail});
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        Cursor offCursor = dbHelper.getTimeTableDayOffs(studentId);
        if (offCursor != null) {
            if (offCursor.moveToFirst()) {
                do {
                    int dayNo = offCursor.getInt(offCursor.getColumnIndex("DayNo"));
                    dayOffs.put(dayNo, true);
                    // The day-off name is used only when no period row already named that day.
                    if (!dayNames.containsKey(dayNo)) {
                        dayNames.put(dayNo, offCursor.getString(offCursor.getColumnIndex("DayName")));
                    }
                } while (offCursor.moveToNext());
            }
            offCursor.close();
        }

        container.removeAllViews();
        // Checked after day-offs are merged, so a week holding only day-offs still shows the empty
        // view and no headers.
        if (periods.isEmpty()) {
            // Day-offs alone are no time table.
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);

        // Calendar counts Sunday as 1; here Monday is 1 and Sunday 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // From today to the end of the week, then the days before today.
        ArrayList<Integer> days = new ArrayList<>(dayNames.tailMap(today, true).keySet());
        // Calendar's Wednesday (4) becomes (4 + 5) % 7 + 1 = 3, Sunday (1) becomes 7 and Saturday
        // (7) becomes 6. With today = 3 and keys 1 to 6, tailMap gives 3, 4, 5, 6 and headMap
        // gives 1, 2. If today has no key, the list starts at the next stored day.
        days.addAll(dayNames.headMap(today, false).keySet());
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int dayNo : days) {
            TextView header = (TextView) inflater.inflate(R.layout.list_item_day_header, container, false);
            // isBlank also treats a stored "null" as blank, so such a day gets an empty header.
            String name = isBlank(dayNames.get(dayNo)) ? "" : dayNames.get(dayNo);
            // The "(Today)" suffix is added only when the day number equals today.
            header.setText(dayNo == today ? name + " (Today)" : name);
            container.addView(header);

            if (dayOffs.containsKey(dayNo)) {
                // The continue skips any period rows stored for a day that is marked off.
                addRow(inflater, getString(R.string.day_off), "");
                continue;
            }
            ArrayList<String[]> rows = periods.get(dayNo);
            if (rows != null) {
                for (String[] row : rows) {
                    addRow(inflater, row[0], row[1]);
                }
            }
        }
    }

    private void addRow(LayoutInflater inflater, String label, String value) {
        View row = inflater.inflate(R.layout.list_item_label_value, container, false);
        row.setBackgroundResource(R.color.colorWhite);
        // 8 dp in pixels; for example, a density of 2.0 gives 16 px. Only the sides change, and
        // the layout's top and bottom padding are kept.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, row.getPaddingTop(), padding, row.getPaddingBottom());
        ((TextView) row.findViewById(R.id.row_label_textview)).setText(label);
        ((TextView) row.findViewById(R.id.row_value_textview)).setText(value);
        container.addView(row);
    }

    private static boolean isBlank(String text) {
        // The literal text "null" in any case, such as "NULL", counts as blank as well as null and
        // whitespace-only strings.
        return text == null || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }
}
