/*
 * Read-only Gson target for one transfer certificate row; the fields are filled by reflection from
 * the JSON keys and exposed through getters only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a transfer certificate issued to the student. It is shown on the wall as a card.
 */
public class StudentMigration {

    @SerializedName("StudentTC_ID")
    @Expose
    private int studentTCID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("StudentTC_Title")
    @Expose
    private String title;
    @SerializedName("StudentTC_Reason")
    @Expose
    private String reason;
    /**
     * Link to the certificate document, kept as sent; it is null when the key is absent or JSON
     * null, so callers should check it before opening it.
     */
    @SerializedName("StudentTC_URL")
    @Expose
    private String url;
    @SerializedName("StudentTC_CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("StudentTC_CreatedBy")
    @Expose
    private int createdBy;
    /**
     * A missing StudentTC_IsActive key leaves this false, so such a row reads as inactive.
     */
    @SerializedName("StudentTC_IsActive")
    @Expose
    private boolean active;

    public int getStudentTCID() {
        return studentTCID;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getTitle() {
        return title;
    }

    public String getReason() {
        return reason;
    }

    public String getUrl() {
        return url;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public boolean isActive() {
        return active;
    }

}
