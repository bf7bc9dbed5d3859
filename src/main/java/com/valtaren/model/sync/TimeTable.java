/*
 * Read-only Gson target for one timetable slot, filled by reflection from the keys in
 * @SerializedName and read back through getters only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one timetable slot: a subject taught by a staff member in one period of one day.
 */
public class TimeTable {

    @SerializedName("TimeTable_ID")
    @Expose
    private int timeTableID;
    /**
     * TimeTable_DayID can be compared with DayOff_DayID in TimeTableDayOff to pick out the slots
     * that fall on a day off.
     */
    @SerializedName("TimeTable_DayID")
    @Expose
    private int dayID;
    @SerializedName("TimeTable_PeriodID")
    @Expose
    private int periodID;
    @SerializedName("TimeTable_SubjectID")
    @Expose
    private int subjectID;
    @SerializedName("TimeTable_EmpID")
    @Expose
    private int empID;
    /**
     * Defaults to false when the key is absent, so such a slot reads as inactive.
     */
    @SerializedName("TimeTable_IsActive")
    @Expose
    private boolean active;
    @SerializedName("TimeTable_CreatedOn")
    @Expose
    private String createdOn;

    public int getTimeTableID() {
        return timeTableID;
    }

    public int getDayID() {
        return dayID;
    }

    public int getPeriodID() {
        return periodID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public int getEmpID() {
        return empID;
    }

    public boolean isActive() {
        return active;
    }

    public String getCreatedOn() {
        return createdOn;
    }

}
