/*
 * Wraps a study sync payload for Gson as three separate lists: sync details, study items and
 * attachments. Each StudyAttachment names its study through its own id field, and nothing here
 * groups attachments under their study.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StudyDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail;

    @SerializedName("studyDetail")
    @Expose
    private ArrayList<StudyDetail> studyDetail;
    /**
     * The field name attachmentDetail differs from the key studyAttachmentDetail. All three lists
     * have no initializer, so each is null when its key is absent.
     */
    @SerializedName("studyAttachmentDetail")
    @Expose
    private ArrayList<StudyAttachment> attachmentDetail;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public void setSyncDetail(ArrayList<SyncDate> syncDetail) {
        this.syncDetail = syncDetail;
    }

    public ArrayList<StudyDetail> getStudyDetail() {
        return studyDetail;
    }

    public void setStudyDetail(ArrayList<StudyDetail> studyDetail) {
        this.studyDetail = studyDetail;
    }

    public ArrayList<StudyAttachment> getAttachmentDetail() {
        return attachmentDetail;
    }

    public void setAttachmentDetail(ArrayList<StudyAttachment> attachmentDetail) {
        this.attachmentDetail = attachmentDetail;
    }

}
