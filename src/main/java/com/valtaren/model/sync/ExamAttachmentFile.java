/*
 * Has the same five fields as ExamAttachment but reads them from short keys such as ID and URL, so
 * neither class can read the other's JSON. ExamSyncData lists this type under its ExamAttachment
 * key.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to an exam in the newer exam data.
 */
public class ExamAttachmentFile {

    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("ExamID")
    @Expose
    private int examID;
    @SerializedName("ActualName")
    @Expose
    private String actualName;
    @SerializedName("URL")
    @Expose
    private String url;
    @SerializedName("FileSize")
    @Expose
    private String fileSize;

    public int getId() {
        return id;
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
