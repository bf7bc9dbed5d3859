/*
 * Holds one fee reminder filled in by Gson from the keys named in @SerializedName; it has no
 * setters, so callers only read the parsed values.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fee reminder.
 */
public class FeesReminderDetail {

    @SerializedName("FeesReminderMasterID")
    @Expose
    private int feesReminderMasterID;
    @SerializedName("Amount")
    @Expose
    private String amount;
    @SerializedName("Notes")
    @Expose
    private String notes;
    /**
     * Date text as sent; no parsing or format check happens in this class.
     */
    @SerializedName("DueDate")
    @Expose
    private String dueDate;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("CreatedBy")
    @Expose
    private int createdBy;
    /**
     * A primitive, so it stays false when the key is missing from the JSON.
     */
    @SerializedName("IsActive")
    @Expose
    private boolean active;

    public int getFeesReminderMasterID() {
        return feesReminderMasterID;
    }

    public String getAmount() {
        return amount;
    }

    public String getNotes() {
        return notes;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public boolean isActive() {
        return active;
    }

}
