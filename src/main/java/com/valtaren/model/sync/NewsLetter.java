/*
 * Holds one newsletter post, filled in by Gson from the keys named in @SerializedName and only
 * read back through getters. Its files are separate NewsLetterAttachment records that point back
 * here by newsletter id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one newsletter post. Club and group ids say which club or group it was sent to,
 * when it was not sent to the whole class.
 */
public class NewsLetter {

    @SerializedName("NewsLetter_ID")
    @Expose
    private int id;
    @SerializedName("NewsLetter_Title")
    @Expose
    private String title;
    @SerializedName("NewsLetter_Description")
    @Expose
    private String description;
    /**
     * Audience text as sent; nothing here checks its values.
     */
    @SerializedName("NewsLetter_For")
    @Expose
    private String postedFor;
    @SerializedName("NewsLetter_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("NewsLetter_CreatedBy")
    @Expose
    private int createdBy;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * A number rather than a list of files; the files themselves come as NewsLetterAttachment
     * records.
     */
    @SerializedName("NewsLetter_Attachment")
    @Expose
    private int attachment;
    /**
     * False when the key is missing.
     */
    @SerializedName("NewsLetter_IsActive")
    @Expose
    private boolean active;
    /**
     * Kept as strings, unlike the int ids elsewhere in this class, so a caller comparing with
     * GroupMaster's int id must convert first.
     */
    @SerializedName("ClubMasterID")
    @Expose
    private String clubMasterId;
    @SerializedName("GroupMasterID")
    @Expose
    private String groupMasterId;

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

}
