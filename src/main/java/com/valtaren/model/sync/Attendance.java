/*
 * Gson fills one attendance record from five keys, and getters expose them read-only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one day of the student's attendance (combined sync only).
 */
public class Attendance {

    @SerializedName("Attendance_ID")
    @Expose
    private int attendanceID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    /**
     * The date stays an unparsed string.
     */
    @SerializedName("AttendanceDate")
    @Expose
    private String attendanceDate;
    /**
     * Status is raw text as sent; nothing here maps it to present or absent.
     */
    @SerializedName("AttendanceStatus")
    @Expose
    private String status;
    /**
     * Null when the key is absent.
     */
    @SerializedName("Remarks")
    @Expose
    private String remarks;

    public int getAttendanceID() {
        return attendanceID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

}
