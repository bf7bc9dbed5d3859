/*
 * Maps one career record between JSON and Java through Gson, with an integer id, title and
 * description text, creator details, an active flag and several ids kept as strings. Every field
 * binds through its @SerializedName key, so the Java names can change but the keys cannot. Missing
 * keys leave ints at 0, the boolean at false and strings at null. The accessors only copy values,
 * and nothing checks them.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CareerDetail {

    /**
     * Typed as int while the ids further down are Strings, so numeric and textual ids must be
     * compared by converting one side.
     */
    @SerializedName("Career_ID")
    @Expose
    private int careerID;
    @SerializedName("Career_Title")
    @Expose
    private String careerTitle;
    @SerializedName("Career_Description")
    @Expose
    private String careerDescription;
    @SerializedName("Career_For")
    @Expose
    private String careerFor;
    /**
     * The creation time is kept as the raw string from the payload, with no date parsing.
     */
    @SerializedName("Career_CreatedOn")
    @Expose
    private String careerCreatedOn;
    /**
     * The creator id and the name below are separate fields; nothing keeps the name in step with
     * the id.
     */
    @SerializedName("Career_CreatedBy")
    @Expose
    private int careerCreatedBy;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * Stored as an int under Career_Attachment; the class attaches no further meaning to the
     * number.
     */
    @SerializedName("Career_Attachment")
    @Expose
    private int careerAttachment;
    /**
     * Defaults to false when the key is absent, so a missing flag reads the same as an inactive
     * record.
     */
    @SerializedName("Career_IsActive")
    @Expose
    private boolean careerIsActive;
    /**
     * These ids are declared as String, so they keep whatever text the payload holds, and setters
     * accept any text.
     */
    @SerializedName("Career_UpdatedID")
    @Expose
    private String careerUpdateId;
    @SerializedName("ClubMasterID")
    @Expose
    private String clubMasterId;
    @SerializedName("GroupMasterID")
    @Expose
    private String groupMasterId;

    public int getCareerID() {
        return careerID;
    }

    public void setCareerID(int careerID) {
        this.careerID = careerID;
    }

    public String getCareerTitle() {
        return careerTitle;
    }

    public void setCareerTitle(String careerTitle) {
        this.careerTitle = careerTitle;
    }

    public String getCareerDescription() {
        return careerDescription;
    }

    public void setCareerDescription(String careerDescription) {
        this.careerDescription = careerDescription;
    }

    public String getCareerFor() {
        return careerFor;
    }

    public void setCareerFor(String careerFor) {
        this.careerFor = careerFor;
    }

    public String getCareerCreatedOn() {
        return careerCreatedOn;
    }

    public void setCareerCreatedOn(String careerCreatedOn) {
        this.careerCreatedOn = careerCreatedOn;
    }

    public int getCareerCreatedBy() {
        return careerCreatedBy;
    }

    public void setCareerCreatedBy(int careerCreatedBy) {
        this.careerCreatedBy = careerCreatedBy;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public int getCareerAttachment() {
        return careerAttachment;
    }

    public void setCareerAttachment(int careerAttachment) {
        this.careerAttachment = careerAttachment;
    }

    /**
     * The getter doubles the "is" prefix because the field name already starts with careerIs.
     */
    public boolean isCareerIsActive() {
        return careerIsActive;
    }

    public void setCareerIsActive(boolean careerIsActive) {
        this.careerIsActive = careerIsActive;
    }

    public String getCareerUpdateId() {
        return careerUpdateId;
    }

    public void setCareerUpdateId(String careerUpdateId) {
        this.careerUpdateId = careerUpdateId;
    }

    public String getClubMasterId() {
        return clubMasterId;
    }

    public void setClubMasterId(String clubMasterId) {
        this.clubMasterId = clubMasterId;
    }

    public String getGroupMasterId() {
        return groupMasterId;
    }

    public void setGroupMasterId(String groupMasterId) {
        this.groupMasterId = groupMasterId;
    }
}
