/*
 * Gson maps a student's score in one subject of one result. It points to ScholasticResultMaster
 * through resultMasterID and carries subject and attribute ids. Every score field stays as text
 * and is read back unchanged.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the student's marks in one subject of a result in the newer exam data. Scores are
 * kept as the server's text.
 */
public class ScholasticResultDetail {

    @SerializedName("ID")
    @Expose
    private int id;
    /**
     * Matches ScholasticResultMaster.getId() for the result this score belongs to.
     */
    @SerializedName("ResultMasterID")
    @Expose
    private int resultMasterID;
    @SerializedName("StudentID")
    @Expose
    private int studentID;
    @SerializedName("SubjectID")
    @Expose
    private int subjectID;
    /**
     * A further int key beside subjectID, so one subject can have more than one row in a result.
     */
    @SerializedName("AttributeID")
    @Expose
    private int attributeID;
    /**
     * Score, averageScore, maxScore and maxMarks are all text; any arithmetic needs parsing first,
     * and a missing key gives null.
     */
    @SerializedName("Score")
    @Expose
    private String score;
    @SerializedName("AverageScore")
    @Expose
    private String averageScore;
    /**
     * maxScore and maxMarks are separate JSON keys, and the class keeps both without relating
     * them.
     */
    @SerializedName("MaxScore")
    @Expose
    private String maxScore;
    @SerializedName("MaxMarks")
    @Expose
    private String maxMarks;
    @SerializedName("Grade")
    @Expose
    private String grade;

    public int getId() {
        return id;
    }

    public int getResultMasterID() {
        return resultMasterID;
    }

    public int getStudentID() {
        return studentID;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public int getAttributeID() {
        return attributeID;
    }

    public String getScore() {
        return score;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public String getGrade() {
        return grade;
    }

}
