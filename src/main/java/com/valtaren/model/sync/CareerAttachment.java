package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one career attachment. Fields use study-prefixed names while accessors and keys
 * use Career; only the annotation keys decide the JSON mapping.
 */
public class CareerAttachment {

    @SerializedName("CareerAttachment_ID")
    @Expose
    private int studyAttachmentID;
    /**
     * Left at 0 when the key is absent.
     */
    @SerializedName("CareerAttachment_careerID")
    @Expose
    private int studyAttachmentCareerID;
    @SerializedName("CareerAttachment_ActualName")
    @Expose
    private String studyAttachmentActualName;
    @SerializedName("CareerAttachment_URL")
    @Expose
    private String studyAttachmentUrl;
    /**
     * File size arrives as a string and is stored as-is, with no unit or numeric conversion here.
     */
    @SerializedName("CareerAttachment_FileSize")
    @Expose
    private String studyAttachmentFileSize;

    public int getCareerAttachmentID() {
        return studyAttachmentID;
    }

    public void setCareerAttachmentID(int studyAttachmentID) {
        this.studyAttachmentID = studyAttachmentID;
    }

    public String getCareerAttachmentActualName() {
        return studyAttachmentActualName;
    }

    public void setCareerAttachmentActualName(String studyAttachmentActualName) {
        this.studyAttachmentActualName = studyAttachmentActualName;
    }

    public String getCareerAttachmentFileSize() {
        return studyAttachmentFileSize;
    }

    public void setCareerAttachmentFileSize(String studyAttachmentFileSize) {
        this.studyAttachmentFileSize = studyAttachmentFileSize;
    }

    public int getCareerAttachmentCareerID() {
        return studyAttachmentCareerID;
    }

    public void setCareerAttachmentCareerID(int studyAttachmentCareerID) {
        this.studyAttachmentCareerID = studyAttachmentCareerID;
    }

    public String getCareerAttachmentUrl() {
        return studyAttachmentUrl;
    }

    public void setCareerAttachmentUrl(String studyAttachmentUrl) {
        this.studyAttachmentUrl = studyAttachmentUrl;
    }
}
