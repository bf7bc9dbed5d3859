/*
 * Signs a parent in with a mobile number and password, then syncs data and opens the main screen.
 * attemptLogin checks the form and the network, and postLogin sends PostParentLogin. onResponse
 * parses the reply with Gson into loginResponse, and on ResponseCode 1 syncData runs a SyncRequest
 * through TaskRunner. Its callback, storeLoginData, marks the session as logged in, looks up the
 * parent id, saves each student and calls onLoginSuccess, which starts the registration service
 * and the main activity. The sign-in button is disabled on tap, and every failure path, response
 * and error enables it again. Permissions are requested at creation, and buttons open the
 * forgot-password and app-info screens.
 */
package com.valtaren;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valtaren.model.LoginResponse;
import com.valtaren.model.StudentDetails;
import com.valtaren.service.RegistrationIntentService;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ContextPermissions;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionDialog;
import unnamed.ResponseListener;
import unnamed.ResultCallback;
import unnamed.SyncRequest;
import unnamed.SyncSpinnerDialog;
import unnamed.TaskRunner;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * A login screen that offers login via mobile number/password.
 */
public class LoginActivity extends BaseAppCompatActivity implements ResponseListener {

    private EditText mobileEditText;
    private EditText passwordEditText;
    private SyncSpinnerDialog progressDialog;
    /**
     * Set by onResponse and read later by storeLoginData after the background sync, so it carries
     * the parsed reply across the two callbacks.
     */
    private LoginResponse loginResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileEditText = findViewById(R.id.login_mobile_edittext);

        passwordEditText = findViewById(R.id.login_password_edittext);
        Button mSignInButton = findViewById(R.id.email_sign_in_button);
        Button btnForgotPassword = findViewById(R.id.forgot_password_button);
        Button btnAppInfo = findViewById(R.id.app_info_button);

        TextInputLayout mobileTextLayout = findViewById(R.id.login_mobile_textInputLayout);
        TextInputLayout passwordTextLayout = findViewById(R.id.login_password_textInputLayout);

        TextView loginDescTextView = findViewById(R.id.login_desc_textview);

        //initialize fonts
        Typeface sourceSansRegular = Typeface.createFromAsset(getAssets(), "font/PRODUCTSANS-REGULAR.TTF");

        progressDialog = new SyncSpinnerDialog(this);

        //remove show password icon
        passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Login is triggered from the keyboard by the layout's custom login action or by
                // IME_NULL; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        AppUtils.applyTypeface(mobileTextLayout, sourceSansRegular);
        AppUtils.applyTypeface(passwordTextLayout, sourceSansRegular);
        mSignInButton.setTypeface(sourceSansRegular);
        btnForgotPassword.setTypeface(sourceSansRegular);
        btnAppInfo.setTypeface(sourceSansRegular);

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until a failed form check, no network, onResponse or
                // onError enables it again, which blocks duplicate requests.
                view.setEnabled(false);
                view.setClickable(false);
                attemptLogin();
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open forgot activity on btn click
                Intent intent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });

        btnAppInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open welcome activity on btn click
                Intent intent = new Intent(LoginActivity.this, WelcomeActivity.class);
                startActivity(intent);
                // Finishing stops the login screen from staying under the welcome screen.
                finish();
            }
        });

        // Email addresses in the description become links only when some installed app handles a
        // mailto intent.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setData(Uri.fromParts("mailto", "support@app.example", null));
        if (getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
            Linkify.addLinks(loginDescTextView, Linkify.EMAIL_ADDRESSES);
        }

        // Runs on every creation; the explanation dialog appears only when phone-state or storage
        // permission is missing.
        requestPermissions();

        if (getIntent().getBooleanExtra("isLogout",false)) {
            // Other screens' sync receivers open this activity with isLogout set when a logout
            // broadcast arrives.
            AppUtils.showMessage(this, "Your session is expired. Please Re-Login to continue.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Those logout launches also set isUserLogout, which skips the call; otherwise every
        // onStart passes this activity to MylyApplication.checkForUpdate.
        if(!getIntent().getBooleanExtra("isUserLogout",false)) {
            registerWithApplication();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 1) {
                // Code 1 matches the request in requestPermissions. Empty results (a cancelled
                // request) or a denied first entry fall back to ANDROID_ID as the stored device
                // id. The first entry is READ_PHONE_STATE whenever that was missing, since it is
                // checked first.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                    UserSession.getInstance(this).setDeviceId(deviceId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T response, String responseTag, Bundle requestData) {
        if (response != null) {
            String jsonResponse = response.toString();
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            try {
                // A parse failure is only logged, and the check below then decides on whatever
                // loginResponse holds.
                loginResponse = gson.fromJson(jsonResponse, LoginResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only code 1 goes on to sync; the spinner stays up until onLoginSuccess dismisses it.
            if (loginResponse != null && loginResponse.getResponseCode() == 1) {
                syncData();
            } else {
                showProgress(false);

                // Any other code shows the server's StudentDetails text from the raw reply, or the
                // connection error if it cannot be read.
                AppUtils.showMessage(this, getStudentDetailsJson(jsonResponse));
            }
        } else {
            showProgress(false);
            AppUtils.showMessage(this, getString(R.string.error_connection_failed));
        }
        // The button is enabled again on every response, success included; on success the spinner
        // still covers the screen.
        findViewById(R.id.email_sign_in_button).setEnabled(true);
        findViewById(R.id.email_sign_in_button).setClickable(true);
    }

    @Override
    public void onError(VolleyError error) {
        Log.e("Login ","onVolleyError "+error);
        try {
            // The button is enabled first so a failure in the spinner or message calls cannot
            // leave it disabled.
            findViewById(R.id.email_sign_in_button).setEnabled(true);
            findViewById(R.id.email_sign_in_button).setClickable(true);
            showProgress(false);
            AppUtils.showMessage(this, getString(R.string.error_connection_failed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the StudentDetails text, or the connection error text if the reply is not JSON or
     * lacks that key.
     */
    private String getStudentDetailsJson(String response) {
        // This default is returned when parsing fails or the key is absent, since the catch leaves
        // it unchanged.
        String details = getString(R.string.error_connection_failed);

        if(response == null) {
            return getString(R.string.error_connection_failed);
        }

        try {
            JSONObject object = new JSONObject(response);
            details = object.getString("StudentDetails");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }

    /**
     * Attempts to sign in with the mobile number and password from the login form.
     * If there are form errors (invalid mobile number, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {
        // Reset errors.
        mobileEditText.setError(null);
        passwordEditText.setError(null);

        // Store values at the time of the login attempt.
        String mobile = mobileEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Password is checked before mobile, so when both fail the mobile field gets the focus;
        // with both fields empty, both errors show and focus goes to mobile.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.error_empty_password));
            focusView = passwordEditText;
            cancel = true;
        } else if (!isValidPassword(password)) {
            passwordEditText.setError(getString(R.string.error_invalid_password));
            focusView = passwordEditText;
            cancel = true;
        }

        // Check for a valid mobile number.
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError(getString(R.string.error_field_required));
            focusView = mobileEditText;
            cancel = true;
        } else if (!isValidMobile(mobile)) {
            mobileEditText.setError(getString(R.string.error_invalid_mobile_no));
            focusView = mobileEditText;
            cancel = true;
        }

        // focusView is set in every branch that sets cancel, so it is never null here.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            findViewById(R.id.email_sign_in_button).setEnabled(true);
            findViewById(R.id.email_sign_in_button).setClickable(true);
        } else {

            // The network check comes before the spinner, so offline taps only enable the button
            // again and show a message.
            boolean isConnected = AppUtils.isNetworkAvailable(this);

            if (isConnected) {
                // Show a progress spinner, and kick off a background task to
                // perform the user login.
                postLogin();
            } else {
                findViewById(R.id.email_sign_in_button).setEnabled(true);
                findViewById(R.id.email_sign_in_button).setClickable(true);
                AppUtils.showMessage(this, "Please check your internet connection or try again later");
            }
        }
    }

    private boolean isValidMobile(String mobile) {
        // Only length counts: up to 15 characters pass, and 16 fail with the invalid-number error.
        return mobile.length() >= 0 && mobile.length() <= 15;
    }

    private boolean isValidPassword(String password) {
        // Non-empty is the only password rule.
        return password.length() > 0;
    }


    private void showProgress(boolean enable) {
        try {
            if (enable) {
                progressDialog.show();
            } else {
                if (progressDialog.isShowing()) {
                    // Checked first so hiding when nothing is shown does nothing.
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLogin() {
        // The spinner is dismissed by onError, by a reply without code 1, or by onLoginSuccess.
        showProgress(true);

        JSONObject jsonObject = new JSONObject();
        try {
            // Field text is sent as typed, without trimming.
            jsonObject.put("UserName", mobileEditText.getText().toString());
            jsonObject.put("Password", passwordEditText.getText().toString());

            jsonObject.put("AppName", getString(R.string.app_request));
            jsonObject.put("AppVersion", getString(R.string.appversion));

            // Constructing WebServiceTask sends the request; replies come back to onResponse or
            // onError on this activity.
            new WebServiceTask(getApplicationContext(),
                    getString(R.string.web_service_new) + "PostParentLogin",
                    1, "PostParentLogin", jsonObject.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoginSuccess() {
        showProgress(false);

        // The registration service starts before the main screen opens.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        Intent intentMain = new Intent(this, MainActivity.class);
        // isFromLogin marks this launch of MainActivity as coming from login.
        intentMain.putExtra("isFromLogin", true);
        startActivity(intentMain);

        // Finishing means Back on the main screen does not return to login.
        finish();
    }

    private void requestPermissions() {
        try {
            List<String> permRequestList = new ArrayList<>();
            // checkPermission fills this list, and it is what onAllow passes to the system
            // request.
            final List<String> permissionRequestList = new ArrayList<>();
            boolean isPhoneStatePerM = true;
            boolean isStoragePerM = true;

            if (!checkPermission(permissionRequestList, android.Manifest.permission.READ_PHONE_STATE)) {
                permRequestList.add(android.Manifest.permission.READ_PHONE_STATE);
                isPhoneStatePerM = false;
            }
            if(!checkPermission(permissionRequestList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permRequestList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                isStoragePerM = false;
            }

            // Missing network-state permission alone does not show the dialog, but it is included
            // in the request when the dialog shows for the other two.
            if(!checkPermission(permissionRequestList, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
                permRequestList.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
            }


            // Example: phone state granted and storage missing calls the dialog with true and
            // false.
            if(!isPhoneStatePerM || !isStoragePerM) {
                PermissionDialog.showPermissionDialog(this, isPhoneStatePerM, isStoragePerM, new PermissionCallback() {
                    @Override
                    public void onAllow() {
                        // Request code 1 is the one onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(LoginActivity.this,
                                permissionRequestList.toArray(new String[permissionRequestList.size()]),
                                1);
                    }
                    @Override
                    public void onDeny() {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermission(List<String> permissionList, String permission) {
        // Besides returning whether the permission is granted, it appends each missing permission
        // to the given list.
        int permCheck = ContextPermissions.checkSelfPermission(this, permission);
        if(permCheck != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            return false;
        }
        return true;
    }

    private void syncData() {
        // The callback stores login data whatever the sync returns.
        TaskRunner.execute(new SyncRequest(LoginActivity.this, new ResultCallback() {
            @Override
            public <T> void onResult(T result) {
                // Passing 0 makes storeLoginData look the parent id up in the database.
                storeLoginData(0);
            }

            @SafeVarargs
            @Override
            public final <T> void onProgress(T... progress) {

            }
        }));
    }

    private void storeLoginData(int parentId) {
        if (loginResponse != null) {
            //set userName for crashlytics to track user
            Crashlytics.setUserName(mobileEditText.getText().toString());

            //mark the user as logged in
            UserSession userSession = UserSession.getInstance(LoginActivity.this);
            userSession.setLoggedIn(true);

            //save the session start time as current time
            userSession.setSessionDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));

            //save loaded result in database
            DatabaseHelper databaseHelper = new DatabaseHelper(LoginActivity.this);
            //get parent id and set it to user session
            if (parentId == 0) {
                // The lookup uses the mobile number and password as typed, after the sync has run.
                parentId = databaseHelper.getParentId(mobileEditText.getText().toString(), passwordEditText.getText().toString());
                userSession.setParentId(parentId);
            }

            ArrayList<StudentDetails> studentDetailsArrayList = loginResponse.getStudentDetails();

            for (StudentDetails eachStudent : studentDetailsArrayList) {
                // Each student from the reply is saved under the resolved parent id.
                databaseHelper.saveStudentDetails(eachStudent, false, parentId);
            }
            studentDetailsArrayList.clear();

            // Reached only when loginResponse is non-null, so a null reply never opens the main
            // screen.
            onLoginSuccess();
        }
    }

}
