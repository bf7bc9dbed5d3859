/*
 * Has the same three-list shape as NewsletterDataResponse, but for notices. It holds sync dates,
 * Notice posts and NoticeAttachment rows, which are joined by notice id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the notice section.
 */
public class NoticeDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    /**
     * Null, not empty, when the key is absent from the reply; the same holds for the other two
     * lists.
     */
    @SerializedName("noticeDetail")
    @Expose
    private ArrayList<Notice> noticeDetail = null;
    @SerializedName("noticeAttachmentDetail")
    @Expose
    private ArrayList<NoticeAttachment> attachmentDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Notice> getNoticeDetail() {
        return noticeDetail;
    }

    public ArrayList<NoticeAttachment> getAttachmentDetail() {
        return attachmentDetail;
    }

}
