/*
 * Gson maps one quiz question, with up to four option texts and the number of the correct one. The
 * getters only read these back. The question links to its quiz through quizMasterID.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one quiz question; the quiz twin of ParentSurveyDetail. CorrectOption is 1 to 4.
 */
public class QuizDetail {

    @SerializedName("ID")
    @Expose
    private int ID;
    @SerializedName("Question")
    @Expose
    private String question;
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
     * Picks one of the four option getters; for example, 3 means option3 is correct. A missing key
     * leaves 0, which matches no option.
     */
    @SerializedName("CorrectOption")
    @Expose
    private int correctOption;
    /**
     * Text, not int, so a plain string sort puts "10" before "2"; parse it before ordering
     * questions.
     */
    @SerializedName("SortOrder")
    @Expose
    private String sortOrder;
    /**
     * Text here, while QuizMaster.getId() is an int, so the two need converting before matching.
     */
    @SerializedName("QuizMasterID")
    @Expose
    private String quizMasterID;
    /**
     * A separate key from ID, so both are kept.
     */
    @SerializedName("DatabaseID")
    @Expose
    private int databaseID;

    public int getID() {
        return ID;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getCorrectOption() {
        return correctOption;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getQuizMasterID() {
        return quizMasterID;
    }

    public int getDatabaseID() {
        return databaseID;
    }

}
