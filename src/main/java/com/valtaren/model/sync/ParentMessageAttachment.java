package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to a parent message. ChangedFileName is the stored file's URL; the
 * actual name is the one shown.
 */
public class ParentMessageAttachment {

    @SerializedName("ParentMessageAttachment_ID")
    @Expose
    private int attachmentID;
    @SerializedName("ParentMessageAttachment_ParentMessageID")
    @Expose
    private int parentMessageID;
    @SerializedName("ParentMessageAttachment_ActualName")
    @Expose
    private String actualName;
    @SerializedName("ChangedFileName")
    @Expose
    private String changedFileName;
    @SerializedName("ParentMessageAttachment_FileSize")
    @Expose
    private int fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getParentMessageID() {
        return parentMessageID;
    }

    public String getActualName() {
        return actualName;
    }

    public String getChangedFileName() {
        return changedFileName;
    }

    public int getFileSize() {
        return fileSize;
    }

}
