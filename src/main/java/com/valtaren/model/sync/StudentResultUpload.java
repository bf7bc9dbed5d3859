package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a result file uploaded for one student. Rows carry their own student id, since
 * they are saved without one.
 */
public class StudentResultUpload {

    @SerializedName("StudentResultUpload_ID")
    @Expose
    private int uploadID;
    @SerializedName("StudentResultUpload_StudentExamResultID")
    @Expose
    private int studentExamResultID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("StudentResultUpload_ActualName")
    @Expose
    private String actualName;
    @SerializedName("StudentResultUpload_URL")
    @Expose
    private String url;

    public int getUploadID() {
        return uploadID;
    }

    public int getStudentExamResultID() {
        return studentExamResultID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getActualName() {
        return actualName;
    }

    public String getUrl() {
        return url;
    }

}
