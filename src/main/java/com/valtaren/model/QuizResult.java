/*
 * Maps one server quiz result to fields through Gson annotations and exposes them only through
 * getters, so a parsed result is read-only here. It nests the per-question QuizResultDetail rows
 * and carries completion and conflict flags, the app's start and completion times as text, and the
 * server's totals; callers read all of these as sent, since nothing is computed here.
 */
package com.valtaren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valtaren.model.sync.QuizResultDetail;

import java.util.ArrayList;

/**
 * Gson model of a quiz result the server holds after an upload; the quiz twin of SurveyResult. A
 * conflicted result is the server's copy of an attempt submitted twice.
 */
public class QuizResult {

    /**
     * DatabaseID and ID are separate keys in separate fields; getDatabaseID and getID each return
     * only their own, so callers must match on the right one.
     */
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;
    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * Each flag is a primitive, so an absent key reads as false; a missing IsQuizConflicted looks
     * the same as a result with no conflict.
     */
    @SerializedName("IsQuizCompleted")
    @Expose
    private boolean quizCompleted;
    @SerializedName("IsQuizConflicted")
    @Expose
    private boolean quizConflicted;
    @SerializedName("IsQuizStarted")
    @Expose
    private boolean quizStarted;
    /**
     * Date and time values stay as the server's strings and are never parsed here.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    @SerializedName("QuizCompleteAppDateTime")
    @Expose
    private String quizCompleteAppDateTime;
    /**
     * An int code passed through unchanged; 0 when the key is absent.
     */
    @SerializedName("QuizCompletionType")
    @Expose
    private int quizCompletionType;
    @SerializedName("QuizMasterID")
    @Expose
    private int quizMasterID;
    /**
     * Stays null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("QuizResultDetail")
    @Expose
    private ArrayList<QuizResultDetail> quizResultDetail = null;
    @SerializedName("QuizStartAppDateTime")
    @Expose
    private String quizStartAppDateTime;
    @SerializedName("StudentMasterID")
    @Expose
    private int studentMasterID;
    @SerializedName("TotalAttempted")
    @Expose
    private int totalAttempted;
    @SerializedName("TotalQuestion")
    @Expose
    private int totalQuestion;
    @SerializedName("TotalCorrectAnswer")
    @Expose
    private int totalCorrectAnswer;
    /**
     * Sent as text alongside the totals and not recomputed from totalCorrectAnswer and
     * totalQuestion here.
     */
    @SerializedName("Percentage")
    @Expose
    private String percentage;

    public int getDatabaseID() {
        return databaseID;
    }

    public int getID() {
        return id;
    }

    public boolean isQuizCompleted() {
        return quizCompleted;
    }

    public boolean isQuizConflicted() {
        return quizConflicted;
    }

    public boolean isQuizStarted() {
        return quizStarted;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public String getQuizCompleteAppDateTime() {
        return quizCompleteAppDateTime;
    }

    public int getQuizCompletionType() {
        return quizCompletionType;
    }

    public int getQuizMasterID() {
        return quizMasterID;
    }

    public ArrayList<QuizResultDetail> getQuizResultDetail() {
        return quizResultDetail;
    }

    public String getQuizStartAppDateTime() {
        return quizStartAppDateTime;
    }

    public int getStudentMasterID() {
        return studentMasterID;
    }

    public int getTotalAttempted() {
        return totalAttempted;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public int getTotalCorrectAnswer() {
        return totalCorrectAnswer;
    }

    public String getPercentage() {
        return percentage;
    }

}
