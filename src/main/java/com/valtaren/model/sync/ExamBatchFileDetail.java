/*
 * Holds one row per student and uploaded result, tied to the student by StudentID and to the
 * upload by SERID. The exam is named only by text and has no exam id, so these rows cannot be
 * joined to Exam rows by key. The publish time stays a raw string, and publishedBy is a bare staff
 * id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a result file published for the student in a batch upload.
 */
public class ExamBatchFileDetail {

    @SerializedName("SERID")
    @Expose
    private int serID;
    @SerializedName("StudentID")
    @Expose
    private int studentID;
    @SerializedName("ExamName")
    @Expose
    private String examName;
    @SerializedName("StudentExamNotes")
    @Expose
    private String notes;
    @SerializedName("ExamResultPublishedOn")
    @Expose
    private String publishedOn;
    @SerializedName("PublishedBy")
    @Expose
    private int publishedBy;
    @SerializedName("FileURL")
    @Expose
    private String fileURL;

    public int getSerID() {
        return serID;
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

    public String getFileURL() {
        return fileURL;
    }

}
