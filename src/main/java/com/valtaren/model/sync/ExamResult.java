/*
 * Carries one result header for an exam, tied to the exam, its type and its term by id, with no
 * student id. The per-subject scores live in ExamSubjectResult rows that point here through their
 * examResultID. Only getters are exposed, and Gson sets the fields.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a published exam result.
 */
public class ExamResult {

    @SerializedName("ExamResult_ID")
    @Expose
    private int examResultID;
    @SerializedName("ExamResult_ExamID")
    @Expose
    private int examID;
    @SerializedName("ExamResult_ExamTypeID")
    @Expose
    private int examTypeID;
    @SerializedName("ExamResult_TermID")
    @Expose
    private int termID;
    @SerializedName("ExamResult_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("ExamResult_CreatedBy")
    @Expose
    private int createdBy;
    /**
     * As with other-skills results, an unpublished result is kept as a row with this flag false.
     */
    @SerializedName("ExamResult_IsPublished")
    @Expose
    private boolean published;

    public int getExamResultID() {
        return examResultID;
    }

    public int getExamID() {
        return examID;
    }

    public int getExamTypeID() {
        return examTypeID;
    }

    public int getTermID() {
        return termID;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public boolean isPublished() {
        return published;
    }

}
