/*
 * Maps one test reminder record between JSON and Java through Gson, with @SerializedName naming
 * the key for each field and @Expose marking the fields kept when Gson filters on that annotation.
 * TestReminderResponse holds a list of these under testReminderDetail, and the accessors are plain
 * reads and writes with no checks.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestReminder {
    @SerializedName("Test_ID")
    @Expose
    private int testId;
    /**
     * The name is read from the Test_FeesName key and the due date from Test_DueDate, so the Java
     * names differ from the keys; code that builds this JSON by hand must use the keys.
     */
    @SerializedName("Test_FeesName")
    @Expose
    private String testName;
    @SerializedName("Test_DueDate")
    @Expose
    private String testDate;
    /**
     * Test_SentTo is a number; a missing key leaves it at 0.
     */
    @SerializedName("Test_SentTo")
    @Expose
    private int testSentTo;
    @SerializedName("Test_CreatedOn")
    @Expose
    private String testCreatedOn;
    @SerializedName("Test_CreatedBy")
    @Expose
    private int testCreatedBy;
    /**
     * The group id is read from GroupMasterID, the same key StudyDetail uses, and is kept as text.
     */
    @SerializedName("GroupMasterID")
    @Expose
    private String groupID;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * Both flags default to false when their keys are absent, so a reminder without Test_IsActive
     * reads as inactive.
     */
    @SerializedName("Test_IsActive")
    @Expose
    private boolean isActive;
    @SerializedName("Test_IsSoftDelete")
    @Expose
    private boolean isSoftDelete;
    /**
     * The field keeps the key's own spelling, capital letters and underscore included; the setter
     * below assigns it without this. because its parameter name differs in case.
     */
    @SerializedName("Test_Notes")
    @Expose
    private String Test_Notes;

    /**
     *
     * @return
     * The testId
     */
    public int getTestId() {
        return testId;
    }

    /**
     *
     * @param testId
     * The Test_ID
     */
    public void setTestId(int testId) {
        this.testId = testId;
    }

    /**
     *
     * @return
     * The testName
     */
    public String getTestName() {
        return testName;
    }

    /**
     *
     * @param testName
     * The Test_FeesName
     */
    public void setTestName(String testName) {
        this.testName = testName;
    }

    /**
     *
     * @return
     * The testDate
     */
    public String getTestDate() {
        return testDate;
    }

    /**
     *
     * @param testDate
     * The Test_DueDate
     */
    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    /**
     *
     * @return
     * The testSentTo
     */
    public int getTestSentTo() {
        return testSentTo;
    }

    /**
     *
     * @param testSentTo
     * The Test_SentTo
     */
    public void setTestSentTo(int testSentTo) {
        this.testSentTo = testSentTo;
    }

    /**
     *
     * @return
     * The testCreatedOn
     */
    public String getTestCreatedOn() {
        return testCreatedOn;
    }

    /**
     *
     * @param testCreatedOn
     * The Test_CreatedOn
     */
    public void setTestCreatedOn(String testCreatedOn) {
        this.testCreatedOn = testCreatedOn;
    }

    /**
     *
     * @return
     * The testCreatedBy
     */
    public int getTestCreatedBy() {
        return testCreatedBy;
    }

    /**
     *
     * @param testCreatedBy
     * The Test_CreatedBy
     */
    public void setTestCreatedBy(int testCreatedBy) {
        this.testCreatedBy = testCreatedBy;
    }

    /**
     *
     * @return
     * The groupID
     */
    public String getGroupID() {
        return groupID;
    }

    /**
     *
     * @param groupID
     * The GroupMasterID
     */
    public void setGroupID(String groupID) {
        this.groupID = groupID;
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
     * The isActive
     */
    public boolean isActive() {
        // Gson ignores these is and set accessor names; only the field names and their
        // @SerializedName keys decide the mapping.
        return isActive;
    }

    /**
     *
     * @param isActive
     * The Test_IsActive
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     *
     * @return
     * The isSoftDelete
     */
    public boolean isSoftDelete() {
        return isSoftDelete;
    }

    /**
     *
     * @param isSoftDelete
     * The Test_IsSoftDelete
     */
    public void setSoftDelete(boolean isSoftDelete) {
        this.isSoftDelete = isSoftDelete;
    }

    public String getTest_Notes() {
        return Test_Notes;
    }

    public void setTest_Notes(String test_Notes) {
        Test_Notes = test_Notes;
    }
}
