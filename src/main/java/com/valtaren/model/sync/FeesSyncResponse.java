package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetFeeReceiptsCompressed. Data is Base64 of gzipped JSON holding a list of ReceiptData.
 * LastSyncDate sits on this outer object, so it is there even when the list is empty.
 */
public class FeesSyncResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("Data")
    @Expose
    private String data;
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;

    public int getResponseCode() {
        return responseCode;
    }

    public String getData() {
        return data;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

}
