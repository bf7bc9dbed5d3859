package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a subject. Exam schedules and timetables name subjects by Subject_ID.
 */
public class Subject {

    @SerializedName("Subject_ID")
    @Expose
    private int subjectID;
    @SerializedName("Subject_Name")
    @Expose
    private String subjectName;

    public int getSubjectID() {
        return subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

}
