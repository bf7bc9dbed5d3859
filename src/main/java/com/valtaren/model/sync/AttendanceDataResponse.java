/*
 * Gson fills sync dates and attendance rows as two lists, each null when its key is missing.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the attendance section. Attendance notes arrive as MessageQueue rows.
 */
public class AttendanceDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    /**
     * The element type decides which keys Gson reads, so MessageQueue fields, not Attendance
     * fields, are filled.
     */
    @SerializedName("attendanceDetail")
    @Expose
    private ArrayList<MessageQueue> attendanceDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<MessageQueue> getAttendanceDetail() {
        return attendanceDetail;
    }

}
