/*
 * Stand-in for the payment gateway SDK's transaction callback, which the code calls through this
 * unnamed class and which cannot be had in this build. PaymentManager.open reports to it on the
 * main thread.
 */
package unnamed;

import android.os.Bundle;

public interface PaymentCallback {

    /** The payment went through; the bundle holds the gateway's and the server's reply. */
    void onSuccess(Bundle bundle);

    /** The payment failed; the bundle holds ORDERID, STATUS and RESPMSG. */
    void onFailure(String message, Bundle bundle);

    /** The user left the payment page before paying. */
    void onCancelled();

    /** The transaction is over, after any of the other calls. */
    void onFinished();

    /** The gateway refused the merchant's credentials. */
    void onClientAuthFailed(String message);

    /** The payment page failed in its user interface. */
    void onUiError(String message);

    /** The payment page could not be loaded. */
    void onErrorLoadingPage(int errorCode, String description, String failingUrl);
}
