package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson reply of PostSaveUpdateQuizResult; Result is read only when Status is 1.
 */
public class QuizSaveResponse {

    @SerializedName("Status")
    @Expose
    private int status;
    @SerializedName("Result")
    @Expose
    private ArrayList<Result> result = null;

    public int getStatus() {
        return status;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

}
