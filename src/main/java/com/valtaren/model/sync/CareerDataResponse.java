/*
 * Groups one career sync payload: sync-date entries, career records and career attachments, each
 * parsed by Gson from its own JSON array. The three lists are independent, and nothing here joins
 * an attachment to a career record or checks that one list matches another.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CareerDataResponse {

    /**
     * The key is capitalised while the two keys below start lower-case; Gson matches keys
     * case-sensitively, so each must match the payload exactly.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("careerDetail")
    @Expose
    private ArrayList<CareerDetail> careerDetail = null;
    @SerializedName("careerAttachmentDetail")
    @Expose
    private ArrayList<CareerAttachment> attachmentDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public void setSyncDetail(ArrayList<SyncDate> syncDetail) {
        this.syncDetail = syncDetail;
    }

    public ArrayList<CareerDetail> getCareerDetail() {
        return careerDetail;
    }

    public void setCareerDetail(ArrayList<CareerDetail> careerDetail) {
        this.careerDetail = careerDetail;
    }

    public ArrayList<CareerAttachment> getAttachmentDetail() {
        return attachmentDetail;
    }

    public void setAttachmentDetail(ArrayList<CareerAttachment> attachmentDetail) {
        this.attachmentDetail = attachmentDetail;
    }
}
