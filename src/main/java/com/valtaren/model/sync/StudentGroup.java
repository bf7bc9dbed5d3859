package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the student's membership of a group. GroupStudentIsActive is false once the
 * student has been taken off the group.
 */
public class StudentGroup {

    @SerializedName("GroupStudentID")
    @Expose
    private int groupStudentID;
    @SerializedName("GroupMasterID")
    @Expose
    private int groupMasterID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("GroupStudentIsActive")
    @Expose
    private boolean groupStudentIsActive;
    @SerializedName("GroupStudentCreatedOn")
    @Expose
    private String groupStudentCreatedOn;

    public int getGroupStudentID() {
        return groupStudentID;
    }

    public int getGroupMasterID() {
        return groupMasterID;
    }

    public int getStudentID() {
        return studentID;
    }

    public boolean isGroupStudentIsActive() {
        return groupStudentIsActive;
    }

    public String getGroupStudentCreatedOn() {
        return groupStudentCreatedOn;
    }

}
