/*
 * Holds every list Gson reads from the exam reply, one field per JSON key, and the lists refer to
 * each other only by id. Subjects and attachments name their exam, results name their exam, type
 * and term, subject results name their result, and skill grades name their other-skills result and
 * their skill. Each list starts null and stays null when its key is missing, so any getter can
 * return null. The getters return the live lists, so a change a caller makes to a list stays in
 * this object.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the exam section: schedules, published results, other-skill grades, uploaded
 * result files and attachments.
 */
public class ExamDataResponse {

    /**
     * Sync markers come as their own list beside the data, in the same shape as in EventResponse.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDetail = null;
    @SerializedName("examDetail")
    @Expose
    private ArrayList<Exam> examDetail = null;
    @SerializedName("examSubjectDetail")
    @Expose
    private ArrayList<ExamSubject> examSubjectDetail = null;
    @SerializedName("examResultDetail")
    @Expose
    private ArrayList<ExamResult> examResultDetail = null;
    /**
     * ExamResult rows carry no student id, so this list is the only place here where a student's
     * marks are tied to a Student_ID.
     */
    @SerializedName("examSubjectResultDetail")
    @Expose
    private ArrayList<ExamSubjectResult> examSubjectResultDetail = null;
    @SerializedName("examTermDetail")
    @Expose
    private ArrayList<ExamTerm> examTermDetail = null;
    @SerializedName("examTypeDetail")
    @Expose
    private ArrayList<ExamType> examTypeDetail = null;
    @SerializedName("examOtherSubjectTypeDetail")
    @Expose
    private ArrayList<ExamOtherSubType> examOtherSubjectTypeDetail = null;
    @SerializedName("examOtherSkillTypeDetail")
    @Expose
    private ArrayList<ExamOtherSkill> examOtherSkillTypeDetail = null;
    /**
     * Each grade row names its ExamOtherResultDetail by otherResultID and its skill by skillID,
     * and ExamOtherSkill in turn names its group by subTypeID.
     */
    @SerializedName("examOtherResultSkillTypeDetail")
    @Expose
    private ArrayList<ExamOtherResultSkill> examOtherResultSkillTypeDetail = null;
    @SerializedName("examOtherResultDetail")
    @Expose
    private ArrayList<ExamOtherResultDetail> examOtherResultDetail = null;
    @SerializedName("studentExamResultDetail")
    @Expose
    private ArrayList<StudentExamResult> studentExamResultDetail = null;
    @SerializedName("studentResultUploadDetail")
    @Expose
    private ArrayList<StudentResultUpload> studentResultUploadDetail = null;
    @SerializedName("examAttachmentDetail")
    @Expose
    private ArrayList<ExamAttachment> examAttachmentDetail = null;

    public ArrayList<SyncDate> getSyncDetail() {
        return syncDetail;
    }

    public ArrayList<Exam> getExamDetail() {
        return examDetail;
    }

    public ArrayList<ExamSubject> getExamSubjectDetail() {
        return examSubjectDetail;
    }

    public ArrayList<ExamResult> getExamResultDetail() {
        return examResultDetail;
    }

    public ArrayList<ExamSubjectResult> getExamSubjectResultDetail() {
        return examSubjectResultDetail;
    }

    public ArrayList<ExamTerm> getExamTermDetail() {
        return examTermDetail;
    }

    public ArrayList<ExamType> getExamTypeDetail() {
        return examTypeDetail;
    }

    public ArrayList<ExamOtherSubType> getExamOtherSubjectTypeDetail() {
        return examOtherSubjectTypeDetail;
    }

    public ArrayList<ExamOtherSkill> getExamOtherSkillTypeDetail() {
        return examOtherSkillTypeDetail;
    }

    public ArrayList<ExamOtherResultSkill> getExamOtherResultSkillTypeDetail() {
        return examOtherResultSkillTypeDetail;
    }

    public ArrayList<ExamOtherResultDetail> getExamOtherResultDetail() {
        return examOtherResultDetail;
    }

    public ArrayList<StudentExamResult> getStudentExamResultDetail() {
        return studentExamResultDetail;
    }

    public ArrayList<StudentResultUpload> getStudentResultUploadDetail() {
        return studentResultUploadDetail;
    }

    public ArrayList<ExamAttachment> getExamAttachmentDetail() {
        return examAttachmentDetail;
    }

}
