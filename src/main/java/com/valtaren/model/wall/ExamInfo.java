/*
 * Plain holder filled one setter at a time, one instance per paper, with every field null or 0
 * until set. It stays Serializable because WallPost keeps a list of these and is passed between
 * screens as a Serializable extra, so any field added here must itself be Serializable or
 * transient.
 */
package com.valtaren.model.wall;

import java.io.Serializable;

/**
 * One paper of an exam schedule card: subject, date, times and, for the newer exam data, the paper
 * attribute.
 */
public class ExamInfo implements Serializable {

    private int subjectId;
    private String subjectName;
    private String examDate;
    private String examFromTime;
    private String examToTime;
    /**
     * Stays null when no setter call sets it, so readers have to allow for a missing attribute.
     */
    private String examAttribute;

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getExamFromTime() {
        return examFromTime;
    }

    public void setExamFromTime(String examFromTime) {
        this.examFromTime = examFromTime;
    }

    public String getExamToTime() {
        return examToTime;
    }

    public void setExamToTime(String examToTime) {
        this.examToTime = examToTime;
    }

    public String getExamAttribute() {
        return examAttribute;
    }

    public void setExamAttribute(String examAttribute) {
        this.examAttribute = examAttribute;
    }

}
