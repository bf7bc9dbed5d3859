/*
 * Links one grade to three other rows by id: the result master through ResultMasterID, the
 * activity group through CoScholasticMasterID and the activity through ActivityMasterID. Nothing
 * here holds names, so showing a grade means matching these ids against the master lists that
 * ExamSyncData carries alongside.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the grade the student got in one activity.
 */
public class ExamCoscholasticDetail {

    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("ResultMasterID")
    @Expose
    private int resultMasterID;
    @SerializedName("StudentID")
    @Expose
    private int studentID;
    @SerializedName("CoScholasticMasterID")
    @Expose
    private int coScholasticMasterID;
    @SerializedName("ActivityMasterID")
    @Expose
    private int activityMasterID;
    @SerializedName("Grade")
    @Expose
    private String grade;

    public int getId() {
        return id;
    }

    public int getResultMasterID() {
        return resultMasterID;
    }

    public int getStudentID() {
        return studentID;
    }

    public int getCoScholasticMasterID() {
        return coScholasticMasterID;
    }

    public int getActivityMasterID() {
        return activityMasterID;
    }

    public String getGrade() {
        return grade;
    }

}
