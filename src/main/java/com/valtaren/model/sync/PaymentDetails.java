/*
 * Gson maps one payment transaction row. The upper-case keys such as TXNAMOUNT and RESPCODE are
 * copied as text without parsing, and the getters only read them back.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one online payment transaction for a fee.
 */
public class PaymentDetails {

    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * Ties the transaction to the fee it paid; studentId ties it to the student it was paid for.
     */
    @SerializedName("ActivityFeeId")
    @Expose
    private int activityFeeId;
    @SerializedName("Student_Id")
    @Expose
    private int studentId;
    /**
     * txnId and orderId are separate text keys; either may be null when the key is missing.
     */
    @SerializedName("TxnId")
    @Expose
    private String txnId;
    @SerializedName("ORDERID")
    @Expose
    private String orderId;
    @SerializedName("TXNDATE")
    @Expose
    private String txnDate;
    /**
     * The amount is text, so any sum or comparison needs parsing first; a missing key gives null.
     */
    @SerializedName("TXNAMOUNT")
    @Expose
    private String txnAmount;
    /**
     * Status, response code and response message are all raw text, and this class decides nothing
     * about success from them.
     */
    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("RESPCODE")
    @Expose
    private String respCode;
    @SerializedName("RESPMSG")
    @Expose
    private String respMsg;

    public int getId() {
        return id;
    }

    public int getActivityFeeId() {
        return activityFeeId;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

}
