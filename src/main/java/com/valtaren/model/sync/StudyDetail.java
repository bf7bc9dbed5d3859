/*
 * Holds one study record as Gson reads it from or writes it to JSON: each field is bound to its
 * key by @SerializedName, and @Expose keeps it when Gson is set to skip unannotated fields. The
 * getters and setters only read and assign fields, with no checks or conversions, so dates stay as
 * the server's strings and ids stay as sent.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudyDetail {
    /**
     * Gson binds JSON keys to these fields by reflection, so renaming a field is harmless but
     * changing a key string stops it being read. A key absent from the JSON leaves its field at
     * the Java default: 0 for ints, false for booleans and null for strings.
     */
    @SerializedName("Study_ID")
    @Expose
    private int studyID;
    @SerializedName("Study_Title")
    @Expose
    private String studyTitle;
    @SerializedName("Study_Description")
    @Expose
    private String studyDescription;
    @SerializedName("Study_For")
    @Expose
    private String studyFor;
    /**
     * Kept as the raw text the server sends; nothing here parses it into a date.
     */
    @SerializedName("Study_CreatedOn")
    @Expose
    private String studyCreatedOn;
    /**
     * The creator is carried both as a number here and as text in Emp_Name; each is read from its
     * own key.
     */
    @SerializedName("Study_CreatedBy")
    @Expose
    private int studyCreatedBy;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * Study_Attachment is typed as an int, so a non-numeric value under that key makes Gson fail
     * the whole parse.
     */
    @SerializedName("Study_Attachment")
    @Expose
    private int studyAttachment;
    @SerializedName("Study_IsActive")
    @Expose
    private boolean studyIsActive;
    @SerializedName("Study_UpdatedID")
    @Expose
    private String studyUpdateId;
    /**
     * The club and group ids are strings rather than ints, so whatever text the server sends is
     * kept as is, leading zeros included.
     */
    @Expose
    @SerializedName("ClubMasterID")
    private String clubMasterId;
    @Expose
    @SerializedName("GroupMasterID")
    private String groupMasterId;

    /**
     *
     * @return
     * The studyID
     */
    public int getStudyID() {
        return studyID;
    }

    /**
     *
     * @param studyID
     * The Study_ID
     */
    public void setStudyID(int studyID) {
        this.studyID = studyID;
    }

    /**
     *
     * @return
     * The studyTitle
     */
    public String getStudyTitle() {
        return studyTitle;
    }

    /**
     *
     * @param studyTitle
     * The Study_Title
     */
    public void setStudyTitle(String studyTitle) {
        this.studyTitle = studyTitle;
    }

    /**
     *
     * @return
     * The studyDescription
     */
    public String getStudyDescription() {
        return studyDescription;
    }

    /**
     *
     * @param studyDescription
     * The Study_Description
     */
    public void setStudyDescription(String studyDescription) {
        this.studyDescription = studyDescription;
    }

    /**
     *
     * @return
     * The studyFor
     */
    public String getStudyFor() {
        return studyFor;
    }

    /**
     *
     * @param studyFor
     * The Study_For
     */
    public void setStudyFor(String studyFor) {
        this.studyFor = studyFor;
    }

    /**
     *
     * @return
     * The studyCreatedOn
     */
    public String getStudyCreatedOn() {
        return studyCreatedOn;
    }

    /**
     *
     * @param studyCreatedOn
     * The Study_CreatedOn
     */
    public void setStudyCreatedOn(String studyCreatedOn) {
        this.studyCreatedOn = studyCreatedOn;
    }

    /**
     *
     * @return
     * The studyCreatedBy
     */
    public int getStudyCreatedBy() {
        return studyCreatedBy;
    }

    /**
     *
     * @param studyCreatedBy
     * The Study_CreatedBy
     */
    public void setStudyCreatedBy(int studyCreatedBy) {
        this.studyCreatedBy = studyCreatedBy;
    }

    /**
     *
     * @return
     * The empName
     */
    public String getEmpName() {
        return empName;
    }

    /**
     *
     * @param empName
     * The Emp_Name
     */
    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     *
     * @return
     * The studyAttachment
     */
    public int getstudyAttachment() {
        // The lower-case s in this getter's name does not affect JSON mapping, since Gson reads
        // the field itself.
        return studyAttachment;
    }

    /**
     *
     * @param studyAttachment
     * The Study_Attachment
     */
    public void setStudyAttachment(int studyAttachment) {
        this.studyAttachment = studyAttachment;
    }

    /**
     *
     * @return
     * The studyIsActive
     */
    public boolean isStudyIsActive() {
        // Only the stored flag is reported; false is also what a record without Study_IsActive
        // gets.
        return studyIsActive;
    }

    /**
     *
     * @param studyIsActive
     * The Study_IsActive
     */
    public void setStudyIsActive(boolean studyIsActive) {
        this.studyIsActive = studyIsActive;
    }

    /**
     *
     * @return
     * The studyUpdateId
     */
    public String getStudyUpdateId() {
        return studyUpdateId;
    }

    /**
     *
     * @param studyUpdateId
     * The Study_UpdatedID
     */
    public void setStudyUpdateId(String studyUpdateId) {
        this.studyUpdateId = studyUpdateId;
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
