/*
 * Holds the two lists Gson reads from the event reply, sync markers under SyncDetail and events
 * under eventDetail. Both start null and stay null if their key is missing, so readers must check
 * before looping.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the event section.
 */
public class EventResponse {

    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("eventDetail")
    @Expose
    private ArrayList<Event> eventDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Event> getEventDetail() {
        return eventDetail;
    }

}
