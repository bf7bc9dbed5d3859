package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one cell of the grade grid: an exam and a subject with the grade (combined sync
 * only).
 */
public class GradeGridData {

    @SerializedName("GradeGrid_ID")
    @Expose
    private int gradeGridID;
    @SerializedName("ExamName")
    @Expose
    private String examName;
    @SerializedName("Subject_Name")
    @Expose
    private String subjectName;
    @SerializedName("Marks")
    @Expose
    private String marks;
    @SerializedName("Grade")
    @Expose
    private String grade;

    public int getGradeGridID() {
        return gradeGridID;
    }

    public String getExamName() {
        return examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getMarks() {
        return marks;
    }

    public String getGrade() {
        return grade;
    }

}
