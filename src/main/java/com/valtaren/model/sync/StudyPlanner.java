/*
 * Read-only Gson target for one study plan row: the fields are filled by reflection from the keys
 * in @SerializedName and only read back through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a study plan entry (combined sync only). Rows carry their own student id.
 */
public class StudyPlanner {

    @SerializedName("StudyPlanner_ID")
    @Expose
    private int studyPlannerID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    /**
     * Subject_ID matches Subject.getSubjectID from Table34 of the same SyncData, which gives the
     * subject's name for this entry.
     */
    @SerializedName("Subject_ID")
    @Expose
    private int subjectID;
    @SerializedName("StudyPlanner_Title")
    @Expose
    private String title;
    @SerializedName("StudyPlanner_Description")
    @Expose
    private String description;
    /**
     * The plan date and CreatedOn are both raw server strings; no parsing happens here, so any
     * date ordering or formatting is up to the caller.
     */
    @SerializedName("StudyPlanner_Date")
    @Expose
    private String plannerDate;
    @SerializedName("StudyPlanner_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("StudyPlanner_CreatedBy")
    @Expose
    private int createdBy;

    public int getStudyPlannerID() {
        return studyPlannerID;
    }

    public int getStudentID() {
        return studentID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPlannerDate() {
        return plannerDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

}
