/*
 * Stand-in for the payment gateway SDK's service (a singleton that opens the gateway's payment
 * page), which the code calls through this unnamed class and which cannot be had in this build. No
 * payment can be made with it: open() reports a failure (never a success) to the callback on the
 * main thread, then onFinished, so the app goes down its payment-failure path.
 *
 * The only way to make it report a success is the package-visible static field testSuccessResult,
 * which only tests set (from a test class in package unnamed); the app never sets it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.KeyStore;

public class PaymentManager {

    private static final String TAG = "PaymentManager";

    /**
     * Set only by tests: when not null, open() reports a success with a copy of this bundle (its
     * ORDERID filled from the order when missing) instead of a failure. The app never sets it.
     */
    static volatile Bundle testSuccessResult = null;

    private static PaymentManager instance;

    private PaymentOrder order;
    private PaymentRequestConfig config;
    private KeyStore clientCertificate;

    private PaymentManager() {
    }

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * Sets the order and merchant configuration for the next open(). The client certificate may be
     * null when the gateway does not ask for one.
     */
    public synchronized void initialize(PaymentOrder order, PaymentRequestConfig config, KeyStore clientCertificate) {
        this.order = order;
        this.config = config;
        this.clientCertificate = clientCertificate;
    }

    /**
     * Starts the payment set by initialize(). The result comes after this call returns, on the
     * main thread: a failure, as no payment gateway can be reached from this build.
     *
     * @param hideHeader whether the payment page hides its title bar
     * @param sendAllResponseParams whether every response parameter is passed on to the checksum check
     */
    public void open(Activity activity, boolean hideHeader, boolean sendAllResponseParams, final PaymentCallback callback) {
        final PaymentOrder currentOrder;
        final PaymentRequestConfig currentConfig;
        synchronized (this) {
            currentOrder = order;
            currentConfig = config;
        }
        final Bundle successResult = testSuccessResult;
        final String orderId = currentOrder == null ? null : currentOrder.getParams().get("ORDER_ID");
        final String amount = currentOrder == null ? null : currentOrder.getParams().get("TXN_AMOUNT");
        final String message;
        if (currentOrder == null || currentConfig == null) {
            message = "Payment not initialized";
        } else {
            message = "Payment gateway not available; no payment was made";
        }
        Log.d(TAG, "open for " + activity + " (hideHeader " + hideHeader + ", sendAllResponseParams "
                + sendAllResponseParams + ", client certificate " + (clientCertificate != null)
                + (currentConfig == null ? "" : ", request URL " + currentConfig.getRequestUrl()
                + ", response URL " + currentConfig.getResponseUrl()) + ")");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (successResult != null && currentOrder != null && currentConfig != null) {
                        Bundle result = new Bundle(successResult);
                        if (result.getString("ORDERID") == null) {
                            result.putString("ORDERID", orderId);
                        }
                        callback.onSuccess(result);
                    } else {
                        Log.w(TAG, "payment not made for order " + orderId + ": " + message);
                        Bundle result = new Bundle();
                        result.putString("ORDERID", orderId);
                        result.putString("TXNAMOUNT", amount);
                        result.putString("STATUS", "TXN_FAILURE");
                        result.putString("RESPMSG", message);
                        callback.onFailure(message, result);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
