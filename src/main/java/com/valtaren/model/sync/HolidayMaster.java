/*
 * Holds one holiday, filled in by Gson from the keys named in @SerializedName and only read back
 * through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a holiday. Holiday_Date is sent as yyyy-MM-ddTHH:mm:ss.
 */
public class HolidayMaster {

    /**
     * An int, so it stays 0 when the key is absent.
     */
    @SerializedName("Holiday_ID")
    @Expose
    private int holidayID;
    @SerializedName("Holiday_Name")
    @Expose
    private String name;
    /**
     * Kept as text; callers that need a date parse it themselves.
     */
    @SerializedName("Holiday_Date")
    @Expose
    private String date;
    @SerializedName("Holiday_Description")
    @Expose
    private String description;
    @SerializedName("Holiday_CreatedOn")
    @Expose
    private String createdOn;
    /**
     * 0 when the key is missing.
     */
    @SerializedName("Holiday_CreatedBy")
    @Expose
    private int createdBy;

    public int getHolidayID() {
        return holidayID;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

}
