/*
 * Groups one fees sync payload into five independently parsed lists: sync dates, activity fees,
 * payment transactions, reminders and refunds. Each list stays null when its key is missing, and
 * nothing checks that entries in one list match entries in another.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeesDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("activityFeeDetail")
    @Expose
    private ArrayList<FeeManagement> activityFeeDetail = null;
    /**
     * The key PaymentTransactionDetail differs from the field and accessor name paymentDetails;
     * only the key matters to Gson.
     */
    @SerializedName("PaymentTransactionDetail")
    @Expose
    private ArrayList<PaymentDetails> paymentDetails = null;
    /**
     * These two keys are all lower-case while the others are capitalised; Gson matches keys
     * case-sensitively, so a payload sending "FeesReminderDetail" would leave this null.
     */
    @SerializedName("feesreminderDetail")
    @Expose
    private ArrayList<FeesReminderDetail> feesreminderDetail = null;
    @SerializedName("feesrefundDetail")
    @Expose
    private ArrayList<FeesRefundDetail> feesrefundDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public void setSyncDetail(ArrayList<SyncDate> syncDetail) {
        this.syncDetail = syncDetail;
    }

    public ArrayList<FeeManagement> getActivityFeeDetail() {
        return activityFeeDetail;
    }

    public void setActivityFeeDetail(ArrayList<FeeManagement> activityFeeDetail) {
        this.activityFeeDetail = activityFeeDetail;
    }

    public ArrayList<PaymentDetails> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(ArrayList<PaymentDetails> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public ArrayList<FeesReminderDetail> getFeesreminderDetail() {
        return feesreminderDetail;
    }

    public void setFeesreminderDetail(ArrayList<FeesReminderDetail> feesreminderDetail) {
        this.feesreminderDetail = feesreminderDetail;
    }

    /**
     * The accessors capitalise Refund while the field does not; Gson binds through the field, so
     * only the annotation key affects parsing.
     */
    public ArrayList<FeesRefundDetail> getFeesRefundDetail() {
        return feesrefundDetail;
    }

    public void setFeesRefundDetail(ArrayList<FeesRefundDetail> feesrefundDetail) {
        this.feesrefundDetail = feesrefundDetail;
    }


}
