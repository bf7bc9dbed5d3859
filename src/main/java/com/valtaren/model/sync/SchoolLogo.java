/*
 * Maps a branch's logo value, branch id and customer id from JSON through Gson. All three are
 * Strings, kept exactly as sent.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SchoolLogo {
    @SerializedName("BranchLogo")
    @Expose
    private String branchLogo;
    @SerializedName("Branch_Id")
    @Expose
    private String branchId;
    @SerializedName("Branch_CustomerId")
    @Expose
    private String branchCustomerId;

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getBranchLogo() {
        return branchLogo;
    }

    public void setBranchLogo(String branchLogo) {
        this.branchLogo = branchLogo;
    }

    public String getBranchCustomerId() {
        return branchCustomerId;
    }

    /**
     * The setter is named setBranch_CustomerId while the getter is getBranchCustomerId. Gson uses
     * neither and works on the field directly.
     */
    public void setBranch_CustomerId(String branchCustomerId) {
        this.branchCustomerId = branchCustomerId;
    }

}
