/*
 * Wraps a reminder sync reply read by Gson: the SyncDetail array fills a list of SyncDate entries
 * and the testReminderDetail array a list of TestReminder records. A key missing from the reply
 * leaves its list null, not empty, so callers must check both getters before iterating.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestReminderResponse {
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail;
    @SerializedName("testReminderDetail")
    @Expose
    private ArrayList<TestReminder> testReminders;

    /**
     *
     * @return
     * The syncDetail
     */
    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    /**
     *
     * @param syncDetail
     * The SyncDetail
     */
    public void setSyncDetail(ArrayList<SyncDate> syncDetail) {
        this.syncDetail = syncDetail;
    }

    /**
     *
     * @return
     * The testReminders
     */
    public ArrayList<TestReminder> getTestReminders() {
        return testReminders;
    }

    /**
     *
     * @param testReminders
     * The testReminderDetail
     */
    public void setTestReminders(ArrayList<TestReminder> testReminders) {
        this.testReminders = testReminders;
    }

}
