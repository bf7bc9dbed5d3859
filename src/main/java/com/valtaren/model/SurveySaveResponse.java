package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply of PostSaveUpdateParentSurveyResult; Result is read only when Status is 1.
 */
public class SurveySaveResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Result")
    @Expose
    private ArrayList<SurveySaveResult> result = null;

    public int getStatus() {
        return status;
    }

    public ArrayList<SurveySaveResult> getResult() {
        return result;
    }

}
