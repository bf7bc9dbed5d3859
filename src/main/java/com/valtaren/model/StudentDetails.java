package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One child of the logged-in parent, as sent by PostParentLogin and as rebuilt from the students
 * table. The public fields map to the server keys of the same name; isImageExist and isDefault are
 * local flags kept with the student row.
 */
public class StudentDetails {

    @SerializedName("Student_ID")
    @Expose
    public int Student_ID;
    @SerializedName("Student_FirstName")
    @Expose
    public String Student_FirstName;
    @SerializedName("Student_Gender")
    @Expose
    public String Student_Gender;
    @SerializedName("Student_DOB")
    @Expose
    public String Student_DOB;
    @SerializedName("Class_Name")
    @Expose
    public String Class_Name;
    @SerializedName("Student_BranchID")
    @Expose
    public int Student_BranchID;
    @SerializedName("Student_SchoolID")
    @Expose
    public int Student_SchoolID;
    @SerializedName("Branch_Name")
    @Expose
    public String Branch_Name;
    @SerializedName("SchoolLogo")
    @Expose
    public String SchoolLogo;
    @SerializedName("BranchLogo")
    @Expose
    public String BranchLogo;
    @SerializedName("IsImageExist")
    @Expose
    public boolean isImageExist;
    public boolean isDefault;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;

    public int getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(int databaseID) {
        this.databaseID = databaseID;
    }

    public int getStudent_ID() {
        return Student_ID;
    }

    public String getBranch_Name() {
        return Branch_Name;
    }

}
