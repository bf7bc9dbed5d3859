/*
 * Maps one career attachment row between JSON and Java through Gson, holding two integer ids plus
 * a display name, a URL and a file size as text. Gson fills the private fields by reflection, so
 * the accessors play no part in parsing and only copy values.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one career attachment; only the annotation keys decide the JSON mapping.
 */
public class CareerAttachment {

    /**
     * An absent key leaves this at 0, so 0 can mean either a missing value or an id the server
     * sent.
     */
    @SerializedName("CareerAttachment_ID")
    @Expose
    private int careerAttachmentID;
    /**
     * An int field, so a JSON value that is not a number makes Gson fail the whole parse instead
     * of skipping this field.
     */
    @SerializedName("CareerAttachment_careerID")
    @Expose
    private int careerAttachmentCareerID;
    @SerializedName("CareerAttachment_ActualName")
    @Expose
    private String careerAttachmentActualName;
    /**
     * The URL is kept as an unchecked string; nothing here resolves it or validates it.
     */
    @SerializedName("CareerAttachment_URL")
    @Expose
    private String careerAttachmentUrl;
    /**
     * The size arrives and stays as text, so any arithmetic on it needs the caller to parse it
     * first.
     */
    @SerializedName("CareerAttachment_FileSize")
    @Expose
    private String careerAttachmentFileSize;

    public int getCareerAttachmentID() {
        return careerAttachmentID;
    }

    public void setCareerAttachmentID(int careerAttachmentID) {
        this.careerAttachmentID = careerAttachmentID;
    }

    public String getCareerAttachmentActualName() {
        return careerAttachmentActualName;
    }

    public void setCareerAttachmentActualName(String careerAttachmentActualName) {
        this.careerAttachmentActualName = careerAttachmentActualName;
    }

    public String getCareerAttachmentFileSize() {
        return careerAttachmentFileSize;
    }

    public void setCareerAttachmentFileSize(String careerAttachmentFileSize) {
        this.careerAttachmentFileSize = careerAttachmentFileSize;
    }

    public int getCareerAttachmentCareerID() {
        return careerAttachmentCareerID;
    }

    public void setCareerAttachmentCareerID(int careerAttachmentCareerID) {
        this.careerAttachmentCareerID = careerAttachmentCareerID;
    }

    public String getCareerAttachmentUrl() {
        return careerAttachmentUrl;
    }

    public void setCareerAttachmentUrl(String careerAttachmentUrl) {
        this.careerAttachmentUrl = careerAttachmentUrl;
    }
}
