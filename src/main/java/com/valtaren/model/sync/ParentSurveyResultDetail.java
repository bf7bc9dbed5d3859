/*
 * Records one chosen answer: the option picked for one question, through surveyDetailID, within
 * one survey result, through surveyResultID. Gson maps it through the annotated keys.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParentSurveyResultDetail {
	@SerializedName("ID")
	@Expose
	private int id;
	@SerializedName("ParentSurveyResultID")
	@Expose
	private int surveyResultID;
	@SerializedName("ParentSurveyDetailID")
	@Expose
	private int surveyDetailID;
	/**
	 * This field is 0 when SelectedOption is missing, which looks the same as an explicit 0.
	 */
	@SerializedName("SelectedOption")
	@Expose
	private int selectedOption;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSurveyResultID() {
		return surveyResultID;
	}

	public void setSurveyResultID(int surveyResultID) {
		this.surveyResultID = surveyResultID;
	}

	public int getSurveyDetailID() {
		return surveyDetailID;
	}

	public void setSurveyDetailID(int surveyDetailID) {
		this.surveyDetailID = surveyDetailID;
	}

	public int getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(int selectedOption) {
		this.selectedOption = selectedOption;
	}

}
