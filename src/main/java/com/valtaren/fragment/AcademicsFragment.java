/*
 * Lists the session student's academic rows under section headings. onViewCreated sets up a
 * RecyclerView in the shared list layout and calls loadRecords, which refills records from
 * DatabaseHelper and switches between the list and the empty text. AcademicAdapter reads records
 * directly, so every change to it must be followed by notifyDataSetChanged. refresh reloads after
 * a sync once the adapter exists, and getItemCount reports the row count to the host. Headings
 * come from comparing each row's section with the previous row's.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

/**
 * The selected student's synced academic records: subjects, study planner, upcoming tests and
 * results and grades, grouped under one heading per section.
 */
public class AcademicsFragment extends BaseFragment {

    /**
     * One row: section, title, detail, date ("yyyy-MM-dd HH:mm:ss" or empty).
     */
    private final ArrayList<String[]> records = new ArrayList<>();
    /**
     * Created in onViewCreated; refresh checks it for null to tell whether the view exists yet.
     */
    private AcademicAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyView;

    public static AcademicsFragment newInstance() {
        return new AcademicsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fee list layout is the shared list layout (empty view, list, scroll button).
        return inflater.inflate(R.layout.fragment_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.fee_recyclerview);
        ImageView scrollButton = view.findViewById(R.id.scroll_button);
        // The shared layout's scroll button has no use on this screen.
        scrollButton.setVisibility(View.GONE);
        // This overrides whatever text the shared layout gives its empty view.
        emptyView.setText(R.string.msg_no_record_found);

        adapter = new AcademicAdapter();
        // A LinearLayoutManager with no arguments gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        loadRecords();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_academics));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        // A null adapter means onViewCreated has not run, and loadRecords would fail on the
        // missing views.
        if (activity != null && !activity.isFinishing() && isAdded() && adapter != null) {
            loadRecords();
        }
    }

    /**
     * The host refuses the search bar when this is 0; this fragment keeps the base applyFilter, so
     * search does not narrow the list.
     */
    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * The query returns the rows already grouped by section, newest first inside a section.
     */
    private void loadRecords() {
        // Cleared first so that a refresh replaces the rows instead of appending to them.
        records.clear();
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        // The student id is turned into text by concatenation; for example, 42 becomes "42".
        Cursor cursor = dbHelper.getAcademicRecords(UserSession.getInstance(activity).getStudentId() + "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The array order must match the indexes onBindViewHolder reads: 0 section, 1
                    // title, 2 detail, 3 date.
                    records.add(new String[]{
                            cursor.getString(cursor.getColumnIndex("Section")),
                            cursor.getString(cursor.getColumnIndex("Title")),
                            cursor.getString(cursor.getColumnIndex("Detail")),
                            cursor.getString(cursor.getColumnIndex("RecordDate"))});
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The adapter is notified before the visibility toggle so that the shown list matches the
        // new records.
        adapter.notifyDataSetChanged();
        if (records.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Null, whitespace and the literal "null" all count as blank.
     */
    private static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0 || text.equalsIgnoreCase("null");
    }

    private class AcademicAdapter extends RecyclerView.Adapter<AcademicViewHolder> {

        @Override
        public AcademicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_academic, parent, false);
            return new AcademicViewHolder(view);
        }

        /**
         * The section heading is shown on the first row of each section only.
         */
        @Override
        public void onBindViewHolder(AcademicViewHolder holder, int position) {
            String[] record = records.get(position);
            // A null section is shown as an empty heading.
            String section = record[0] == null ? "" : record[0];
            // Example: sections Tests, Tests, Results get headings at positions 0 and 2 only; this
            // relies on the query order described above.
            boolean firstOfSection = position == 0 || !section.equals(records.get(position - 1)[0]);
            // Visibility is set in both branches because a recycled holder keeps the state of its
            // previous row.
            holder.sectionTextView.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
            holder.sectionTextView.setText(section);
            holder.titleTextView.setText(record[1]);

            // Details that are blank or the text "null" hide the detail line.
            if (isBlank(record[2])) {
                holder.detailTextView.setVisibility(View.GONE);
            } else {
                holder.detailTextView.setVisibility(View.VISIBLE);
                // Only these three spellings of the line-break tag become newlines, so "Ch
                // 1<br/>Ch 2" shows on two lines; any other markup stays as literal text.
                holder.detailTextView.setText(record[2].replaceAll("<br>", "\n").replaceAll("<br/>", "\n").replaceAll("<br />", "\n"));
            }

            // The stored pattern is reformatted to weekday, day, month name and year; a blank
            // value, or a null from reformatDate, hides the date line.
            String date = isBlank(record[3]) ? null : DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "EEE, dd MMM yyyy", record[3]);
            if (date == null) {
                holder.dateTextView.setVisibility(View.GONE);
            } else {
                holder.dateTextView.setVisibility(View.VISIBLE);
                holder.dateTextView.setText(date);
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private static class AcademicViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder so that binding a row needs no findViewById calls.
         */
        final TextView sectionTextView;
        final TextView titleTextView;
        final TextView detailTextView;
        final TextView dateTextView;

        AcademicViewHolder(View itemView) {
            super(itemView);
            sectionTextView = itemView.findViewById(R.id.academic_section_textview);
            titleTextView = itemView.findViewById(R.id.academic_title_textview);
            detailTextView = itemView.findViewById(R.id.academic_detail_textview);
            dateTextView = itemView.findViewById(R.id.academic_date_textview);
        }
    }
}
