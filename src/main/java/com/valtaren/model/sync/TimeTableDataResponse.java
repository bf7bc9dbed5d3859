/*
 * Gson target for the timetable section payload: each key fills one typed list, using the same row
 * classes as SyncData's Table11 and Table33 to Table37, so section and combined replies give
 * identical objects.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the timetable section with its subject, period, day-off and publish status
 * lists.
 */
public class TimeTableDataResponse {

    /**
     * Keys here are case-sensitive and mixed: SyncDetail starts upper case, the detail lists lower
     * case; a key that does not match exactly leaves its list null.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("timeTableDetail")
    @Expose
    private ArrayList<TimeTable> timeTableDetail = null;
    @SerializedName("subjectDetail")
    @Expose
    private ArrayList<Subject> subjectDetail = null;
    @SerializedName("periodDetail")
    @Expose
    private ArrayList<Period> periodDetail = null;
    @SerializedName("timeTableDayOffDetail")
    @Expose
    private ArrayList<TimeTableDayOff> timeTableDayOffDetail = null;
    @SerializedName("timeTableStatusDetail")
    @Expose
    private ArrayList<TimeTableStatus> timeTableStatusDetail = null;

    /**
     * Returns the list Gson built, so each getter here can yield null when its key was absent from
     * the payload.
     */
    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<TimeTable> getTimeTableDetail() {
        return timeTableDetail;
    }

    public ArrayList<Subject> getSubjectDetail() {
        return subjectDetail;
    }

    public ArrayList<Period> getPeriodDetail() {
        return periodDetail;
    }

    public ArrayList<TimeTableDayOff> getTimeTableDayOffDetail() {
        return timeTableDayOffDetail;
    }

    public ArrayList<TimeTableStatus> getTimeTableStatusDetail() {
        return timeTableStatusDetail;
    }

}
