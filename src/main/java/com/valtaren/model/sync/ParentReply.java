/*
 * Gson maps one message that a parent sent, and the getters only read it back. Fields are copied
 * as sent and none is checked against type, so a message that is not a leave request still exposes
 * fromDate, toDate and leaveStatus.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a message the parent sent: a leave application, a special request or a message to
 * staff. ParentMessages_IsLeaveStatus is 1 approved, 2 disapproved, anything else pending.
 */
public class ParentReply {

    /**
     * A numeric row id; uniqueID below is a separate text key, and it is the key that
     * ParentMessageEmp carries to link a message to a staff member.
     */
    @SerializedName("ParentMessage_ID")
    @Expose
    private int parentMessageID;
    @SerializedName("ParentMessage_UniqueID")
    @Expose
    private String uniqueID;
    /**
     * A missing key leaves 0 here, as with every int field in this class.
     */
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("ParentMessage_Type")
    @Expose
    private String type;
    @SerializedName("ParentMessage_Title")
    @Expose
    private String title;
    @SerializedName("ParentMessage_Body")
    @Expose
    private String body;
    /**
     * The reason is its own key, separate from body, and either may be null when the server omits
     * it.
     */
    @SerializedName("ParentMessageReason")
    @Expose
    private String reason;
    /**
     * Both ends of the date range stay as text; nothing here parses them or checks that fromDate
     * comes before toDate.
     */
    @SerializedName("ParentMessage_FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ParentMessage_ToDate")
    @Expose
    private String toDate;
    /**
     * A missing key leaves 0, which the class rule counts as pending rather than approved or
     * disapproved.
     */
    @SerializedName("ParentMessages_IsLeaveStatus")
    @Expose
    private int leaveStatus;
    /**
     * Date and time arrive as two text fields besides the combined createdOn, and none of the
     * three is parsed here.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("CreateTime")
    @Expose
    private String createTime;
    @SerializedName("ParentMessage_CreatedOn")
    @Expose
    private String createdOn;

    public int getParentMessageID() {
        return parentMessageID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getReason() {
        return reason;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public int getLeaveStatus() {
        return leaveStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatedOn() {
        return createdOn;
    }

}
