/*
 * Gson fills five fields from their AssignmentAttachment_ keys; getters give read-only access.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to a assignment.
 */
public class AssignmentAttachment {

    @SerializedName("AssignmentAttachment_ID")
    @Expose
    private int attachmentID;
    /**
     * Holds the Assignment_ID of the assignment this file belongs to; 0 when absent.
     */
    @SerializedName("AssignmentAttachment_AssignmentID")
    @Expose
    private int assignmentID;
    @SerializedName("AssignmentAttachment_ActualName")
    @Expose
    private String actualName;
    @SerializedName("AssignmentAttachment_URL")
    @Expose
    private String url;
    /**
     * File size is text here, while Attachment maps its file size to an int, so the two cannot be
     * compared without parsing.
     */
    @SerializedName("AssignmentAttachment_FileSize")
    @Expose
    private String fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getAssignmentID() {
        return assignmentID;
    }

    public String getActualName() {
        return actualName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileSize() {
        return fileSize;
    }

}
