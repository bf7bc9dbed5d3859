/*
 * Gson maps one attachment row for a notice. noticeID matches Notice.getId(), and both kinds of
 * row arrive together in NoticeDataResponse.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to a notice.
 */
public class NoticeAttachment {

    @SerializedName("NoticeAttachment_ID")
    @Expose
    private int attachmentID;
    @SerializedName("NoticeAttachment_NoticeID")
    @Expose
    private int noticeID;
    @SerializedName("NoticeAttachment_ActualName")
    @Expose
    private String actualName;
    @SerializedName("NoticeAttachment_URL")
    @Expose
    private String url;
    /**
     * The size is text here, while ParentMessageAttachment keeps an int, so nothing converts it to
     * a number in this class.
     */
    @SerializedName("NoticeAttachment_FileSize")
    @Expose
    private String fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getNoticeID() {
        return noticeID;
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
