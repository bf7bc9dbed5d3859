package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the student's membership of a club or house. ClubStudentIsActive is false once the
 * student has been taken off the club.
 */
public class ClubClass {

    @SerializedName("ClubStudentID")
    @Expose
    private int clubStudentID;
    @SerializedName("ClubID")
    @Expose
    private int clubID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("ClubStudentIsActive")
    @Expose
    private boolean clubStudentIsActive;
    @SerializedName("ClubStudentCreatedOn")
    @Expose
    private String clubStudentCreatedOn;

    public int getClubStudentID() {
        return clubStudentID;
    }

    public int getClubID() {
        return clubID;
    }

    public int getStudentID() {
        return studentID;
    }

    public boolean isClubStudentIsActive() {
        return clubStudentIsActive;
    }

    public String getClubStudentCreatedOn() {
        return clubStudentCreatedOn;
    }

}
