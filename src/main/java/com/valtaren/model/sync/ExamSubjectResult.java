/*
 * Holds one subject's marks for one student, linked to its result header through examResultID and
 * to the subject through subjectID, with the subject's name carried on the row itself. The ids
 * have only getters, while the name, scores and grade have setters, so a caller can change what is
 * shown without touching the links. Every field is an int or a String and none is transient, so
 * Java serialization writes the whole object.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the student's result in one subject of an exam. It travels inside a WallPost, so
 * it is Serializable. Scores are kept as the server's text and shown as they are.
 */
public class ExamSubjectResult implements Serializable {

    @SerializedName("ExamSubjectResult_ID")
    @Expose
    private int examSubjectResultID;
    @SerializedName("ExamSubjectResult_ExamResultID")
    @Expose
    private int examResultID;
    @SerializedName("Student_ID")
    @Expose
    private int studentID;
    @SerializedName("ExamSubjectResult_SubjectID")
    @Expose
    private int subjectID;
    @SerializedName("Subject_Name")
    @Expose
    private String subjectName;
    /**
     * The score, average, highest score and maximum marks are all text, so whatever the server
     * sends passes through unchanged, and any arithmetic on them needs a parse that handles
     * failure.
     */
    @SerializedName("ExamStudentResult_Score")
    @Expose
    private String examStudentResultScore;
    @SerializedName("ExamSubjectResult_AverageScore")
    @Expose
    private String examSubjectResultAverageScore;
    @SerializedName("ExamSubjectResult_MaxScore")
    @Expose
    private String examSubjectResultMaxScore;
    @SerializedName("ExamSubjectResult_MaxMarks")
    @Expose
    private String examSubjectResultMaxMarks;
    @SerializedName("Grade")
    @Expose
    private String grade;

    public int getExamSubjectResultID() {
        return examSubjectResultID;
    }

    public int getExamResultID() {
        return examResultID;
    }

    public int getStudentID() {
        return studentID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getExamStudentResultScore() {
        return examStudentResultScore;
    }

    /**
     * Replacing the score leaves the grade untouched: the two are independent, and nothing here
     * recomputes one from the other.
     */
    public void setExamStudentResultScore(String examStudentResultScore) {
        this.examStudentResultScore = examStudentResultScore;
    }

    public String getExamSubjectResultAverageScore() {
        return examSubjectResultAverageScore;
    }

    public void setExamSubjectResultAverageScore(String examSubjectResultAverageScore) {
        this.examSubjectResultAverageScore = examSubjectResultAverageScore;
    }

    public String getExamSubjectResultMaxScore() {
        return examSubjectResultMaxScore;
    }

    public void setExamSubjectResultMaxScore(String examSubjectResultMaxScore) {
        this.examSubjectResultMaxScore = examSubjectResultMaxScore;
    }

    public String getExamSubjectResultMaxMarks() {
        return examSubjectResultMaxMarks;
    }

    public void setExamSubjectResultMaxMarks(String examSubjectResultMaxMarks) {
        this.examSubjectResultMaxMarks = examSubjectResultMaxMarks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

}
