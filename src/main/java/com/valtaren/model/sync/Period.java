/*
 * Gson maps one timetable period: its name, start and end times as text, and a sort key.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a timetable period with its times.
 */
public class Period {

    @SerializedName("Period_ID")
    @Expose
    private int periodID;
    @SerializedName("Period_Name")
    @Expose
    private String name;
    @SerializedName("Period_FromTime")
    @Expose
    private String fromTime;
    @SerializedName("Period_ToTime")
    @Expose
    private String toTime;
    /**
     * The times are strings, so "9:00" sorts after "10:00" as text; this int gives a numeric order
     * instead, and a missing key gives 0.
     */
    @SerializedName("Period_SortOrder")
    @Expose
    private int sortOrder;

    public int getPeriodID() {
        return periodID;
    }

    public String getName() {
        return name;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public int getSortOrder() {
        return sortOrder;
    }

}
