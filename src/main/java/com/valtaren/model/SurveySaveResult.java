/*
 * Wraps a survey save reply: one database id plus the list of SurveyResult records Gson parses
 * from the ParentSurveyResult key.
 */
package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveySaveResult {

    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    /**
     * The key is ParentSurveyResult although the field and accessors say surveyResult; the list
     * stays null when that key is absent.
     */
    @SerializedName("ParentSurveyResult")
    @Expose
    private ArrayList<SurveyResult> surveyResult = null;

    public int getDatabaseID() {
        return databaseID;
    }

    public void setDatabaseID(int databaseID) {
        this.databaseID = databaseID;
    }

    public ArrayList<SurveyResult> getSurveyResult() {
        return surveyResult;
    }

    public void setSurveyResult(ArrayList<SurveyResult> surveyResult) {
        this.surveyResult = surveyResult;
    }

}
