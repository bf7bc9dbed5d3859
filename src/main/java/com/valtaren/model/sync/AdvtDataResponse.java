/*
 * Gson fills three lists from the section's JSON; each stays null when its key is missing, so
 * callers must check before use.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the advertisement section.
 */
public class AdvtDataResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    /**
     * The key's case differs from SyncDetail and must stay lower-case advtDetail to match.
     */
    @SerializedName("advtDetail")
    @Expose
    private ArrayList<Advertisement> advtDetail = null;
    @SerializedName("advtAttachDetail")
    @Expose
    private ArrayList<AdvertisementAttachment> advtAttachDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Advertisement> getAdvtDetail() {
        return advtDetail;
    }

    public ArrayList<AdvertisementAttachment> getAdvtAttachDetail() {
        return advtAttachDetail;
    }

}
