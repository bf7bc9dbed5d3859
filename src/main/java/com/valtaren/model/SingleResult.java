/*
 * Holds one server reply as Gson fills it: a response code, a list of conflicted route ids and one
 * vehicle location, each read from the JSON key named in its annotation.
 */
package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SingleResult {

    /**
     * Boxed Integer list that stays null when the key is absent, so callers must null-check before
     * iterating.
     */
    @SerializedName("ConflictedRouteIDs")
    @Expose
    private ArrayList<Integer> conflictedRouteIDs;
    @SerializedName("ResponseCode")
    @Expose
    private int responseCode;
    @SerializedName("VehicleLocationResponseData")
    @Expose
    private VehicleLocation responseData;

    public ArrayList<Integer> getConflictedRouteIDs() {
        return conflictedRouteIDs;
    }

    public void setConflictedRouteIDs(ArrayList<Integer> conflictedRouteIDs) {
        this.conflictedRouteIDs = conflictedRouteIDs;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * The accessor name differs from both the field and the key; Gson binds through the field, so
     * renaming this method leaves the JSON mapping intact.
     */
    public VehicleLocation getVehicleLocation() {
        return responseData;
    }

    public void setVehicleLocation(VehicleLocation responseData) {
        this.responseData = responseData;
    }

}
