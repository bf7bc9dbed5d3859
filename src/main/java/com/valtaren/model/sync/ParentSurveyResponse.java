/*
 * Wraps one survey sync payload as Gson reads it: a few sync scalars plus four lists of survey
 * masters, question details, results and chosen answers. The lists relate to each other only
 * through id fields inside their elements. For example, a ParentSurveyResultDetail points to a
 * ParentSurveyResult through surveyResultID and to a ParentSurveyDetail through surveyDetailID.
 * This class does no joining or checking of its own.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParentSurveyResponse {
	@SerializedName("DatabaseID")
	@Expose
	private int databaseID;
	/**
	 * The sync and target dates stay as raw strings, and nothing here parses or compares them.
	 */
	@SerializedName("LastSyncDate")
	@Expose
	private String lastSyncDate;
	@SerializedName("SelectedSessionMasterID")
	@Expose
	private String sessionMasterID;
	@SerializedName("TargetedDate")
	@Expose
	private String targetedDate;
	/**
	 * Gson builds the object with the implicit no-arg constructor, so these null initializers run
	 * first. A list whose key is missing from the JSON stays null rather than empty, so each list
	 * getter below can return null.
	 */
	@SerializedName("ParentSurveyMaster")
	@Expose
	private ArrayList<ParentSurveyMaster> parentSurveyMaster = null;
	@SerializedName("ParentSurveyDetail")
	@Expose
	private ArrayList<ParentSurveyDetail> parentSurveyDetail = null;
	/**
	 * Elements of this list own the result ids that ParentSurveyResultDetail entries refer to.
	 */
	@SerializedName("ParentSurveyResult")
	@Expose
	private ArrayList<ParentSurveyResult> parentSurveyResult = null;
	@SerializedName("ParentSurveyResultDetail")
	@Expose
	private ArrayList<ParentSurveyResultDetail> parentSurveyResultDetail = null;

	public int getDatabaseID() {
		return databaseID;
	}

	public void setDatabaseID(int databaseID) {
		this.databaseID = databaseID;
	}

	public String getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(String lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	public String getSessionMasterID() {
		return sessionMasterID;
	}

	public void setSessionMasterID(String sessionMasterID) {
		this.sessionMasterID = sessionMasterID;
	}

	public String getTargetedDate() {
		return targetedDate;
	}

	public void setTargetedDate(String targetedDate) {
		this.targetedDate = targetedDate;
	}

	public ArrayList<ParentSurveyMaster> getParentSurveyMaster() {
		return parentSurveyMaster;
	}

	public void setParentSurveyMaster(ArrayList<ParentSurveyMaster> parentSurveyMaster) {
		this.parentSurveyMaster = parentSurveyMaster;
	}

	public ArrayList<ParentSurveyDetail> getParentSurveyDetail() {
		return parentSurveyDetail;
	}

	public void setParentSurveyDetail(ArrayList<ParentSurveyDetail> parentSurveyDetail) {
		this.parentSurveyDetail = parentSurveyDetail;
	}

	public ArrayList<ParentSurveyResult> getParentSurveyResult() {
		return parentSurveyResult;
	}

	public void setParentSurveyResult(ArrayList<ParentSurveyResult> parentSurveyResult) {
		this.parentSurveyResult = parentSurveyResult;
	}

	public ArrayList<ParentSurveyResultDetail> getParentSurveyResultDetail() {
		return parentSurveyResultDetail;
	}

	public void setParentSurveyResultDetail(ArrayList<ParentSurveyResultDetail> parentSurveyResultDetail) {
		this.parentSurveyResultDetail = parentSurveyResultDetail;
	}

}
