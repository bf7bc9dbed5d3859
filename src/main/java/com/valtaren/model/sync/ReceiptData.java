/*
 * Gson maps one fee receipt: its content, file URL, collector, update time, and cancel and
 * declined flags. The getters only read these back.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fee receipt. ReceiptURL is the receipt file the card opens.
 */
public class ReceiptData {

    @SerializedName("ID")
    @Expose
    private int ID;
    /**
     * The field is named isCancel, which is why its getter reads isIsCancel(); it defaults to
     * false when absent.
     */
    @SerializedName("IsCancel")
    @Expose
    private boolean isCancel;
    @SerializedName("Content")
    @Expose
    private String content;
    @SerializedName("ReceiptURL")
    @Expose
    private String receiptURL;
    @SerializedName("CollectedBy")
    @Expose
    private String collectedBy;
    /**
     * Kept as the server's text and not parsed.
     */
    @SerializedName("LeafUpdatedDate")
    @Expose
    private String leafUpdatedDate;
    /**
     * A flag separate from isCancel; the two are not tied together here.
     */
    @SerializedName("IsDeclined")
    @Expose
    private boolean declined;

    public int getID() {
        return ID;
    }

    public boolean isIsCancel() {
        return isCancel;
    }

    public String getContent() {
        return content;
    }

    public String getReceiptURL() {
        return receiptURL;
    }

    public String getCollectedBy() {
        return collectedBy;
    }

    public String getLeafUpdatedDate() {
        return leafUpdatedDate;
    }

    public boolean isDeclined() {
        return declined;
    }

}
