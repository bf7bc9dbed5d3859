/*
 * Pairs the holiday section's sync markers with its holiday list, both parsed by Gson from the
 * keys named in @SerializedName.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the holiday section.
 */
public class HolidayDataResponse {

    /**
     * Null, not empty, when the key is missing.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("holidayDetail")
    @Expose
    private ArrayList<HolidayMaster> holidayDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<HolidayMaster> getHolidayDetail() {
        return holidayDetail;
    }

}
