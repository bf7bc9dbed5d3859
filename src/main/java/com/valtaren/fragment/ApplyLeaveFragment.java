package com.valtaren.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.voicegateway.pozo.holycross.R;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.DateUtils;

/**
 * Leave application for the selected student: from and to dates and a reason, posted to the
 * school server. The application comes back with the next sync and is listed with the sent
 * requests.
 */
public class ApplyLeaveFragment extends SendSpecialRequestFragment {

    private final String applyLeaveAction = "PostApplyLeave";
    private TextView fromDateText, toDateText;
    private EditText reasonEdit;
    private Button submitButton;
    private Calendar fromDate, toDate;

    public static ApplyLeaveFragment newInstance() {
        ApplyLeaveFragment fragment = new ApplyLeaveFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_leave, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The send screen's own views are not in this layout, so its onViewCreated is not called.
        fromDateText = view.findViewById(R.id.apply_leave_from_date_textview);
        toDateText = view.findViewById(R.id.apply_leave_to_date_textview);
        reasonEdit = view.findViewById(R.id.apply_leave_reason_edittext);
        submitButton = view.findViewById(R.id.apply_leave_submit_button);

        // Both dates start at today, so a one-day leave needs only the reason.
        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        showDates();

        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.apply_leave);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_leave_from_date_textview:
                pickDate(fromDate);
                break;
            case R.id.apply_leave_to_date_textview:
                pickDate(toDate);
                break;
            case R.id.apply_leave_submit_button:
                submitLeave();
                break;
        }
    }

    private void pickDate(final Calendar date) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);
                showDates();
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void showDates() {
        fromDateText.setText(DateUtils.formatDate("dd MMM yyyy", fromDate.getTime()));
        toDateText.setText(DateUtils.formatDate("dd MMM yyyy", toDate.getTime()));
    }

    /**
     * Refuses an empty reason and a to-date before the from-date, then posts the application.
     */
    private void submitLeave() {
        if (isSubmitting) {
            return;
        }

        String reason = reasonEdit.getText().toString().trim();
        if (reason.length() == 0) {
            reasonEdit.setError(getString(R.string.error_leave_reason_required));
            reasonEdit.requestFocus();
            return;
        }

        // Only the days are compared, so the same day for both is a one-day leave.
        String from = DateUtils.formatDate("yyyy-MM-dd", fromDate.getTime());
        String to = DateUtils.formatDate("yyyy-MM-dd", toDate.getTime());
        if (to.compareTo(from) < 0) {
            AppUtils.showMessage(activity, getString(R.string.error_leave_dates));
            return;
        }

        post(applyLeaveAction, "Leave Application", reason, R.string.leave_apply_success, "FromDate", from, "ToDate", to);
    }
}
