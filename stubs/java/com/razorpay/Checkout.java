/*
 * Stand-in for Razorpay Checkout (com.razorpay.Checkout), the hosted payment screen, which cannot
 * be had in this build. No payment can be made with it: open() checks the options it is given and
 * then reports an error (never a success) to the Activity's PaymentResultListener on the main
 * thread, so the app goes down its payment-error path.
 *
 * The only way to make it report a success is the package-visible static field
 * testSuccessPaymentId, which only tests set (from a test class in package com.razorpay); the app
 * never sets it.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    private static final String TAG = "Checkout";
    /** Error codes as the real Checkout reports them: 0 is a cancel by the user. */
    private static final int NETWORK_ERROR = 2;
    private static final int INVALID_OPTIONS = 3;

    /**
     * Set only by tests: when not null, open() reports a success with this payment id instead of
     * an error. The app never sets it.
     */
    static volatile String testSuccessPaymentId = null;

    private String keyId;

    /**
     * The real Checkout loads its payment page ahead here. There is no page to load in this build,
     * so it only logs that a payment may follow.
     */
    public static void preload(Context context) {
        Log.d(TAG, "preload for " + context.getPackageName() + ": no payment page in this build");
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Starts a payment described by options ("amount" in currency subunits, "currency", "name",
     * "prefill", "notes", ...). The result goes, after this call returns, to the activity if it
     * implements PaymentResultListener: INVALID_OPTIONS when the key id or the amount is missing,
     * otherwise NETWORK_ERROR, as no payment gateway can be reached from this build.
     */
    public void open(final Activity activity, JSONObject options) {
        final int code;
        final String description;
        final String paymentId = testSuccessPaymentId;
        if (keyId == null || keyId.trim().length() == 0) {
            code = INVALID_OPTIONS;
            description = "No key id set for the payment";
        } else if (options == null || options.optDouble("amount", 0) <= 0) {
            code = INVALID_OPTIONS;
            description = "No amount given for the payment";
        } else {
            code = NETWORK_ERROR;
            description = "Payment gateway not available; no payment was made";
        }
        if (paymentId == null || code == INVALID_OPTIONS) {
            Log.w(TAG, "payment not made: " + description);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(activity instanceof PaymentResultListener)) {
                    Log.e(TAG, activity + " does not implement PaymentResultListener; result dropped");
                    return;
                }
                PaymentResultListener listener = (PaymentResultListener) activity;
                if (paymentId != null && code != INVALID_OPTIONS) {
                    listener.onPaymentSuccess(paymentId);
                } else {
                    listener.onPaymentError(code, description);
                }
            }
        });
    }
}
