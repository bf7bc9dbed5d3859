package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model linking a parent message (by its unique id) to the staff member it was sent to.
 */
public class ParentMessageEmp {

    @SerializedName("ParentMessage_UniqueID")
    @Expose
    private String uniqueID;
    @SerializedName("E_EmpID")
    @Expose
    private int empID;

    public String getUniqueID() {
        return uniqueID;
    }

    public int getEmpID() {
        return empID;
    }

}
