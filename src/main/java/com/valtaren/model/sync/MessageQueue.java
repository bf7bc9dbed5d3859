/*
 * Holds one queued parent notice, filled in by Gson from the keys named in @SerializedName and
 * only read back through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an attendance note or request update sent to the parent.
 */
public class MessageQueue {

    @SerializedName("MessageQueue_ID")
    @Expose
    private int messageQueueID;
    /**
     * Free text as sent; this class does not limit it to known values.
     */
    @SerializedName("MessageQueue_Type")
    @Expose
    private String type;
    @SerializedName("MessageQueue_Title")
    @Expose
    private String title;
    @SerializedName("MessageQueue_Description")
    @Expose
    private String description;
    /**
     * Date and time arrive as two separate strings, apart from the CreatedOn text below; none of
     * them are parsed here.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("CreateTime")
    @Expose
    private String createTime;
    @SerializedName("MessageQueue_CreatedOn")
    @Expose
    private String createdOn;
    /**
     * An int, so it stays 0 when the key is absent.
     */
    @SerializedName("MessageQueue_CreatedBy")
    @Expose
    private int createdBy;

    public int getMessageQueueID() {
        return messageQueueID;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

}
