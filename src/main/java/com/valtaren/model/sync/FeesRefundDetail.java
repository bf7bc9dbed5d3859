/*
 * Holds one fee refund filled in by Gson from the keys named in @SerializedName; with no setters,
 * the values are fixed once parsed and only read back through the getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fee refund. RefundURL is the refund slip the card opens.
 */
public class FeesRefundDetail {

    @SerializedName("FeesRefundID")
    @Expose
    private int feesRefundID;
    /**
     * Text, not a number, so the amount keeps whatever format the server sent.
     */
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("Notes")
    @Expose
    private String notes;
    @SerializedName("RefundURL")
    @Expose
    private String refundURL;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("CreatedBy")
    @Expose
    private int createdBy;

    public int getFeesRefundID() {
        return feesRefundID;
    }

    public String getAmount() {
        return amount;
    }

    public String getNotes() {
        return notes;
    }

    public String getRefundURL() {
        return refundURL;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

}
