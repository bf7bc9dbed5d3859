/*
 * Maps one event row from JSON onto fields by the key in each SerializedName, and exposes only
 * getters, so an instance is read-only once Gson fills it. A key missing from the payload leaves
 * its int at 0, its boolean at false and its String at null, so StudentID reads as 0 and IsDeleted
 * as false when the server leaves them out.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a school event. Dates and times are the raw server strings. Rows carry their own
 * StudentID, since they are saved without one.
 */
public class Event {

    @SerializedName("Event_ID")
    @Expose
    private int eventID;
    @SerializedName("StudentID")
    @Expose
    private int studentID;
    @SerializedName("Event_Title")
    @Expose
    private String title;
    @SerializedName("Event_Description")
    @Expose
    private String description;
    /**
     * Date and time are separate raw strings, so a full start moment has to be built by joining
     * FromDate with FromTime; nothing here parses either one.
     */
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("FromTime")
    @Expose
    private String fromTime;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    @SerializedName("ToTime")
    @Expose
    private String toTime;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("CreatedTime")
    @Expose
    private String createdTime;
    @SerializedName("Event_AllDay")
    @Expose
    private boolean allDay;
    /**
     * The flag is only stored here, so a row with IsDeleted true is still an Event in the list,
     * and skipping such rows is left to whoever reads it.
     */
    @SerializedName("IsDeleted")
    @Expose
    private boolean deleted;
    @SerializedName("Event_CreatedBy")
    @Expose
    private int createdBy;

    public int getEventID() {
        return eventID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToDate() {
        return toDate;
    }

    public String getToTime() {
        return toTime;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getCreatedBy() {
        return createdBy;
    }

}
