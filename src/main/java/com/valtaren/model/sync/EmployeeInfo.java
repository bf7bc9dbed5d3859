package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one staff member. Posts name their author by E_EmpID, and the name shown is joined
 * from these rows.
 */
public class EmployeeInfo {

    @SerializedName("E_EmpID")
    @Expose
    private int empID;
    @SerializedName("E_EmpName")
    @Expose
    private String empName;
    @SerializedName("E_Designation")
    @Expose
    private String designation;
    @SerializedName("E_ProfilePicture")
    @Expose
    private String profilePicture;

    public int getEmpID() {
        return empID;
    }

    public String getEmpName() {
        return empName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

}
