package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a group of graded skills (co-scholastic areas).
 */
public class ExamOtherSubType {

    @SerializedName("ExamOtherSubType_ID")
    @Expose
    private int subTypeID;
    @SerializedName("ExamOtherSubType_Name")
    @Expose
    private String name;

    public int getSubTypeID() {
        return subTypeID;
    }

    public String getName() {
        return name;
    }

}
