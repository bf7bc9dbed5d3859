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

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Changes the parent's password on the school's server (PostChangePassword). The old password, the
 * new one and the new one repeated must all be given, and the two new ones must match. On success
 * the stored login is updated too, so the login the sync service replays keeps working.
 */
public class ChangePasswordFragment extends BaseFragment implements ResponseListener {

    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    private Button submitButton;
    private boolean isSubmitting = false;
    private String loginId;
    private String newPassword;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        oldPasswordEditText = view.findViewById(R.id.change_password_old_edittext);
        newPasswordEditText = view.findViewById(R.id.change_password_new_edittext);
        confirmPasswordEditText = view.findViewById(R.id.change_password_confirm_edittext);
        submitButton = view.findViewById(R.id.change_password_submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while a request is pending is ignored.
                if (!isSubmitting) {
                    validateAndSubmit();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_change_password));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    /**
     * Nothing on this form comes from the synced data, so a sync leaves what the parent typed.
     */
    @Override
    public void refresh() {
    }

    /**
     * Every field is checked, so each error shows at once; focus goes to the first field in error.
     */
    private void validateAndSubmit() {
        String oldPassword = oldPasswordEditText.getText().toString();
        String password = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        oldPasswordEditText.setError(null);
        newPasswordEditText.setError(null);
        confirmPasswordEditText.setError(null);

        EditText focusView = null;
        if (confirmPassword.trim().length() == 0) {
            confirmPasswordEditText.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordEditText;
        } else if (!confirmPassword.equals(password)) {
            confirmPasswordEditText.setError(getString(R.string.error_password_mismatch));
            focusView = confirmPasswordEditText;
        }
        if (password.trim().length() == 0) {
            newPasswordEditText.setError(getString(R.string.error_field_required));
            focusView = newPasswordEditText;
        }
        if (oldPassword.trim().length() == 0) {
            oldPasswordEditText.setError(getString(R.string.error_field_required));
            focusView = oldPasswordEditText;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
            return;
        }
        loginId = getStoredLoginId();
        if (loginId == null) {
            AppUtils.showMessage(activity, getString(R.string.msg_login_not_found));
            return;
        }
        sendChangePassword(oldPassword, password);
    }

    /**
     * The login (mobile number) the parent signed in with, as stored at login; null when none is
     * stored.
     */
    private String getStoredLoginId() {
        String storedLoginId = null;
        Cursor cursor = new DatabaseHelper(activity).getParentLoginCursor();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                storedLoginId = cursor.getString(cursor.getColumnIndex("Pareent_LoginID"));
            }
            cursor.close();
        }
        return storedLoginId;
    }

    /**
     * Sends UserName, OldPassword, NewPassword, DatabaseID, AppName and AppVersion as JSON. The
     * reply arrives in onResponse or onError.
     */
    private void sendChangePassword(String oldPassword, String password) {
        JSONObject param = new JSONObject();
        try {
            param.put("UserName", loginId);
            param.put("OldPassword", oldPassword);
            param.put("NewPassword", password);
            param.put("DatabaseID", UserSession.getInstance(activity).getDatabaseId());
            param.put("AppName", getString(R.string.app_request));
            param.put("AppVersion", getString(R.string.appversion));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        newPassword = password;
        isSubmitting = true;
        submitButton.setEnabled(false);
        showProgress(true);
        new WebServiceTask(activity.getApplicationContext(),
                getString(R.string.web_service_new) + "PostChangePassword",
                1, "PostChangePassword", param.toString(), this);
    }

    /**
     * The server answers with ResponseCode (1 = changed) and its message text in StudentDetails,
     * as for the other parent account requests (or in Message, as for the parent's posts). On success the screen closes once the message is
     * acknowledged.
     */
    @Override
    public <T> void onResponse(T response, String tag, Bundle requestData) {
        isSubmitting = false;
        showProgress(false);
        if (!isAdded() || activity == null || activity.isFinishing()) {
            return;
        }
        submitButton.setEnabled(true);
        if (response == null) {
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
            return;
        }
        int responseCode = 0;
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            responseCode = jsonObject.optInt("ResponseCode", 0);
            message = jsonObject.optString("StudentDetails", jsonObject.optString("Message", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (responseCode == 1) {
            new DatabaseHelper(activity).updateParentPassword(loginId, newPassword);
            if (message == null || message.trim().length() == 0) {
                message = getString(R.string.msg_password_changed);
            }
            AppUtils.showAlertDialog(activity, message, new DialogCallback() {
                @Override
                public void onConfirm() {
                    activity.finish();
                }
            });
        } else {
            if (message == null || message.trim().length() == 0) {
                message = getString(R.string.error_password_not_changed);
            }
            AppUtils.showMessage(activity, message);
        }
    }

    @Override
    public void onError(VolleyError error) {
        isSubmitting = false;
        showProgress(false);
        if (!isAdded() || activity == null || activity.isFinishing()) {
            return;
        }
        submitButton.setEnabled(true);
        AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
    }
}
