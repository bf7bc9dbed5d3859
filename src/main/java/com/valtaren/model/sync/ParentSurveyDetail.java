/*
 * Maps one survey question row from JSON through Gson: the question text, four answer-option
 * slots, a sort order and the ids that link the row to its survey and session. It has no logic, so
 * each getter returns its field and each setter overwrites it.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentSurveyDetail {
	@SerializedName("ID")
	@Expose
	private int ID;
	@SerializedName("Question")
	@Expose
	private String question;
	/**
	 * There are four fixed option slots. A question with fewer options has null in the later slots
	 * when the JSON omits them.
	 */
	@SerializedName("Option1")
	@Expose
	private String option1;
	@SerializedName("Option2")
	@Expose
	private String option2;
	@SerializedName("Option3")
	@Expose
	private String option3;
	@SerializedName("Option4")
	@Expose
	private String option4;
	/**
	 * The sort order is a String, so sorting by the raw text puts "10" before "9" unless the value
	 * is parsed first.
	 */
	@SerializedName("SortOrder")
	@Expose
	private String sortOrder;
	/**
	 * ParentSurveyMasterID is kept as a String here but as an int in ParentSurveyResult, so
	 * matching the two needs a conversion.
	 */
	@SerializedName("ParentSurveyMasterID")
	@Expose
	private String surveyMasterID;
	@SerializedName("SelectedSessionMasterID")
	@Expose
	private String sessionMasterID;
	/**
	 * This int is 0 when DatabaseID is absent.
	 */
	@SerializedName("DatabaseID")
	@Expose
	private int databaseID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getDatabaseID() {
		return databaseID;
	}

	public void setDatabaseID(int databaseID) {
		this.databaseID = databaseID;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public String getSurveyMasterID() {
		return surveyMasterID;
	}

	public void setSurveyMasterID(String surveyMasterID) {
		this.surveyMasterID = surveyMasterID;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getSessionMasterID() {
		return sessionMasterID;
	}

	public void setSessionMasterID(String sessionMasterID) {
		this.sessionMasterID = sessionMasterID;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}


}
