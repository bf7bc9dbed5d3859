/*
 * Read-only Gson target for one master-data student row: Gson fills the private fields by
 * reflection from the keys in @SerializedName, and the getters only hand them back, so the class
 * has no setters or logic.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a student's basic information from the master data.
 */
public class StudentInfo {

    /**
     * Student_ID is the same key carried by StudentGroup, StudyPlanner and StudentResultUpload
     * rows, so this value is what joins them to the student; it reads 0 if the key is missing.
     */
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("StudentUID")
    @Expose
    private String studentUID;
    @SerializedName("Student_PrimaryEmailID")
    @Expose
    private String primaryEmailID;
    @SerializedName("Student_PrimaryMobileNo")
    @Expose
    private String primaryMobileNo;
    @SerializedName("Student_FatherName")
    @Expose
    private String fatherName;
    @SerializedName("Student_MotherName")
    @Expose
    private String motherName;
    @SerializedName("Student_Address")
    @Expose
    private String address;

    public int getStudentID() {
        return studentID;
    }

    public String getStudentUID() {
        return studentUID;
    }

    public String getPrimaryEmailID() {
        return primaryEmailID;
    }

    public String getPrimaryMobileNo() {
        return primaryMobileNo;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getAddress() {
        return address;
    }

}
