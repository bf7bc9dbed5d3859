/*
 * Ties one dated paper to its Exam through examID and to a subject through subjectID, so several
 * rows can share one examID, one per paper. The date and both times are raw strings, so sorting
 * papers by time needs them parsed first.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one paper of an exam: subject, date and times. The attribute id is sent only with
 * the newer exam data.
 */
public class ExamSubject {

    @SerializedName("ExamSubject_ID")
    @Expose
    private int examSubjectID;
    @SerializedName("ExamSubject_ExamID")
    @Expose
    private int examID;
    @SerializedName("ExamSubject_SubjectID")
    @Expose
    private int subjectID;
    @SerializedName("ExamSubject_ExamDate")
    @Expose
    private String examDate;
    @SerializedName("ExamSubject_ExamFromTime")
    @Expose
    private String examFromTime;
    @SerializedName("ExamSubject_ExamToTime")
    @Expose
    private String examToTime;
    /**
     * A payload without this key leaves 0 here, so a lookup in ExamAttributeMaster by this id
     * finds the row with id 0, if there is one, instead of no attribute.
     */
    @SerializedName("ExamSubject_AttributeID")
    @Expose
    private int attributeID;

    public int getExamSubjectID() {
        return examSubjectID;
    }

    public int getExamID() {
        return examID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamFromTime() {
        return examFromTime;
    }

    public String getExamToTime() {
        return examToTime;
    }

    public int getAttributeID() {
        return attributeID;
    }

}
