package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the vehicle a tracking request was matched to.
 */
public class VehicleLocation {

    @SerializedName("Imei")
    @Expose
    private String imei;

    public String getImei() {
        return imei;
    }

}
