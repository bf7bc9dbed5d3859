/*
 * Gson maps one student's attempt at one quiz: started, completed and conflicted flags, counts, a
 * percentage, app-side timestamps and a completion type. The getters only read these back. The
 * attempt links to QuizMaster through quizMasterID, and its answers are QuizResultDetail rows that
 * point back through quizResultID.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One student's attempt at one quiz as the server holds it; the quiz twin of ParentSurveyResult.
 */
public class QuizResult {

    @SerializedName("ID")
    @Expose
    private int id;
    @SerializedName("StudentMasterID")
    @Expose
    private int studentMasterID;
    /**
     * An int that matches QuizMaster.getId() for the quiz this attempt belongs to.
     */
    @SerializedName("QuizMasterID")
    @Expose
    private int quizMasterID;
    /**
     * Started, completed and conflicted are three separate flags, and each defaults to false when
     * its key is absent; nothing here enforces that a completed attempt is also started.
     */
    @SerializedName("IsQuizCompleted")
    @Expose
    private boolean quizCompleted;
    @SerializedName("IsQuizStarted")
    @Expose
    private boolean quizStarted;
    @SerializedName("IsQuizConflicted")
    @Expose
    private boolean conflicted;
    /**
     * Attempted, total and correct counts come from the server as is and are not cross-checked
     * here.
     */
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
     * Text, and nothing here recomputes it from totalCorrectAnswer and totalQuestion; for example,
     * 7 correct of 10 is not turned into a number by this class.
     */
    @SerializedName("Percentage")
    @Expose
    private String percentage;
    /**
     * The app-side completion and start times are plain text and are not parsed.
     */
    @SerializedName("QuizCompleteAppDateTime")
    @Expose
    private String quizCompleteAppDateTime;
    @SerializedName("QuizStartAppDateTime")
    @Expose
    private String quizStartAppDateTime;
    /**
     * An int code whose values are not interpreted in this class; a missing key gives 0.
     */
    @SerializedName("QuizCompletionType")
    @Expose
    private int quizCompletionType;
    /**
     * A per-attempt sync time, separate from the lastSyncDate carried on Result.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;

    public int getId() {
        return id;
    }

    public int getStudentMasterID() {
        return studentMasterID;
    }

    public int getQuizMasterID() {
        return quizMasterID;
    }

    public boolean isQuizCompleted() {
        return quizCompleted;
    }

    public boolean isQuizStarted() {
        return quizStarted;
    }

    public boolean isConflicted() {
        return conflicted;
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

    public String getQuizCompleteAppDateTime() {
        return quizCompleteAppDateTime;
    }

    public String getQuizStartAppDateTime() {
        return quizStartAppDateTime;
    }

    public int getQuizCompletionType() {
        return quizCompletionType;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public int getDatabaseID() {
        return databaseID;
    }

}
