/*
 * Carries one survey result record between JSON and Java through Gson, with flags, counters,
 * string timestamps and a nested list of ParentSurveyResultDetail entries. Gson reads and writes
 * the private fields by reflection under the keys in each @SerializedName, so the Java field names
 * can change freely but the keys cannot. A key missing from the JSON leaves an int at 0, a boolean
 * at false and a String or list at null. The getters and setters only copy values, and nothing
 * checks that the counters or flags agree with each other.
 */
package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valtaren.model.sync.ParentSurveyResultDetail;

import java.util.ArrayList;

public class SurveyResult {

    /**
     * Kept separately from the ID key below; the class gives the two ids no relation.
     */
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * The key says IsSurveyCompleted while the field says isCompleted; the annotation decides the
     * mapping, so the field can be renamed without breaking parsing.
     */
    @SerializedName("IsSurveyCompleted")
    @Expose
    private boolean isCompleted;
    /**
     * Bound to IsParentSurveyConflicted, so a payload using a plain "IsConflicted" key would leave
     * this false.
     */
    @SerializedName("IsParentSurveyConflicted")
    @Expose
    private boolean isConflicted;
    @SerializedName("IsSurveyStarted")
    @Expose
    private boolean isStarted;
    /**
     * The timestamps here are kept as raw strings with no parsing, so any date format the server
     * sends passes through unchanged and unvalidated.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    @SerializedName("SurveyCompleteAppDateTime")
    @Expose
    private String completeAppDateTime;
    @SerializedName("SurveyCompletionType")
    @Expose
    private int completionType;
    @SerializedName("ParentSurveyMasterID")
    @Expose
    private int surveyMasterID;
    /**
     * Null until Gson finds the key or a setter runs; an empty JSON array gives an empty list
     * instead.
     */
    @SerializedName("ParentSurveyResultDetail")
    @Expose
    private ArrayList<ParentSurveyResultDetail> parentSurveyResultDetail = null;
    @SerializedName("SurveyStartAppDateTime")
    @Expose
    private String startAppDateTime;
    @SerializedName("StudentMasterID")
    @Expose
    private int studentMasterID;
    /**
     * Neither counter is checked against the other, so totalAttempted can exceed totalQuestion if
     * the payload says so.
     */
    @SerializedName("TotalAttempted")
    @Expose
    private int totalAttempted;
    @SerializedName("TotalQuestion")
    @Expose
    private int totalQuestion;

    public int getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(int databaseID) {
        this.databaseID = databaseID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Boolean accessors follow the isX/setX bean form, so the getter shares its name with the
     * field while the setter drops the "is" prefix.
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public boolean isConflicted() {
        return isConflicted;
    }

    public void setConflicted(boolean conflicted) {
        isConflicted = conflicted;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getCompleteAppDateTime() {
        return completeAppDateTime;
    }

    public void setCompleteAppDateTime(String completeAppDateTime) {
        this.completeAppDateTime = completeAppDateTime;
    }

    public int getCompletionType() {
        return completionType;
    }

    public void setCompletionType(int completionType) {
        this.completionType = completionType;
    }

    public int getSurveyMasterID() {
        return surveyMasterID;
    }

    public void setSurveyMasterID(int surveyMasterID) {
        this.surveyMasterID = surveyMasterID;
    }

    public ArrayList<ParentSurveyResultDetail> getParentSurveyResultDetail() {
        return parentSurveyResultDetail;
    }

    public void setParentSurveyResultDetail(ArrayList<ParentSurveyResultDetail> parentSurveyResultDetail) {
        this.parentSurveyResultDetail = parentSurveyResultDetail;
    }

    public String getStartAppDateTime() {
        return startAppDateTime;
    }

    public void setStartAppDateTime(String startAppDateTime) {
        this.startAppDateTime = startAppDateTime;
    }

    public int getStudentMasterID() {
        return studentMasterID;
    }

    public void setStudentMasterID(int studentMasterID) {
        this.studentMasterID = studentMasterID;
    }

    public int getTotalAttempted() {
        return totalAttempted;
    }

    public void setTotalAttempted(int totalAttempted) {
        this.totalAttempted = totalAttempted;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }
}
