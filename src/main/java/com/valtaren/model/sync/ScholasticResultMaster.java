/*
 * Gson maps a published result header for one student in one exam and term. It carries published
 * and cancelled flags, and the getters only read them back. The subject scores are
 * ScholasticResultDetail rows that point back through this id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a published result in the newer exam data. It is shown on the wall as an "Exam
 * Result New" card.
 */
public class ScholasticResultMaster {

    /**
     * ScholasticResultDetail.getResultMasterID() holds this value.
     */
    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * Exam and term ids are ints that default to 0 when absent.
     */
    @SerializedName("ExamID")
    @Expose
    private int examID;
    @SerializedName("ExamName")
    @Expose
    private String examName;
    @SerializedName("TermID")
    @Expose
    private int termID;
    @SerializedName("StudentID")
    @Expose
    private int studentID;
    /**
     * The creation time stays as text.
     */
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("CreatedBy")
    @Expose
    private int createdBy;
    /**
     * Published and cancelled are independent flags that default to false, so a missing key reads
     * as unpublished and not cancelled.
     */
    @SerializedName("IsPublished")
    @Expose
    private boolean published;
    @SerializedName("IsCancelled")
    @Expose
    private boolean cancelled;

    public int getId() {
        return id;
    }

    public int getExamID() {
        return examID;
    }

    public String getExamName() {
        return examName;
    }

    public int getTermID() {
        return termID;
    }

    public int getStudentID() {
        return studentID;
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

    public boolean isCancelled() {
        return cancelled;
    }

}
