/*
 * Gson fills the three fields from their keys, and getters expose them read-only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one activity within a co-scholastic area.
 */
public class ActivityMaster {

    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * Links the activity to the co-scholastic area whose ID matches; 0 if the key is absent.
     */
    @SerializedName("CoScholasticMasterID")
    @Expose
    private int coScholasticMasterID;
    @SerializedName("Name")
    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public int getCoScholasticMasterID() {
        return coScholasticMasterID;
    }

    public String getName() {
        return name;
    }

}
