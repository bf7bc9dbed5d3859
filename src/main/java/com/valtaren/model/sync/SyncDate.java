package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sync markers sent with every section. Dates are the raw server strings and are sent back
 * unchanged as the next LastSyncdate.
 */
public class SyncDate {

    @SerializedName("LastSyncdate")
    @Expose
    private String lastSyncdate;
    @SerializedName("LogoutDateTime")
    @Expose
    private String logoutDateTime;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    @SerializedName("ResetDateTime")
    @Expose
    private String resetDateTime;

    public String getLastSyncdate() {
        return lastSyncdate;
    }

    public String getLogoutDateTime() {
        return logoutDateTime;
    }

    public int getDatabaseID() {
        return databaseID;
    }

    public String getResetDateTime() {
        return resetDateTime;
    }

}
