/*
 * A compose form that posts a parent's subject and message to one employee, identified by the id
 * given to newInstance. The name and id travel in the fragment arguments, and onCreateView reads
 * them, so the fragment must be built through newInstance. The send button leads to sendMessage,
 * which checks the input, the student and the network, then posts JSON through WebServiceTask with
 * this fragment as the listener. onResponse or onError then clears the sending flag, hides
 * progress, and either closes the screen or shows a message.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.voicegateway.pozo.holycross.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * The message form for one teacher: a subject and the message, sent to the school's server as a
 * parent message. On success a sync is started so the sent message shows on the wall, and the
 * compose screen closes.
 */
public class CreateMessageFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
    /**
     * Used both as the web service path suffix and as the request tag. onResponse never reads the
     * tag, because this is the only request the fragment sends.
     */
    private static final String SEND_ACTION = "PostParentMessage";

    private EditText subjectEditText, bodyEditText;
    private String employeeName, employeeId;
    /**
     * Set only once the JSON is built and the request is dispatched, and cleared in onResponse and
     * onError. If neither callback arrives, every later tap returns early.
     */
    private boolean isSending = false;

    public static CreateMessageFragment newInstance(String employeeName, String employeeId) {
        final Bundle args = new Bundle();
        args.putString("EmployeeName", employeeName);
        args.putString("EmployeeId", employeeId);
        final CreateMessageFragment frag = new CreateMessageFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_message, container, false);
        // getArguments() is dereferenced without a check, so a fragment built with the plain
        // constructor would throw a NullPointerException here.
        employeeName = getArguments().getString("EmployeeName");
        employeeId = getArguments().getString("EmployeeId");
        TextView toTextView = view.findViewById(R.id.create_message_to_textview);
        subjectEditText = view.findViewById(R.id.create_message_subject_edittext);
        bodyEditText = view.findViewById(R.id.create_message_body_edittext);
        view.findViewById(R.id.create_message_send_button).setOnClickListener(this);
        // A missing name still shows the label, as "To: ".
        toTextView.setText("To: " + (employeeName == null ? "" : employeeName));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            // A reply (from a message's Reply action) keeps the reply wording.
            if (activity.getIntent().getBooleanExtra("isReply", false)) actionBar.setTitle(R.string.reply);
            else actionBar.setTitle(R.string.compose_message);
        }
    }

    /**
     * The form holds only what the parent is typing, so a sync has nothing to reload here.
     */
    @Override
    public void refresh() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, acts as back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_message_send_button) {
            sendMessage();
        }
    }

    /**
     * isSending keeps a second tap from sending the same message while the first is on its way.
     */
    private void sendMessage() {
        if (isSending) {
            return;
        }
        // Only the body is required and the subject may be empty. Both are trimmed, so a body of
        // only spaces counts as empty.
        String subject = subjectEditText.getText().toString().trim();
        String body = bodyEditText.getText().toString().trim();
        if (body.length() == 0) {
            bodyEditText.setError(getString(R.string.error_empty_message));
            return;
        }

        UserSession session = UserSession.getInstance(activity);
        int studentId = session.getStudentId();
        // A student the school deactivated cannot send.
        Cursor cursor = new DatabaseHelper(activity).getStudent("" + studentId);
        // With no cursor the active check is skipped. With a cursor but no row, isActive stays
        // true, so the send goes ahead.
        if (cursor != null) {
            boolean isActive = true;
            String firstName = "";
            if (cursor.moveToFirst()) {
                firstName = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
            }
            cursor.close();
            if (!isActive) {
                AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, firstName));
                return;
            }
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
            return;
        }

        try {
            JSONObject request = new JSONObject();
            request.put("StudentMasterID", studentId);
            request.put("DatabaseID", session.getDatabaseId());
            request.put("EmployeeID", employeeId);
            request.put("ParentMessage_Title", subject);
            request.put("ParentMessage_Body", body);
            request.put("AppVersion", getString(R.string.appversion));

            // These run only after every put has succeeded. A JSONException leaves isSending false
            // and no progress shown, so the user can tap again.
            isSending = true;
            hideKeyboard();
            showProgress(true);
            new WebServiceTask(activity, getString(R.string.web_service_new) + SEND_ACTION, Request.Method.POST,
                    SEND_ACTION, request.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T response, String tag, Bundle requestData) {
        // Cleared before the isAdded check, so a reply that arrives after the fragment is detached
        // still resets the flag and the progress.
        isSending = false;
        showProgress(false);
        if (!isAdded()) {
            return;
        }
        String message = null;
        try {
            if (response != null) {
                JSONObject reply = new JSONObject(response.toString());
                // Only ResponseCode 1 counts as sent, and a missing code reads as 0. For example,
                // {"ResponseCode":0,"Message":"Blocked"} falls through and shows "Blocked".
                if (reply.optInt("ResponseCode", 0) == 1) {
                    AppUtils.showToast(activity, getString(R.string.msg_message_sent));
                    // The sent message reaches the wall with the next message sync.
                    syncData("" + UserSession.getInstance(activity).getStudentId());
                    // finish runs after syncData has been started, and the return skips the error
                    // message below.
                    activity.finish();
                    return;
                }
                message = reply.optString("Message", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for a null response, unparseable JSON, or any code other than 1. A null or blank
        // server message is replaced by the generic connection error.
        AppUtils.showMessage(activity, message == null || message.trim().length() == 0
                ? getString(R.string.error_connection_failed) : message);
    }

    @Override
    public void onError(VolleyError error) {
        isSending = false;
        showProgress(false);
        if (isAdded()) {
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
        }
    }

    private void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
