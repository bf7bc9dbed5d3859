/*
 * Describes one attachment of a study item as Gson maps it: its id, display name, file size,
 * owning study id and URL. It has no logic beyond plain field access.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudyAttachment {
    @SerializedName("StudyAttachment_ID")
    @Expose
    private int studyAttachmentID;
    @SerializedName("StudyAttachment_ActualName")
    @Expose
    private String studyAttachmentActualName;
    /**
     * The file size is a String, so any arithmetic on it needs parsing first.
     */
    @SerializedName("StudyAttachment_FileSize")
    @Expose
    private String studyAttachmentFileSize;
    /**
     * Links the attachment to its study by id. It is 0 when the key is absent, because the field
     * is a primitive int.
     */
    @SerializedName("StudyAttachment_StudyID")
    @Expose
    private int studyAttachmentStudyID;
    /**
     * The URL is stored as given, and nothing here validates or encodes it.
     */
    @SerializedName("StudyAttachment_URL")
    @Expose
    private String studyAttachmentUrl;

    public int getStudyAttachmentID() {
        return studyAttachmentID;
    }

    public void setStudyAttachmentID(int studyAttachmentID) {
        this.studyAttachmentID = studyAttachmentID;
    }

    public String getStudyAttachmentActualName() {
        return studyAttachmentActualName;
    }

    public void setStudyAttachmentActualName(String studyAttachmentActualName) {
        this.studyAttachmentActualName = studyAttachmentActualName;
    }

    public String getStudyAttachmentFileSize() {
        return studyAttachmentFileSize;
    }

    public void setStudyAttachmentFileSize(String studyAttachmentFileSize) {
        this.studyAttachmentFileSize = studyAttachmentFileSize;
    }

    public int getStudyAttachmentStudyID() {
        return studyAttachmentStudyID;
    }

    public void setStudyAttachmentStudyID(int studyAttachmentStudyID) {
        this.studyAttachmentStudyID = studyAttachmentStudyID;
    }

    public String getStudyAttachmentUrl() {
        return studyAttachmentUrl;
    }

    public void setStudyAttachmentUrl(String studyAttachmentUrl) {
        this.studyAttachmentUrl = studyAttachmentUrl;
    }

}
