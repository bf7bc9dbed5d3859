/*
 * Gson maps one chosen answer in a quiz attempt; quizResultID points to a QuizResult and
 * quizDetailID points to the question.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer in a quiz attempt; the quiz twin of ParentSurveyResultDetail.
 */
public class QuizResultDetail {

    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("QuizResultID")
    @Expose
    private int quizResultID;
    @SerializedName("QuizDetailID")
    @Expose
    private int quizDetailID;
    /**
     * Compared with QuizDetail.getCorrectOption(); for example, 2 against 2 is a correct answer. A
     * missing key leaves 0.
     */
    @SerializedName("SelectedOption")
    @Expose
    private int selectedOption;

    public int getId() {
        return id;
    }

    public int getQuizResultID() {
        return quizResultID;
    }

    public int getQuizDetailID() {
        return quizDetailID;
    }

    public int getSelectedOption() {
        return selectedOption;
    }

}
