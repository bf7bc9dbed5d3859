/*
 * Holds one message record that Gson reads from or writes to JSON. Each @SerializedName gives the
 * exact JSON key, and @Expose keeps the field when Gson is built to skip unannotated fields. Gson
 * reads and writes the fields directly, so the getter and setter names play no part in the JSON
 * mapping, even those that copy the keys with underscores. The only logic is in the house-club and
 * class-group getters, which return "0" when their field is null. Every other accessor returns or
 * overwrites its field unchanged.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {
    /**
     * This is a primitive int, so Gson leaves it at 0 when the JSON lacks the key or gives null,
     * and a real 0 looks the same as a missing value. The same holds for every int field below,
     * and for every boolean field, which stays false.
     */
    @SerializedName("MessageID")
    @Expose
    private  int MessageID;
    /**
     * Times and dates are kept as the raw JSON strings, and nothing in this class parses or checks
     * their format.
     */
    @SerializedName("CreateTime")
    @Expose
    private String CreateTime;
    @SerializedName("CreateDate")
    @Expose
    private String CreateDate;
    @SerializedName("Message_CreatedOn")
    @Expose
    private String MessageCreatedOn;
    @SerializedName("Message_Title")
    @Expose
    private String MessageTitle;
    @SerializedName("IsAdmin")
    @Expose
    private boolean IsAdmin;
    @SerializedName("Message_Type")
    @Expose
    private String MessageType;
    @SerializedName("Message_Category")
    @Expose
    private String MessageCategory;
    @SerializedName("Message_Body")
    @Expose
    private String MessageBody;
    @SerializedName("Message_IsCritical")
    @Expose
    private boolean MessageIsCritical;
    @SerializedName("Message_Attachment")
    @Expose
    private String MessageAttachment;
    @SerializedName("MessageColor")
    @Expose
    private String MessageColor;
    @SerializedName("Message_For")
    @Expose
    private  String MessageFor;
    @SerializedName("MessageCreatedBy")
    @Expose
    private String MessageCreatedBy;
    /**
     * ParentMessageID, MessageUpdateID, PostedById, SchoolID and RootID are all ints and follow
     * the 0-when-absent rule above.
     */
    @SerializedName("ParentMessageID")
    @Expose
    private int ParentMessageID;
    @SerializedName("MessageUpdateID")
    @Expose
    private int MessageUpdateID;
    @SerializedName("PostedBy")
    @Expose
    private String PostedBy;
    @SerializedName("PostedById")
    @Expose
    private int PostedById;
    @SerializedName("SchoolName")
    @Expose
    private String SchoolName;
    @SerializedName("SchoolID")
    @Expose
    private int SchoolID;
    @SerializedName("BranchLogo")
    @Expose
    private String BranchLogo;
    /**
     * Branch_Id is held as a String while SchoolID is an int. Gson accepts a JSON number or string
     * for a String field, so the value arrives as text either way.
     */
    @SerializedName("Branch_Id")
    @Expose
    private String BranchId;

    @SerializedName("LeafUpdatedDate")
    @Expose
    private String LeafUpdatedDate;

    @SerializedName("RootID")
    @Expose
    private int RootID;

    @SerializedName("TargetTable")
    @Expose
    private String TargetTable;

    /**
     * This String is stored apart from the int MessageID, and nothing in this class links or
     * checks the two against each other.
     */
    @SerializedName("Message_MessageUniqueID")
    @Expose
    private String MessageUniqueID;

    /**
     * This is a String, not a boolean, so callers get whatever text the JSON carried and must
     * interpret it themselves. It is null when the key is absent.
     */
    @SerializedName("Message_IsIndividual")
    @Expose
    private String IsIndividual;

    /**
     * This field is null when the JSON omits Message_HouseClubID, and only the getter swaps in
     * "0". With default Gson settings, serializing the object therefore leaves the key out,
     * because Gson reads the null field and not the getter.
     */
    @SerializedName("Message_HouseClubID")
    @Expose
    private String messageHouseClubID;

    @SerializedName("Message_ClassGroupID")
    @Expose
    private String messageClassGroupID;

    /**
     * This field is false when IsReplyBlocked is missing from the JSON. Its lower-case name does
     * not affect the mapping, because the annotation fixes the key.
     */
    @SerializedName("IsReplyBlocked")
    @Expose
    private boolean isReplyBlocked;



    public int getMessageID() {
        return MessageID;
    }

    public void setMessageID(int messageID) {
        MessageID = messageID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    /**
     * Some accessors keep the underscored JSON spelling, such as getMessage_Title and
     * setMessage_Body, while others such as getMessageColor do not. Search for both forms when
     * tracing where a field is used.
     */
    public String getMessage_CreatedOn() {
        return MessageCreatedOn;
    }

    public void setMessage_CreatedOn(String messageCreatedOn) {
        MessageCreatedOn = messageCreatedOn;
    }

    public String getMessage_Title() {
        return MessageTitle;
    }

    public void setMessage_Title(String messageTitle) {
        MessageTitle = messageTitle;
    }

    /**
     * The getter for IsAdmin is isAdmin, but the setter is setIsAdmin.
     */
    public boolean isAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }

    public String getMessage_Type() {
        return MessageType;
    }

    public void setMessage_Type(String messageType) {
        MessageType = messageType;
    }

    public String getMessage_Category() {
        return MessageCategory;
    }

    public void setMessage_Category(String messageCategory) {
        MessageCategory = messageCategory;
    }

    public String getMessage_Body() {
        return MessageBody;
    }

    public void setMessage_Body(String messageBody) {
        MessageBody = messageBody;
    }

    public boolean isMessage_IsCritical() {
        return MessageIsCritical;
    }

    public void setMessage_IsCritical(boolean messageIsCritical) {
        MessageIsCritical = messageIsCritical;
    }

    public String getMessage_Attachment() {
        return MessageAttachment;
    }

    public void setMessage_Attachment(String messageAttachment) {
        MessageAttachment = messageAttachment;
    }

    public String getMessageColor() {
        return MessageColor;
    }

    public void setMessageColor(String messageColor) {
        MessageColor = messageColor;
    }

    public String getMessage_For() {
        return MessageFor;
    }

    public void setMessage_For(String messageFor) {
        MessageFor = messageFor;
    }

    public String getMessageCreatedBy() {
        return MessageCreatedBy;
    }

    public void setMessageCreatedBy(String messageCreatedBy) {
        MessageCreatedBy = messageCreatedBy;
    }

    public int getParentMessageID() {
        return ParentMessageID;
    }

    public void setParentMessageID(int parentMessageID) {
        ParentMessageID = parentMessageID;
    }

    public int getMessageUpdateID() {
        return MessageUpdateID;
    }

    public void setMessageUpdateID(int messageUpdateID) {
        MessageUpdateID = messageUpdateID;
    }

    public String getPostedBy() {
        return PostedBy;
    }

    public void setPostedBy(String postedBy) {
        PostedBy = postedBy;
    }

    public int getPostedById() {
        return PostedById;
    }

    public void setPostedById(int postedById) {
        PostedById = postedById;
    }

    public String getSchoolName()
    {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public int getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(int schoolID) {
        SchoolID = schoolID;
    }

    public String getBranchLogo() {
        return BranchLogo;
    }

    public void setBranchLogo(String branchLogo) {
        BranchLogo = branchLogo;
    }

    public String getBranch_Id() {
        return BranchId;
    }

    public void setBranch_Id(String branchId) {
        BranchId = branchId;
    }

    public String getLeafUpdatedDate() {
        return LeafUpdatedDate;
    }

    public void setLeafUpdatedDate(String leafUpdatedDate) {
        LeafUpdatedDate = leafUpdatedDate;
    }

    public int getRootID() {
        return RootID;
    }

    public void setRootID(int rootID) {
        RootID = rootID;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getMessageUniqueID() {
        return MessageUniqueID;
    }

    public void setMessageUniqueID(String messageUniqueID) {
        MessageUniqueID = messageUniqueID;
    }

    public String getIsIndividual() {
        return IsIndividual;
    }

    public void setIsIndividual(String isIndividual) {
        IsIndividual = isIndividual;
    }

    /**
     * Returns "0" instead of null. For example, a message parsed from JSON without
     * Message_HouseClubID gives "0", while any non-null value, even an empty string, comes back as
     * is. The field itself stays null.
     */
    public String getMessageHouseClubID() {
        if(messageHouseClubID == null)
            return "0";
        return messageHouseClubID;
    }

    public void setMessageHouseClubID(String messageHouseClubID) {
        this.messageHouseClubID = messageHouseClubID;
    }

    /**
     * Uses the same null-to-"0" rule as getMessageHouseClubID, here for Message_ClassGroupID.
     */
    public String getMessageClassGroupID() {
        if(messageClassGroupID == null)
            return "0";
        return messageClassGroupID;
    }

    public void setMessageClassGroupID(String messageClassGroupID) {
        this.messageClassGroupID = messageClassGroupID;
    }

    public boolean isReplyBlocked() {
        return isReplyBlocked;
    }

    public void setReplyBlocked(boolean replyBlocked) {
        isReplyBlocked = replyBlocked;
    }
}
