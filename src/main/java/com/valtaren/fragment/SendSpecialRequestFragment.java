package com.valtaren.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.voicegateway.pozo.holycross.R;

import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Special request of the selected student's parent: one free text, posted to the school server.
 * The request comes back with the next sync and is listed with the sent requests.
 * ApplyLeaveFragment posts its application the same way, through {@link #post}.
 */
public class SendSpecialRequestFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    private final String specialRequestAction = "PostSpecialRequest";
    private EditText requestEdit;
    private UserSession session;
    /**
     * True from a post until its reply or error.
     */
    protected boolean isSubmitting = false;
    private int successMessage;

    public static SendSpecialRequestFragment newInstance() {
        SendSpecialRequestFragment fragment = new SendSpecialRequestFragment();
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
        return inflater.inflate(R.layout.fragment_send_special_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestEdit = view.findViewById(R.id.special_request_edittext);
        Button sendButton = view.findViewById(R.id.special_request_send_button);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.send_request);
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
            case R.id.special_request_send_button:
                sendRequest();
                break;
        }
    }

    /**
     * Refuses an empty text, then posts it.
     */
    private void sendRequest() {
        if (isSubmitting) {
            return;
        }

        String requestText = requestEdit.getText().toString().trim();
        if (requestText.length() == 0) {
            requestEdit.setError(getString(R.string.error_request_required));
            requestEdit.requestFocus();
            return;
        }
        post(specialRequestAction, "Special Request", requestText, R.string.request_send_success);
    }

    /**
     * Checks that the child is active and the network is up, then posts the title and body, with
     * the extra keys and values given in pairs, to the action. successMessage is shown when the
     * server's reply has no message of its own.
     */
    protected void post(String action, String title, String body, int successMessage, String... extras) {
        session = UserSession.getInstance(activity);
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
            // Title and body as the request is stored and shown (tbl_ParentReply); the same keys as
            // a parent message (CreateMessageFragment).
            request.put("StudentMasterID", session.getStudentId());
            request.put("DatabaseID", session.getDatabaseId());
            request.put("ParentMessage_Title", title);
            request.put("ParentMessage_Body", body);
            for (int i = 0; i + 1 < extras.length; i += 2) {
                request.put(extras[i], extras[i + 1]);
            }
            request.put("AppVersion", getString(R.string.appversion));

            this.successMessage = successMessage;
            isSubmitting = true;
            showProgress(true);
            new WebServiceTask(activity.getApplicationContext(), getString(R.string.web_service_new) + action,
                    1, action, request.toString(), this);
        } catch (Exception e) {
            isSubmitting = false;
            showProgress(false);
            e.printStackTrace();
        }
    }

    /**
     * Reply {ResponseCode, Message}. ResponseCode 1: the message (or a default text) is shown, a
     * sync brings the new request into the app, and the screen closes. Otherwise the server's
     * message is shown and the text stays.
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
                    message = getString(successMessage);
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
