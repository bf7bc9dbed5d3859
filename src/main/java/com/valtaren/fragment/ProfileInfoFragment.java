/*
 * Builds one profile page as a vertical list of label and value rows. The page argument picks a
 * fixed set of label and column pairs, the student's profile row is read from the local database,
 * and each pair becomes an inflated row. The same rebuild runs when the view is created and on
 * each refresh once the container exists.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

/**
 * One page of the student profile: page 0 lists the personal details, page 1 the institutional
 * ones, as label and value rows read from the local database. A missing value shows "-".
 */
public class ProfileInfoFragment extends BaseFragment {

    /**
     * Any page value other than PAGE_INSTITUTIONAL, including a missing one, shows the personal
     * rows.
     */
    public static final int PAGE_PERSONAL = 0;
    public static final int PAGE_INSTITUTIONAL = 1;

    /**
     * Each entry is a label followed by the profile column it reads; array order is display order.
     */
    private static final String[][] PERSONAL_ROWS = {
            {"Name", "Student_FirstName"},
            {"Gender", "Student_Gender"},
            {"Date of Birth", "Student_DOB"},
            {"Father's Name", "Student_FatherName"},
            {"Mother's Name", "Student_MotherName"},
            {"Address", "Student_Address"},
            {"Email", "Student_PrimaryEmailID"},
            {"Mobile No.", "Student_PrimaryMobileNo"}};

    private static final String[][] INSTITUTIONAL_ROWS = {
            {"Institution", "Branch_Name"},
            {"Class", "Class_Name"},
            {"Enrollment No.", "StudentUID"}};

    /**
     * Set in onViewCreated, and refresh rebuilds only after that.
     */
    private LinearLayout container;

    public static ProfileInfoFragment newInstance(int page) {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_info, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        container = view.findViewById(R.id.profile_info_container);
        showDetails();
    }

    @Override
    public void refresh() {
        if (container != null) {
            showDetails();
        }
    }

    private void showDetails() {
        // Cleared first so a refresh replaces the rows rather than adding a second set.
        container.removeAllViews();

        String[][] rows = getArguments().getInt("page", PAGE_PERSONAL) == PAGE_INSTITUTIONAL ? INSTITUTIONAL_ROWS : PERSONAL_ROWS;
        String studentId = "" + UserSession.getInstance(activity).getStudentId();

        Cursor cursor = new DatabaseHelper(activity).getStudentProfile(studentId);
        // Only the first profile row is used. With no row, every value shows "-".
        boolean hasRow = cursor != null && cursor.moveToFirst();
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (String[] row : rows) {
            String value = null;
            if (hasRow) {
                int index = cursor.getColumnIndex(row[1]);
                // A column missing from the query also leaves the value null, so it shows "-".
                if (index >= 0) {
                    value = cursor.getString(index);
                }
            }

            // A birth date stored in the server's date-time form is shown as a plain date.
            if (value != null && row[1].equals("Student_DOB")) {
                // Fractional seconds after the first '.' are cut before parsing. If the date
                // cannot be reformatted, the stored text is kept.
                String date = value.contains(".") ? value.substring(0, value.indexOf(".")) : value;
                String shown = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", date);
                if (shown != null) {
                    value = shown;
                }
            }

            // Whitespace-only text and the literal text null count as missing, the same as null.
            if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null")) {
                value = "-";
            }

            // Inflated against the container without attaching so its layout params apply, then
            // added explicitly.
            View rowView = inflater.inflate(R.layout.list_item_profile_info, container, false);
            ((TextView) rowView.findViewById(R.id.profile_info_label_textview)).setText(row[0]);
            ((TextView) rowView.findViewById(R.id.profile_info_value_textview)).setText(value);
            container.addView(rowView);
        }

        // Closed only after the loop, since every row reads from it.
        if (cursor != null) {
            cursor.close();
        }
    }
}
