package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson element of a quiz save reply; the quiz twin of SurveySaveResult. The list stays null if its
 * key is absent.
 */
public class Result {

    @SerializedName("QuizResult")
    @Expose
    private ArrayList<QuizResult> quizResult = null;

    public ArrayList<QuizResult> getQuizResult() {
        return quizResult;
    }

}
