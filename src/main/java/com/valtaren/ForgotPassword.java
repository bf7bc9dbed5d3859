/*
 * Takes a mobile number, checks it, and posts it to the PostForgotPassword web service. The
 * reply's StudentDetails text appears in a dialog that closes the screen only when ResponseCode is
 * 1. The isSubmitting flag blocks double taps: a tap sets it, and a failed check, onResponse or
 * onError clears it. A spinner dialog is shown before the request and dismissed in both callbacks.
 */
package com.valtaren;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.voicegateway.pozo.holycross.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.SyncSpinnerDialog;
import unnamed.WebServiceTask;

public class ForgotPassword extends BaseAppCompatActivity implements ResponseListener {

    private SyncSpinnerDialog progressDialog;
    private EditText mobileEditText;
    /**
     * True from a submit tap until the check rejects the input or a reply or error arrives; taps
     * in between are ignored.
     */
    private boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        //initiate
        progressDialog = new SyncSpinnerDialog(this);
        mobileEditText = findViewById(R.id.forgot_password_mobile_edittext);
        Button submitBtn = findViewById(R.id.forgot_password_submit_button);
        Button backBtn = findViewById(R.id.forgot_password_back_button);
        TextView forgotPasswordDescTextView = findViewById(R.id.forgot_password_desc_textview);
        TextInputLayout mobileTextLayout = findViewById(R.id.forgot_pass_textInputLayout);

        //initialize fonts
        Typeface sourceSansRegular = Typeface.createFromAsset(getAssets(), "font/PRODUCTSANS-REGULAR.TTF");
        AppUtils.applyTypeface(mobileTextLayout, sourceSansRegular);
        submitBtn.setTypeface(sourceSansRegular);
        backBtn.setTypeface(sourceSansRegular);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the flag before validating means a quick second tap cannot start a
                // second request.
                if (!isSubmitting) {
                    isSubmitting = true;
                    validateAndSubmit();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPassword.this.finish();
            }
        });

        // The description text turns email addresses into links only when at least one installed
        // app handles a mailto intent; otherwise it stays plain text.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setData(Uri.fromParts("mailto", "support@app.example", null));
        if (getPackageManager().queryIntentActivities(emailIntent, 0).size() > 0) {
            Linkify.addLinks(forgotPasswordDescTextView, Linkify.EMAIL_ADDRESSES);
        }
    }

    @Override
    public <T> void onResponse(T response, String responseTag, Bundle requestData) {

        // The spinner is dismissed and the flag cleared before parsing, so every outcome below
        // leaves the form usable again.
        showProgress(false);
        isSubmitting = false;

        if(response != null) {
            try {
                String jsonResponse = response.toString();
                //convert string response into json object and get value from it
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // Non-JSON text or a missing key throws into the catch below, which shows the
                // connection error instead.
                int responseCode = jsonObject.getInt("ResponseCode");
                // The server's message to show comes under the StudentDetails key.
                String responseMsg = jsonObject.getString("StudentDetails");
                showResultDialog(responseCode,responseMsg);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showMessage(this, getString(R.string.error_connection_failed));
            }
        } else {
            AppUtils.showMessage(this, getString(R.string.error_connection_failed));
        }
    }

    @Override
    public void onError(VolleyError error) {
        try {
            // Clearing the flag first lets the user retry even if showing the message fails.
            isSubmitting = false;
            showProgress(false);
            AppUtils.showMessage(this, getString(R.string.error_connection_failed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultDialog(final int responseCode, final String responseMsg) {
        // Any response code shows the message, but only code 1 closes the screen on confirm; other
        // codes keep the form open for another try.
        AppUtils.showAlertDialog(this, responseMsg, new DialogCallback(){
            @Override
            public void onConfirm() {
                //on ok click
                if(responseCode == 1) {
                    ForgotPassword.this.finish();
                }
            }
        });
    }

    private void validateAndSubmit() {
        String str_mobile = mobileEditText.getText().toString();

        boolean isValidData = true;
        // Whitespace-only input counts as empty: "   " trims to length 0 and gets the
        // required-field error.
        if (str_mobile == null || str_mobile.trim().length() < 1) {
            mobileEditText.setError(getString(R.string.error_mobile_required));
            isValidData = false;
        } else if (!isValidMobile(str_mobile)) {
            mobileEditText.setError(getString(R.string.error_invalid_mobile_no));
            isValidData = false;
        }
        if (isValidData) {
            // Only valid input reaches the request, which keeps isSubmitting set until a callback
            // clears it.
            requestPasswordReset();
        } else {
            // Clearing the flag lets the user fix the field and tap again.
            isSubmitting = false;
        }
    }

    private void requestPasswordReset() {
        showProgress(true);
        // The request starts when WebServiceTask is constructed with the base URL plus
        // PostForgotPassword, the same name as its tag, the JSON body, and this activity as the
        // listener for onResponse and onError.
        JSONObject jsonObject = new JSONObject();
        try {
            // The field text is sent as typed, without trimming.
            jsonObject.put("Mobile",mobileEditText.getText().toString());
            jsonObject.put("AppName", getString(R.string.app_request));
            jsonObject.put("AppVersion", getString(R.string.appversion));

            //server call
            new WebServiceTask(getApplicationContext(),
                    getString(R.string.web_service_new) + "PostForgotPassword",
                    1, "PostForgotPassword", jsonObject.toString(),this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isValidMobile(String mobile) {
        // Only the upper bound can reject: 10 characters pass, and 16 characters get the
        // invalid-number error.
        return mobile.length() >= 0 && mobile.length() <= 15;
    }

    private void showProgress(boolean enable) {
        try {
            if (enable) {
                progressDialog.show();
            } else {
                // The isShowing check makes a hide call a no-op when no dialog is up.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Show and dismiss errors are logged and swallowed, so the callbacks that call this
            // still carry on.
            e.printStackTrace();
        }
    }
}
