/*
 * Holds one fee with its payment state. Every field has both a getter and a setter, so the same
 * instance can be filled by Gson and later overwritten field by field. Status, amount, convenience
 * fee, branch id and payment flag are all Strings, so any test on them is a text comparison. There
 * is no boolean getter, so PaymentActive must be compared with "true" or parsed. Dates such as
 * DueDate and CreatedOn stay raw strings, and the fee, student and poster ids are ints, so a
 * missing key reads as 0.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fee the school raised for the student. It is filled by Gson from the fees sync
 * and by hand from a payment reply. The amount is kept as text; PaymentActive holds "true" or
 * "false".
 */
public class FeeManagement {

    @SerializedName("Titles")
    @Expose
    private String titles;
    @SerializedName("Activity_Notes")
    @Expose
    private String activity_Notes;
    /**
     * An instance built by hand has 0 here until setActivityFeeId is called, which is also what
     * Gson leaves when the key is missing.
     */
    @SerializedName("ActivityFeeId")
    @Expose
    private int activityFeeId;
    @SerializedName("Student_Id")
    @Expose
    private int student_Id;
    @SerializedName("Activity_CreatedOn")
    @Expose
    private String activity_CreatedOn;
    @SerializedName("PostedById")
    @Expose
    private int postedById;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("BranchLogo")
    @Expose
    private String branchLogo;
    @SerializedName("LeafUpdatedDate")
    @Expose
    private String leafUpdatedDate;
    @SerializedName("DueDate")
    @Expose
    private String dueDate;
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    /**
     * The amount is text, so summing fees needs a parse, and a value with currency signs or
     * separators would make Double.parseDouble throw.
     */
    @SerializedName("Activity_FeeAmount")
    @Expose
    private String activity_FeeAmount;
    /**
     * Paid status is free text with no fixed set of values here, so a test on it depends on the
     * exact string the server sends.
     */
    @SerializedName("PaidStatus")
    @Expose
    private String paidStatus;
    @SerializedName("Branch_Id")
    @Expose
    private String branch_Id;
    /**
     * Kept apart from Activity_FeeAmount, and nothing here adds the two.
     */
    @SerializedName("ConvienceFee")
    @Expose
    private String convienceFee;
    /**
     * TxnId, ORDERID and PDFPath stay null until Gson finds their keys or a setter fills them.
     */
    @SerializedName("TxnId")
    @Expose
    private String txnId;
    /**
     * The field is named in capitals to match its key, and its getter and setter follow that name,
     * giving getORDERID rather than getOrderId.
     */
    @SerializedName("ORDERID")
    @Expose
    private String ORDERID;
    @SerializedName("PDFPath")
    @Expose
    private String PDFPath;
    /**
     * Text, so a missing key gives null, which equals neither "true" nor "false".
     */
    @SerializedName("PaymentActive")
    @Expose
    private String paymentActive;
    @SerializedName("FeeType")
    @Expose
    private String feeType;

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getActivity_Notes() {
        return activity_Notes;
    }

    public void setActivity_Notes(String activity_Notes) {
        this.activity_Notes = activity_Notes;
    }

    public int getActivityFeeId() {
        return activityFeeId;
    }

    public void setActivityFeeId(int activityFeeId) {
        this.activityFeeId = activityFeeId;
    }

    public int getStudent_Id() {
        return student_Id;
    }

    public void setStudent_Id(int student_Id) {
        this.student_Id = student_Id;
    }

    public String getActivity_CreatedOn() {
        return activity_CreatedOn;
    }

    public void setActivity_CreatedOn(String activity_CreatedOn) {
        this.activity_CreatedOn = activity_CreatedOn;
    }

    public int getPostedById() {
        return postedById;
    }

    public void setPostedById(int postedById) {
        this.postedById = postedById;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBranchLogo() {
        return branchLogo;
    }

    public void setBranchLogo(String branchLogo) {
        this.branchLogo = branchLogo;
    }

    public String getLeafUpdatedDate() {
        return leafUpdatedDate;
    }

    public void setLeafUpdatedDate(String leafUpdatedDate) {
        this.leafUpdatedDate = leafUpdatedDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getActivity_FeeAmount() {
        return activity_FeeAmount;
    }

    public void setActivity_FeeAmount(String activity_FeeAmount) {
        this.activity_FeeAmount = activity_FeeAmount;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getBranch_Id() {
        return branch_Id;
    }

    public void setBranch_Id(String branch_Id) {
        this.branch_Id = branch_Id;
    }

    public String getConvienceFee() {
        return convienceFee;
    }

    public void setConvienceFee(String convienceFee) {
        this.convienceFee = convienceFee;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getPDFPath() {
        return PDFPath;
    }

    public void setPDFPath(String PDFPath) {
        this.PDFPath = PDFPath;
    }

    public String getPaymentActive() {
        return paymentActive;
    }

    /**
     * Pass "true" or "false" so that values set by hand take the same form as values from the
     * sync.
     */
    public void setPaymentActive(String paymentActive) {
        this.paymentActive = paymentActive;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

}
