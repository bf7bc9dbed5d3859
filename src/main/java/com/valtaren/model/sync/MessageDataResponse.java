/*
 * Bundles the message section of a sync reply, parsed by Gson from the keys named in
 * @SerializedName. Each getter hands back its list as parsed, or null when the key was missing.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the message section: school messages, parent messages (leave, requests, messages
 * to staff), their attachments and the staff each parent message went to.
 */
public class MessageDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("messagesDetail")
    @Expose
    private ArrayList<Message> messagesDetail = null;
    /**
     * Parent messages as ParentReply; their staff recipients and files come in the separate
     * parentMessagesEmpDetail and parentMsgAttachDetail lists.
     */
    @SerializedName("parentMessagesDetail")
    @Expose
    private ArrayList<ParentReply> parentMessagesDetail = null;
    /**
     * Attachments of the school messages in messagesDetail, kept as a flat list apart from them.
     */
    @SerializedName("messageAttachmentDetail")
    @Expose
    private ArrayList<Attachment> messageAttachmentDetail = null;
    /**
     * One ParentMessageEmp per staff member a parent message went to.
     */
    @SerializedName("parentMessagesEmpDetail")
    @Expose
    private ArrayList<ParentMessageEmp> parentMessagesEmpDetail = null;
    @SerializedName("parentMsgAttachDetail")
    @Expose
    private ArrayList<ParentMessageAttachment> parentMsgAttachDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Message> getMessagesDetail() {
        return messagesDetail;
    }

    public ArrayList<ParentReply> getParentMessagesDetail() {
        return parentMessagesDetail;
    }

    public ArrayList<Attachment> getMessageAttachmentDetail() {
        return messageAttachmentDetail;
    }

    public ArrayList<ParentMessageEmp> getParentMessagesEmpDetail() {
        return parentMessagesEmpDetail;
    }

    public ArrayList<ParentMessageAttachment> getParentMsgAttachDetail() {
        return parentMsgAttachDetail;
    }

}
