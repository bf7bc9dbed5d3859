/*
 * Holds one fee row parsed by Gson from a payment status reply: each field is filled from the JSON
 * key named in its annotation, and the class has only getters, so its values are fixed once
 * parsing ends. Callers read amounts, dates, status text and payment identifiers straight from
 * these getters; nothing here converts or checks them.
 */
package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one fee in a payment status reply. It carries the same keys as FeeManagement, into
 * which it is copied.
 */
public class Data {

    /**
     * Keys must match the server's spelling exactly, including case and odd forms such as
     * ConvienceFee and ORDERID; renaming a field is harmless, but changing an annotation value
     * stops that field from being filled.
     */
    @SerializedName("Titles")
    @Expose
    private String titles;
    @SerializedName("Activity_Notes")
    @Expose
    private String activityNotes;
    /**
     * Numeric ids are primitives, so a missing or null key leaves 0 rather than null, and callers
     * cannot tell an absent id from an id of 0.
     */
    @SerializedName("ActivityFeeId")
    @Expose
    private int activityFeeId;
    @SerializedName("Student_Id")
    @Expose
    private int studentId;
    @SerializedName("Activity_CreatedOn")
    @Expose
    private String activityCreatedOn;
    @SerializedName("PostedById")
    @Expose
    private int postedById;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("BranchLogo")
    @Expose
    private String branchLogo;
    @SerializedName("LeafUpdatedDate")
    @Expose
    private String leafUpdatedDate;
    @SerializedName("DueDate")
    @Expose
    private String dueDate;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    /**
     * Kept as a double as sent and not rounded here, so display code decides the format.
     */
    @SerializedName("Activity_FeeAmount")
    @Expose
    private double activityFeeAmount;
    @SerializedName("PaidStatus")
    @Expose
    private String paidStatus;
    /**
     * Branch_Id arrives as text while Student_Id is an int, so comparing it with numeric branch
     * ids needs a parse.
     */
    @SerializedName("Branch_Id")
    @Expose
    private String branchId;
    /**
     * ConvienceFee is text, not a number, and must be parsed before it can be added to
     * activityFeeAmount.
     */
    @SerializedName("ConvienceFee")
    @Expose
    private String convienceFee;
    @SerializedName("TxnId")
    @Expose
    private String txnId;
    @SerializedName("ORDERID")
    @Expose
    private String ORDERID;
    @SerializedName("PDFPath")
    @Expose
    private String PDFPath;
    /**
     * A missing PaymentActive key reads as false.
     */
    @SerializedName("PaymentActive")
    @Expose
    private boolean paymentActive;
    @SerializedName("FeeType")
    @Expose
    private String feeType;

    public String getTitles() {
        return titles;
    }

    public String getActivityNotes() {
        return activityNotes;
    }

    public int getActivityFeeId() {
        return activityFeeId;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getActivityCreatedOn() {
        return activityCreatedOn;
    }

    public int getPostedById() {
        return postedById;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getBranchLogo() {
        return branchLogo;
    }

    public String getLeafUpdatedDate() {
        return leafUpdatedDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public double getActivityFeeAmount() {
        return activityFeeAmount;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getConvienceFee() {
        return convienceFee;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public String getPDFPath() {
        return PDFPath;
    }

    public boolean isPaymentActive() {
        return paymentActive;
    }

    public String getFeeType() {
        return feeType;
    }

}
