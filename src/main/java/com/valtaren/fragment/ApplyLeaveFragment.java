package com.valtaren.fragment;

import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.voicegateway.pozo.holycross.R;

import java.util.Calendar;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Leave application for the selected student: from and to dates and a reason, posted to the
 * school server. The application comes back with the next sync and is listed with the sent
 * requests.
 */
public class ApplyLeaveFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    private final String applyLeaveAction = "PostApplyLeave";
    private TextView fromDateText, toDateText;
    private EditText reasonEdit;
    private Button submitButton;
    private Calendar fromDate, toDate;
    private UserSession session;
    private boolean isSubmitting = false;

    public static ApplyLeaveFragment newInstance() {
        ApplyLeaveFragment fragment = new ApplyLeaveFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = UserSession.getInstance(activity);
        return inflater.inflate(R.layout.fragment_apply_leave, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fromDateText = (TextView) view.findViewById(R.id.apply_leave_from_date_textview);
        toDateText = (TextView) view.findViewById(R.id.apply_leave_to_date_textview);
        reasonEdit = (EditText) view.findViewById(R.id.apply_leave_reason_edittext);
        submitButton = (Button) view.findViewById(R.id.apply_leave_submit_button);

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

    /**
     * Every menu item, including home, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    /**
     * Nothing here is read from the database; a sync only ends a pending send's progress.
     */
    @Override
    public void refresh() {
        if (!isSubmitting) {
            showProgress(false);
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
     * Refuses an empty reason and a to-date before the from-date, then checks that the child is
     * active and the network is up before posting.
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

        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        Cursor cursor = databaseHelper.getStudent("" + session.getStudentId());
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        String firstName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
        boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
        cursor.close();

        if (!isActive) {
            AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, firstName));
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
            return;
        }

        try {
            JSONObject request = new JSONObject();
            // Title and body as the application is stored and shown (tbl_ParentReply); the same
            // keys as a parent message (CreateMessageFragment).
            request.put("StudentMasterID", session.getStudentId());
            request.put("DatabaseID", session.getDatabaseId());
            request.put("ParentMessage_Title", "Leave Application");
            request.put("ParentMessage_Body", reason);
            request.put("FromDate", from);
            request.put("ToDate", to);
            request.put("AppVersion", getString(R.string.appversion));

            isSubmitting = true;
            showProgress(true);
            new WebServiceTask(activity.getApplicationContext(), getString(R.string.web_service_new) + applyLeaveAction,
                    1, applyLeaveAction, request.toString(), this);
        } catch (Exception e) {
            isSubmitting = false;
            showProgress(false);
            e.printStackTrace();
        }
    }

    /**
     * Reply {ResponseCode, Message}. ResponseCode 1: the message (or a default text) is shown, a
     * sync brings the new application into the app, and the screen closes. Otherwise the server's
     * message is shown and the form stays.
     */
    @Override
    public <T> void onResponse(T response, String tag, Bundle requestData) {
        isSubmitting = false;
        showProgress(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (response == null) {
                AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
                return;
            }
            JSONObject reply = new JSONObject(response.toString());
            String message = reply.optString("Message");
            if (reply.optInt("ResponseCode") == 1) {
                if (message == null || message.trim().length() == 0) {
                    message = getString(R.string.leave_apply_success);
                }
                AppUtils.showAlertDialog(activity, message, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        syncData("" + session.getStudentId());
                        activity.finish();
                    }
                });
            } else {
                if (message == null || message.trim().length() == 0) {
                    message = getString(R.string.error_connection_failed);
                }
                AppUtils.showMessage(activity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
        }
    }

    @Override
    public void onError(VolleyError error) {
        isSubmitting = false;
        showProgress(false);
        if (activity != null && !activity.isFinishing()) {
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
        }
    }
}
