/*
 * Holds one survey attempt as exchanged through Gson. It records the student and survey it belongs
 * to, started, completed and conflicted flags, and counts of attempted and total questions. It
 * also holds app-side start and completion times, a completion-type code and sync fields. Nothing
 * here keeps these values consistent with each other, so the class does not ensure, for example,
 * that totalAttempted stays at or below totalQuestion, or that completed implies started.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentSurveyResult {
	@SerializedName("ID")
	@Expose
	private int id;
	@SerializedName("StudentMasterID")
	@Expose
	private int studentMasterID;
	/**
	 * This is an int here, while ParentSurveyDetail keeps the same ParentSurveyMasterID key as a
	 * String.
	 */
	@SerializedName("ParentSurveyMasterID")
	@Expose
	private int surveyMasterID;
	@SerializedName("IsSurveyCompleted")
	@Expose
	private boolean isSurveyCompleted;
	@SerializedName("IsSurveyStarted")
	@Expose
	private boolean isSurveyStarted;
	/**
	 * The JSON key is IsParentSurveyConflicted, while the field and its accessors say only
	 * conflicted. Keep the annotation unchanged when renaming.
	 */
	@SerializedName("IsParentSurveyConflicted")
	@Expose
	private boolean isConflicted;
	/**
	 * Both counts default to 0 when absent, so a ratio of them must guard against a zero divisor.
	 * With int division, 3 / 5 gives 0, not 0.6.
	 */
	@SerializedName("TotalAttempted")
	@Expose
	private int totalAttempted;
	@SerializedName("TotalQuestion")
	@Expose
	private int totalQuestion;
	/**
	 * The start and completion times are raw strings, and no format is checked here.
	 */
	@SerializedName("SurveyCompleteAppDateTime")
	@Expose
	private String surveyCompleteAppDateTime;
	@SerializedName("SurveyStartAppDateTime")
	@Expose
	private String surveyStartAppDateTime;
	/**
	 * This is an int code whose values are not defined in this class. A 0 can also mean the key
	 * was absent.
	 */
	@SerializedName("SurveyCompletionType")
	@Expose
	private int surveyCompletionType;
	@SerializedName("LastSyncDate")
	@Expose
	private String lastSyncDate;
	@SerializedName("DatabaseID")
	@Expose
	private int databaseID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDatabaseID() {
		return databaseID;
	}

	public void setDatabaseID(int databaseID) {
		this.databaseID = databaseID;
	}

	public boolean isSurveyCompleted() {
		return isSurveyCompleted;
	}

	public void setSurveyCompleted(boolean surveyCompleted) {
		isSurveyCompleted = surveyCompleted;
	}

	public boolean isConflicted() {
		return isConflicted;
	}

	public void setConflicted(boolean conflicted) {
		isConflicted = conflicted;
	}

	public boolean isSurveyStarted() {
		return isSurveyStarted;
	}

	public void setSurveyStarted(boolean surveyStarted) {
		isSurveyStarted = surveyStarted;
	}

	public String getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(String lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public String getSurveyCompleteAppDateTime() {
		return surveyCompleteAppDateTime;
	}

	public void setSurveyCompleteAppDateTime(String surveyCompleteAppDateTime) {
		this.surveyCompleteAppDateTime = surveyCompleteAppDateTime;
	}

	public int getSurveyCompletionType() {
		return surveyCompletionType;
	}

	public void setSurveyCompletionType(int surveyCompletionType) {
		this.surveyCompletionType = surveyCompletionType;
	}

	public int getSurveyMasterID() {
		return surveyMasterID;
	}

	public void setSurveyMasterID(int surveyMasterID) {
		this.surveyMasterID = surveyMasterID;
	}

	public String getSurveyStartAppDateTime() {
		return surveyStartAppDateTime;
	}

	public void setSurveyStartAppDateTime(String surveyStartAppDateTime) {
		this.surveyStartAppDateTime = surveyStartAppDateTime;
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
