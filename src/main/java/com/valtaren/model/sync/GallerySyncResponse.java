package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetStudentGalleryCompressed. Data is Base64 of gzipped JSON holding a list of
 * GallerySyncResult.
 */
public class GallerySyncResponse {

    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("Data")
    @Expose
    private String data;

    public int getResponseCode() {
        return responseCode;
    }

    public String getData() {
        return data;
    }

}
