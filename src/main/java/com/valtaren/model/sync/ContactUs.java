/*
 * Gson fills six branch contact fields, all kept as strings, and getters return them read-only
 * with no formatting or checks.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the branch contact details shown on the contact screen.
 */
public class ContactUs {

    /**
     * The branch id is text here, unlike the int Student_BranchID in StudentDetails.
     */
    @SerializedName("Branch_Id")
    @Expose
    private String branchId;
    @SerializedName("Branch_Name")
    @Expose
    private String branchName;
    @SerializedName("Branch_Address")
    @Expose
    private String branchAddress;
    /**
     * Contact number, email and website stay as sent; each is null when its key is absent, so
     * callers must check before linking or dialing.
     */
    @SerializedName("Branch_ContactNo")
    @Expose
    private String branchContactNo;
    @SerializedName("Branch_EmailID")
    @Expose
    private String branchEmailID;
    @SerializedName("Branch_Website")
    @Expose
    private String branchWebsite;

    public String getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public String getBranchContactNo() {
        return branchContactNo;
    }

    public String getBranchEmailID() {
        return branchEmailID;
    }

    public String getBranchWebsite() {
        return branchWebsite;
    }

}
