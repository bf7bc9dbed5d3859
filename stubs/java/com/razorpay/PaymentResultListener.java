/*
 * Stand-in for Razorpay Checkout's PaymentResultListener (com.razorpay), which cannot be had in this
 * build. The Activity passed to Checkout.open implements it to get the payment's result.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    /**
     * @param code 0 when the payment was cancelled, another code for an error
     * @param response description of what went wrong
     */
    void onPaymentError(int code, String response);
}
