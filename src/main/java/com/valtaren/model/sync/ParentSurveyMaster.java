/*
 * Gson maps the header of one parent survey: title, description, question count, author,
 * timestamps, and active and deleted flags. The getters only read these values back. The survey's
 * questions are not held here.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one parent survey as a wall card. IsDeleted marks a survey the school withdrew.
 */
public class ParentSurveyMaster {

    /**
     * id and databaseID are two separate JSON keys, so the class keeps both and lets them differ.
     */
    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * The count comes from the server; nothing here checks it against any list of question rows.
     */
    @SerializedName("TotalQuestion")
    @Expose
    private int totalQuestion;
    /**
     * Created and updated times stay as text and are not parsed.
     */
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    @SerializedName("CreatedBy")
    @Expose
    private int createdBy;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    @SerializedName("UpdatedOn")
    @Expose
    private String updatedOn;
    /**
     * This flag is independent of deleted, since the class does not tie the two together, so
     * callers test each one.
     */
    @SerializedName("IsActive")
    @Expose
    private boolean active;
    /**
     * An absent key gives false, so a survey counts as not withdrawn unless the server marks it.
     */
    @SerializedName("IsDeleted")
    @Expose
    private boolean deleted;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    /** The last day the survey can be answered; the survey card's CreateDate. */
    @SerializedName("EndDate")
    @Expose
    private String endDate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getEmpName() {
        return empName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDatabaseID() {
        return databaseID;
    }

}
