/*
 * Gson fills three lists from one newsletter reply: sync dates, newsletter posts and their
 * attachments. Each list is read from the JSON key named on its field, and the getters return it
 * as is.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the newsletter section.
 */
public class NewsletterDataResponse {

    /**
     * A list stays null when its key is missing from the reply, so callers need a null check as
     * well as an empty check.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("newsletterDetail")
    @Expose
    private ArrayList<NewsLetter> newsletterDetail = null;
    @SerializedName("newsletterAttachmentDetail")
    @Expose
    private ArrayList<NewsLetterAttachment> attachmentDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<NewsLetter> getNewsletterDetail() {
        return newsletterDetail;
    }

    public ArrayList<NewsLetterAttachment> getAttachmentDetail() {
        return attachmentDetail;
    }

}
