package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the combined PostSyncDataWithDate call. Unlike SyncResponse, SyncData is a plain JSON
 * object here, not a compressed string.
 */
public class SyncUncompressResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("SyncData")
    @Expose
    private SyncData syncData;

    public int getResponseCode() {
        return responseCode;
    }

    public SyncData getSyncData() {
        return syncData;
    }

}
