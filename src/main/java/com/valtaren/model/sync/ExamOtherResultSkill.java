package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the grade the student got in one skill of an other-skills result.
 */
public class ExamOtherResultSkill {

    @SerializedName("ExamOtherResultSkill_ID")
    @Expose
    private int id;
    @SerializedName("ExamOtherResult_ID")
    @Expose
    private int otherResultID;
    @SerializedName("ExamOtherSkill_ID")
    @Expose
    private int skillID;
    @SerializedName("Grade")
    @Expose
    private String grade;

    public int getId() {
        return id;
    }

    public int getOtherResultID() {
        return otherResultID;
    }

    public int getSkillID() {
        return skillID;
    }

    public String getGrade() {
        return grade;
    }

}
