/*
 * Gson maps one element of the quiz pull: a sync time plus four lists for quizzes, their
 * questions, attempts and answers. The rows in these lists link to one another by quiz and result
 * ids.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One element of the decompressed quiz pull; the quiz twin of ParentSurveyResponse.
 */
public class Result {

    /**
     * A sync time for the whole element, distinct from the lastSyncDate on each QuizResult.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    /**
     * Each of the four lists stays null when its key is missing, so check for null before
     * iterating.
     */
    @SerializedName("QuizMaster")
    @Expose
    private ArrayList<QuizMaster> quizMaster = null;
    @SerializedName("QuizDetail")
    @Expose
    private ArrayList<QuizDetail> quizDetail = null;
    @SerializedName("QuizResult")
    @Expose
    private ArrayList<QuizResult> quizResult = null;
    @SerializedName("QuizResultDetail")
    @Expose
    private ArrayList<QuizResultDetail> quizResultDetail = null;

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public ArrayList<QuizMaster> getQuizMaster() {
        return quizMaster;
    }

    public ArrayList<QuizDetail> getQuizDetail() {
        return quizDetail;
    }

    public ArrayList<QuizResult> getQuizResult() {
        return quizResult;
    }

    public ArrayList<QuizResultDetail> getQuizResultDetail() {
        return quizResultDetail;
    }

}
