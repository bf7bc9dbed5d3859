/*
 * Carries one exam header, which ExamSubject rows point back to through their examID. Term and
 * type are kept as bare ids with no names attached. Only getters are exposed, and Gson sets the
 * fields directly.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an exam schedule. A cancelled exam keeps its row with Exam_IsCancelled set.
 */
public class Exam {

    @SerializedName("Exam_ID")
    @Expose
    private int examID;
    @SerializedName("Exam_Name")
    @Expose
    private String name;
    @SerializedName("Exam_Description")
    @Expose
    private String description;
    @SerializedName("Exam_TermID")
    @Expose
    private int termID;
    @SerializedName("Exam_TypeID")
    @Expose
    private int typeID;
    @SerializedName("Exam_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("Exam_CreatedBy")
    @Expose
    private int createdBy;
    @SerializedName("Exam_UpdatedOn")
    @Expose
    private String updatedOn;
    /**
     * Cancelled and active are two independent flags, so a row can be cancelled and active at
     * once, and readers decide which of the two to honour.
     */
    @SerializedName("Exam_IsCancelled")
    @Expose
    private boolean cancelled;
    @SerializedName("Exam_IsActive")
    @Expose
    private boolean active;

    public int getExamID() {
        return examID;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getTermID() {
        return termID;
    }

    public int getTypeID() {
        return typeID;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isActive() {
        return active;
    }

}
