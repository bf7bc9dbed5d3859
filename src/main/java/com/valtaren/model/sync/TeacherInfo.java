package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one teacher assignment of the student's class: which staff member teaches which
 * subject, and whether they are the class teacher.
 */
public class TeacherInfo {

    @SerializedName("EmpAssociation_ID")
    @Expose
    private int empAssociationID;
    @SerializedName("E_EmpID")
    @Expose
    private int empID;
    @SerializedName("Subject_ID")
    @Expose
    private int subjectID;
    @SerializedName("Subject_Name")
    @Expose
    private String subjectName;
    @SerializedName("IsClassTeacher")
    @Expose
    private boolean classTeacher;

    public int getEmpAssociationID() {
        return empAssociationID;
    }

    public int getEmpID() {
        return empID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isClassTeacher() {
        return classTeacher;
    }

}
