/*
 * Gson fills one branch feature row from four keys; getters expose them read-only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one premium feature of a branch, with its on/off flag.
 */
public class BranchAssociation {

    /**
     * The branch id is text, as in the other branch models.
     */
    @SerializedName("Branch_Id")
    @Expose
    private String branchId;
    @SerializedName("PremiumFeatureID")
    @Expose
    private int premiumFeatureID;
    @SerializedName("PremiumFeatureName")
    @Expose
    private String premiumFeatureName;
    /**
     * A missing IsActive key reads as false, so an absent flag counts as off.
     */
    @SerializedName("IsActive")
    @Expose
    private boolean active;

    public String getBranchId() {
        return branchId;
    }

    public int getPremiumFeatureID() {
        return premiumFeatureID;
    }

    public String getPremiumFeatureName() {
        return premiumFeatureName;
    }

    public boolean isActive() {
        return active;
    }

}
