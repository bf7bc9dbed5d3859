package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one transport route of the student. The id is a string and is parsed when a number
 * is needed. TransportType ("Bus", "Car" or "Private") says which list the route is shown in;
 * IsTrack says whether live tracking is on for it. The route screens also build these from the
 * local table.
 */
public class GpsClubData {

    @SerializedName("RouteID")
    @Expose
    private String id;
    @SerializedName("Imei")
    @Expose
    private String imei;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    @SerializedName("FromTime")
    @Expose
    private String fromTime;
    @SerializedName("ToTime")
    @Expose
    private String toTime;
    @SerializedName("TransportType")
    @Expose
    private String transportType;
    @SerializedName("IsTrack")
    @Expose
    private boolean track;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTransportType() {
        return transportType;
    }

    public boolean isTrack() {
        return track;
    }

}
