/*
 * Gson maps one repeat date of a payment reminder; paymentId matches
 * PaymentReminder.getPaymentId().
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one date on which a payment reminder is repeated.
 */
public class PaymentReminderDate {

    @SerializedName("PaymentReminderDate_ID")
    @Expose
    private int paymentReminderDateId;
    @SerializedName("Payment_ID")
    @Expose
    private int paymentId;
    /**
     * Kept as text as sent; no date parsing happens here.
     */
    @SerializedName("ReminderDate")
    @Expose
    private String reminderDate;

    public int getPaymentReminderDateId() {
        return paymentReminderDateId;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getReminderDate() {
        return reminderDate;
    }

}
