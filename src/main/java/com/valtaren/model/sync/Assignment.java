/*
 * Gson fills one assignment from its Assignment_ keys plus Emp_Name, ClubMasterID and
 * GroupMasterID, and getters return the values unchanged; there are no setters, so a parsed
 * assignment is read-only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one assignment post. Club and group ids say which club or group it was sent to,
 * when it was not sent to the whole class.
 */
public class Assignment {

    @SerializedName("Assignment_ID")
    @Expose
    private int id;
    @SerializedName("Assignment_Title")
    @Expose
    private String title;
    @SerializedName("Assignment_Description")
    @Expose
    private String description;
    /**
     * Assignment_For is kept as raw text; nothing here interprets it.
     */
    @SerializedName("Assignment_For")
    @Expose
    private String postedFor;
    @SerializedName("Assignment_CreatedOn")
    @Expose
    private String createdOn;
    /**
     * createdBy is the numeric poster id and empName the name sent with it; the two are not
     * cross-checked.
     */
    @SerializedName("Assignment_CreatedBy")
    @Expose
    private int createdBy;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * An int as sent, not a list of files; the files themselves arrive as AssignmentAttachment
     * rows.
     */
    @SerializedName("Assignment_Attachment")
    @Expose
    private int attachment;
    /**
     * False when the key is absent.
     */
    @SerializedName("Assignment_IsActive")
    @Expose
    private boolean active;
    /**
     * Club and group ids are strings, unlike the int Assignment_ID, and stay null when their keys
     * are absent.
     */
    @SerializedName("ClubMasterID")
    @Expose
    private String clubMasterId;
    @SerializedName("GroupMasterID")
    @Expose
    private String groupMasterId;
    @SerializedName("Assignment_SubmissionDate")
    @Expose
    private String submissionDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPostedFor() {
        return postedFor;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getEmpName() {
        return empName;
    }

    public int getAttachment() {
        return attachment;
    }

    public boolean isActive() {
        return active;
    }

    public String getClubMasterId() {
        return clubMasterId;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }

}
