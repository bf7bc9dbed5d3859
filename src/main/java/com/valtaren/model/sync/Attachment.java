package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a school message. The three public fields are also filled by hand from
 * parent-message attachment rows; SchoolAttachment_Name is the file's full download URL.
 */
public class Attachment {

    @SerializedName("SchoolAttachment_ID")
    @Expose
    private int attachmentID;
    @SerializedName("SchoolAttachment_MessageID")
    @Expose
    private int messageID;
    @SerializedName("AttachmentActualName")
    @Expose
    public String AttachmentActualName;
    @SerializedName("SchoolAttachment_Name")
    @Expose
    public String SchoolAttachment_Name;
    @SerializedName("SchoolAttachment_FileSize")
    @Expose
    public int fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getSchoolAttachment_Name() {
        return SchoolAttachment_Name;
    }

}
