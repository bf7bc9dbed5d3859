/*
 * Pairs a term id with its name, and Exam, ExamResult and ExamOtherResultDetail all hold term ids.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an exam term.
 */
public class ExamTerm {

    @SerializedName("ExamTerm_ID")
    @Expose
    private int examTermID;
    @SerializedName("ExamTerm_Name")
    @Expose
    private String name;

    public int getExamTermID() {
        return examTermID;
    }

    public String getName() {
        return name;
    }

}
