/*
 * Read-only Gson target for the student settings table: each JSON key in @SerializedName fills one
 * private field by reflection, and the getters return the values unchanged. Student flags and the
 * branch's payment setup arrive in the same row, so one parsed object carries both.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student's settings row from the master data: profile picture, name, active and
 * deleted flags, the branch's premium flag and its payment gateway setup.
 */
public class StudentSettings {

    @SerializedName("StudentID")
    @Expose
    private int studentID;
    @SerializedName("ProfilePicture")
    @Expose
    private String profilePicture;
    @SerializedName("StudentName")
    @Expose
    private String studentName;
    @SerializedName("StudentIsActive")
    @Expose
    private boolean studentIsActive;
    /**
     * StudentIsActive and StudentSoftDelete are independent booleans, so a row can have both set
     * at once; each defaults to false when its key is absent.
     */
    @SerializedName("StudentSoftDelete")
    @Expose
    private boolean studentSoftDelete;
    /**
     * Held as an int rather than a boolean, so the server must send a number here; callers compare
     * its value instead of testing it as a flag.
     */
    @SerializedName("BranchIsPremium")
    @Expose
    private int branchIsPremium;
    @SerializedName("Payment_Mid")
    @Expose
    private String paymentMid;
    @SerializedName("Payment_CHANNELID")
    @Expose
    private String paymentChannelId;
    @SerializedName("Payment_INDUSTRYTYPE_ID")
    @Expose
    private String paymentIndustryTypeId;
    @SerializedName("Payment_MerchantKey")
    @Expose
    private String paymentMerchantKey;
    @SerializedName("Payment_WEBSITE")
    @Expose
    private String paymentWebsite;
    @SerializedName("Payment_Theme")
    @Expose
    private String paymentTheme;
    /**
     * GatewayType and PaymentActive are ints like BranchIsPremium; both read 0 when their keys are
     * missing, which a caller cannot tell apart from a 0 that was actually sent.
     */
    @SerializedName("GatewayType")
    @Expose
    private int gatewayType;
    @SerializedName("PaymentActive")
    @Expose
    private int paymentActive;

    public int getStudentID() {
        return studentID;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getStudentName() {
        return studentName;
    }

    public boolean isStudentIsActive() {
        return studentIsActive;
    }

    public boolean isStudentSoftDelete() {
        return studentSoftDelete;
    }

    public int getBranchIsPremium() {
        return branchIsPremium;
    }

    public String getPaymentMid() {
        return paymentMid;
    }

    public String getPaymentChannelId() {
        return paymentChannelId;
    }

    public String getPaymentIndustryTypeId() {
        return paymentIndustryTypeId;
    }

    public String getPaymentMerchantKey() {
        return paymentMerchantKey;
    }

    public String getPaymentWebsite() {
        return paymentWebsite;
    }

    public String getPaymentTheme() {
        return paymentTheme;
    }

    public int getGatewayType() {
        return gatewayType;
    }

    public int getPaymentActive() {
        return paymentActive;
    }

}
