/*
 * Read-only Gson target for one day-off row; Gson fills the fields by reflection and the getters
 * return them.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a weekday that has no classes.
 */
public class TimeTableDayOff {

    @SerializedName("DayOff_ID")
    @Expose
    private int dayOffID;
    /**
     * Reads 0 when the key is absent.
     */
    @SerializedName("DayOff_DayID")
    @Expose
    private int dayID;
    @SerializedName("DayOff_Name")
    @Expose
    private String name;

    public int getDayOffID() {
        return dayOffID;
    }

    public int getDayID() {
        return dayID;
    }

    public String getName() {
        return name;
    }

}
