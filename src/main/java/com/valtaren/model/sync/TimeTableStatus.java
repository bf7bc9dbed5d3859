/*
 * Read-only Gson target for the timetable publish row, filled by reflection from the keys below.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the publish state of the student's timetable.
 */
public class TimeTableStatus {

    @SerializedName("TimeTableMaster_ID")
    @Expose
    private int timeTableMasterID;
    /**
     * False when the key is missing, so an incomplete row reads as unpublished.
     */
    @SerializedName("TimeTableMaster_IsPublished")
    @Expose
    private boolean published;
    /**
     * Raw server string, not parsed here.
     */
    @SerializedName("TimeTableMaster_UpdatedOn")
    @Expose
    private String updatedOn;

    public int getTimeTableMasterID() {
        return timeTableMasterID;
    }

    public boolean isPublished() {
        return published;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

}
