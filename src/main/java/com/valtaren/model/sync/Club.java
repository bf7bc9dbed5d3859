/*
 * Maps one club entry between JSON and Java through Gson: an id, a name, activity flags, created
 * and updated strings, and a transport flag. Gson fills every annotated field from its key,
 * including those with no accessor, so those values are present on the object but reachable only
 * through reflection.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Club {

    @SerializedName("ClubID")
    @Expose
    private int clubID;
    @SerializedName("ClubIsActive")
    @Expose
    private boolean clubIsActive;
    @SerializedName("ClubStudentIsActive")
    @Expose
    private boolean clubStudentIsActive;
    @SerializedName("ClubName")
    @Expose
    private String clubName;
    @SerializedName("ClubCreatedOn")
    @Expose
    private String clubCreatedOn;
    @SerializedName("ClubUpdatedOn")
    @Expose
    private String clubUpdatedOn;
    /**
     * The JSON key is TransportClub while the field adds an "is" prefix; the annotation sets the
     * mapping, and a missing key leaves the flag false.
     */
    @SerializedName("TransportClub")
    @Expose
    private boolean isTransportClub;

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public int getClubID() {
        return clubID;
    }

    public void setClubID(int clubID) {
        this.clubID = clubID;
    }

    public boolean isClubIsActive() {
        return clubIsActive;
    }

    public void setClubIsActive(boolean clubIsActive) {
        this.clubIsActive = clubIsActive;
    }

    public boolean isTransportClub() {
        return isTransportClub;
    }

    public void setTransportClub(boolean transportClub) {
        isTransportClub = transportClub;
    }


}
