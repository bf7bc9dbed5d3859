package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson reply of GetActiveVehicleLocation. Message is the server's text for when no vehicle could
 * be tracked.
 */
public class VehicleLocationResponse {

    @SerializedName("SingleResult")
    @Expose
    private SingleResult singleResult;
    @SerializedName("Message")
    @Expose
    private String message;

    public SingleResult getSingleResult() {
        return singleResult;
    }

    public String getMessage() {
        return message;
    }

}
