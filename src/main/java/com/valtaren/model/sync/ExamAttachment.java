/*
 * Links one file to an exam by examID, and nothing here stops several rows from sharing one exam.
 * The size is the server's text, so showing or comparing sizes needs a parse first.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to an exam schedule.
 */
public class ExamAttachment {

    @SerializedName("ExamAttachment_ID")
    @Expose
    private int attachmentID;
    @SerializedName("ExamAttachment_ExamID")
    @Expose
    private int examID;
    @SerializedName("ExamAttachment_ActualName")
    @Expose
    private String actualName;
    @SerializedName("ExamAttachment_URL")
    @Expose
    private String url;
    /**
     * Text rather than a number, so an absent key gives null, not 0.
     */
    @SerializedName("ExamAttachment_FileSize")
    @Expose
    private String fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getExamID() {
        return examID;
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
