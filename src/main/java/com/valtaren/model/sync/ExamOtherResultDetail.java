/*
 * Carries one other-skills result header, and its grades arrive as ExamOtherResultSkill rows that
 * hold this otherResultID. The numeric id and the text unique id are separate values: grade rows
 * point at the number, not at the text.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a published other-skills (co-scholastic) result. It is shown on the wall as a
 * card; its unique id is the card's key.
 */
public class ExamOtherResultDetail {

    @SerializedName("ExamOtherResult_ID")
    @Expose
    private int otherResultID;
    @SerializedName("ExamOtherResult_UniqueID")
    @Expose
    private String uniqueID;
    @SerializedName("ExamOtherResult_Title")
    @Expose
    private String title;
    @SerializedName("ExamOtherResult_ExamID")
    @Expose
    private int examID;
    @SerializedName("ExamOtherResult_TermID")
    @Expose
    private int termID;
    @SerializedName("ExamOtherResult_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("ExamOtherResult_CreatedBy")
    @Expose
    private int createdBy;
    /**
     * Publishing is a flag on the row, not a separate list, so an unpublished result can still be
     * present, and readers filter on isPublished if only published results should show.
     */
    @SerializedName("ExamOtherResult_IsPublished")
    @Expose
    private boolean published;

    public int getOtherResultID() {
        return otherResultID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public String getTitle() {
        return title;
    }

    public int getExamID() {
        return examID;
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
