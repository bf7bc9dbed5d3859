/*
 * Gson maps one subject result row: exam, subject, marks, maximum marks, grade and publish date,
 * all read back unchanged through getters.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a subject result in the results-and-grades list (combined sync only).
 */
public class ResultsAndGrades {

    /**
     * A missing key gives 0, as with any int field here.
     */
    @SerializedName("Result_ID")
    @Expose
    private int resultID;
    @SerializedName("ExamName")
    @Expose
    private String examName;
    @SerializedName("Subject_Name")
    @Expose
    private String subjectName;
    /**
     * Marks and maxMarks are text, so a ratio such as "45" of "50" needs both parsed first, with
     * any failed parse handled.
     */
    @SerializedName("Marks")
    @Expose
    private String marks;
    @SerializedName("MaxMarks")
    @Expose
    private String maxMarks;
    /**
     * The grade comes from the server and is not derived from marks here.
     */
    @SerializedName("Grade")
    @Expose
    private String grade;
    @SerializedName("PublishedOn")
    @Expose
    private String publishedOn;

    public int getResultID() {
        return resultID;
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

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getGrade() {
        return grade;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

}
