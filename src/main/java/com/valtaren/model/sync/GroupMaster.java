/*
 * Holds one student group, filled in by Gson from the keys named in @SerializedName and only read
 * back through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one student group.
 */
public class GroupMaster {

    @SerializedName("GroupMasterID")
    @Expose
    private int groupMasterID;
    @SerializedName("GroupName")
    @Expose
    private String groupName;
    /**
     * A primitive, so a missing key reads as an inactive group (false).
     */
    @SerializedName("GroupIsActive")
    @Expose
    private boolean groupIsActive;
    @SerializedName("GroupCreatedOn")
    @Expose
    private String groupCreatedOn;

    public int getGroupMasterID() {
        return groupMasterID;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isGroupIsActive() {
        return groupIsActive;
    }

    public String getGroupCreatedOn() {
        return groupCreatedOn;
    }

}
