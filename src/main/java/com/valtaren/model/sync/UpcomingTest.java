/*
 * Read-only Gson target for one upcoming test row; fields are filled by reflection and exposed
 * through getters only.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an upcoming class test (combined sync only).
 */
public class UpcomingTest {

    @SerializedName("UpcomingTest_ID")
    @Expose
    private int upcomingTestID;
    /**
     * Resolved to a subject name through the Subject list (Table34); this row has no Student_ID of
     * its own.
     */
    @SerializedName("Subject_ID")
    @Expose
    private int subjectID;
    @SerializedName("UpcomingTest_Name")
    @Expose
    private String name;
    /**
     * Kept as the raw server string, so any sorting or comparison on it is string order unless the
     * caller parses it.
     */
    @SerializedName("UpcomingTest_Date")
    @Expose
    private String testDate;
    @SerializedName("UpcomingTest_Syllabus")
    @Expose
    private String syllabus;
    @SerializedName("UpcomingTest_CreatedOn")
    @Expose
    private String createdOn;

    public int getUpcomingTestID() {
        return upcomingTestID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getName() {
        return name;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getSyllabus() {
        return syllabus;
    }

    public String getCreatedOn() {
        return createdOn;
    }

}
