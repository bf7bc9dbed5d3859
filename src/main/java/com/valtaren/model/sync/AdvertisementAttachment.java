/*
 * Gson fills the four fields from their keys; getters expose them read-only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a file attached to an advertisement.
 */
public class AdvertisementAttachment {

    @SerializedName("AdvtAttach_ID")
    @Expose
    private int advtAttachID;
    /**
     * Uses the same Advt_ID key as Advertisement, which is how an attachment is tied to its card;
     * 0 when absent.
     */
    @SerializedName("Advt_ID")
    @Expose
    private int advtID;
    @SerializedName("AdvtAttach_Name")
    @Expose
    private String name;
    @SerializedName("AdvtAttach_URL")
    @Expose
    private String url;

    public int getAdvtAttachID() {
        return advtAttachID;
    }

    public int getAdvtID() {
        return advtID;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
