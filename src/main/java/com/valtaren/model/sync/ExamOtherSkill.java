/*
 * Names one skill and places it in a group through subTypeID, which pairs with ExamOtherSubType's
 * id. ExamOtherResultSkill rows refer back to this skill by skillID.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one graded skill within a group.
 */
public class ExamOtherSkill {

    @SerializedName("ExamOtherSkill_ID")
    @Expose
    private int skillID;
    @SerializedName("ExamOtherSkill_SubTypeID")
    @Expose
    private int subTypeID;
    @SerializedName("ExamOtherSkill_Name")
    @Expose
    private String name;

    public int getSkillID() {
        return skillID;
    }

    public int getSubTypeID() {
        return subTypeID;
    }

    public String getName() {
        return name;
    }

}
