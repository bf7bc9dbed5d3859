package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the PostSyncDataWithDate<Section> and SyncExamDataCompressed calls. SyncData holds the
 * section payload as Base64 of gzipped JSON; it is decoded only when ResponseCode is 1.
 */
public class SyncResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("SyncData")
    @Expose
    private String syncData;

    public int getResponseCode() {
        return responseCode;
    }

    public String getSyncData() {
        return syncData;
    }

}
