/*
 * Gson maps a result published for one student: exam name, notes, publish time and the id of the
 * publisher, all read back unchanged.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a result the school published for this student alone, with notes.
 */
public class StudentExamResult {

    @SerializedName("StudentExamResult_ID")
    @Expose
    private int studentExamResultID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("StudentExamResult_ExamName")
    @Expose
    private String examName;
    /**
     * Free text that may be null when the server omits it.
     */
    @SerializedName("StudentExamNotes")
    @Expose
    private String notes;
    /**
     * Kept as text and not parsed here.
     */
    @SerializedName("StudentExamResultPublishedOn")
    @Expose
    private String publishedOn;
    /**
     * An int id; a missing key leaves 0.
     */
    @SerializedName("StudentExamResult_PublishedBy")
    @Expose
    private int publishedBy;

    public int getStudentExamResultID() {
        return studentExamResultID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getExamName() {
        return examName;
    }

    public String getNotes() {
        return notes;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    public int getPublishedBy() {
        return publishedBy;
    }

}
