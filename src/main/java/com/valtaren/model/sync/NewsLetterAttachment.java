/*
 * Holds one file attached to a newsletter, filled in by Gson from the keys named in
 * @SerializedName and only read back through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to a newsletter.
 */
public class NewsLetterAttachment {

    @SerializedName("NewsLetterAttachment_ID")
    @Expose
    private int attachmentID;
    /**
     * Matches the NewsLetter_ID of the post the file belongs to.
     */
    @SerializedName("NewsLetterAttachment_NewsLetterID")
    @Expose
    private int newsLetterID;
    @SerializedName("NewsLetterAttachment_ActualName")
    @Expose
    private String actualName;
    @SerializedName("NewsLetterAttachment_URL")
    @Expose
    private String url;
    /**
     * Size as text, in whatever unit and format the server sends.
     */
    @SerializedName("NewsLetterAttachment_FileSize")
    @Expose
    private String fileSize;

    public int getAttachmentID() {
        return attachmentID;
    }

    public int getNewsLetterID() {
        return newsLetterID;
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
