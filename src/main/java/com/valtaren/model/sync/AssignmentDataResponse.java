/*
 * Gson fills the sync dates, assignments and their attachments as three lists, each null when its
 * key is missing.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the assignment section.
 */
public class AssignmentDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("assignmentDetail")
    @Expose
    private ArrayList<Assignment> assignmentDetail = null;
    /**
     * The field name differs from its key; renaming the field is harmless, but the key must stay
     * assignmentAttachmentDetail.
     */
    @SerializedName("assignmentAttachmentDetail")
    @Expose
    private ArrayList<AssignmentAttachment> attachmentDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Assignment> getAssignmentDetail() {
        return assignmentDetail;
    }

    public ArrayList<AssignmentAttachment> getAttachmentDetail() {
        return attachmentDetail;
    }

}
