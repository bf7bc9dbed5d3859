package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an exam type; its name is shown on published results.
 */
public class ExamType {

    @SerializedName("ExamType_ID")
    @Expose
    private int examTypeID;
    @SerializedName("ExamType_Name")
    @Expose
    private String name;

    public int getExamTypeID() {
        return examTypeID;
    }

    public String getName() {
        return name;
    }

}
