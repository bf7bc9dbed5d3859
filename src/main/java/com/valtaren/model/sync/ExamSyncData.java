/*
 * Carries one decompressed exam reply as lists of masters and details that refer to each other by
 * id. Exam and ExamSubject are the same classes ExamDataResponse uses, and the subject rows'
 * attribute id points into ExamAttributeMaster. Terms, attachments and results use classes with
 * short keys such as ID and Name. Grades link through three masters: ExamCoscholasticDetail rows
 * point into CoScholasticMaster, ActivityMaster and ResultMaster by id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Decompressed payload of SyncExamDataCompressed (the newer exam and result data). A single
 * object, not a list; each list is null when its key is absent.
 */
public class ExamSyncData {

    /**
     * Kept as the server's text, so its format is whatever the server sends, and nothing here
     * checks it.
     */
    @SerializedName("LastSyncDate")
    @Expose
    private String lastSyncDate;
    @SerializedName("Exam")
    @Expose
    private ArrayList<Exam> exams = null;
    @SerializedName("ExamSubject")
    @Expose
    private ArrayList<ExamSubject> examSubjects = null;
    @SerializedName("AttributeMaster")
    @Expose
    private ArrayList<ExamAttributeMaster> attributeMaster = null;
    @SerializedName("CoScholasticMaster")
    @Expose
    private ArrayList<CoScholasticMaster> coScholasticMaster = null;
    @SerializedName("ActivityMaster")
    @Expose
    private ArrayList<ActivityMaster> activityMaster = null;
    /**
     * The key must match the server's text letter for letter, spelling included. The Java field
     * name can change freely, since SerializedName alone sets the key.
     */
    @SerializedName("ExamCoscholasticeDetail")
    @Expose
    private ArrayList<ExamCoscholasticDetail> examCoscholasticeDetail = null;
    @SerializedName("ExamTermMaster")
    @Expose
    private ArrayList<ExamTermMaster> examTermMasterArrayList = null;
    @SerializedName("ResultMaster")
    @Expose
    private ArrayList<ScholasticResultMaster> resultMasterArrayList = null;
    @SerializedName("ResultDetail")
    @Expose
    private ArrayList<ScholasticResultDetail> resultDetailArrayList = null;
    /**
     * Attachments here use ExamAttachmentFile, whose short keys such as URL match this payload.
     * ExamAttachment's prefixed keys would find nothing in these rows, so its fields would stay at
     * 0 and null.
     */
    @SerializedName("ExamAttachment")
    @Expose
    private ArrayList<ExamAttachmentFile> examAttachmentArrayList = null;
    @SerializedName("ExamBatchFileDetail")
    @Expose
    private ArrayList<ExamBatchFileDetail> examBatchFileDetailArrayList = null;

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public ArrayList<Exam> getExams() {
        return exams;
    }

    public ArrayList<ExamSubject> getExamSubjects() {
        return examSubjects;
    }

    public ArrayList<ExamAttributeMaster> getAttributeMaster() {
        return attributeMaster;
    }

    public ArrayList<CoScholasticMaster> getCoScholasticMaster() {
        return coScholasticMaster;
    }

    public ArrayList<ActivityMaster> getActivityMaster() {
        return activityMaster;
    }

    public ArrayList<ExamCoscholasticDetail> getExamCoscholasticeDetail() {
        return examCoscholasticeDetail;
    }

    public ArrayList<ExamTermMaster> getExamTermMasterArrayList() {
        return examTermMasterArrayList;
    }

    public ArrayList<ScholasticResultMaster> getResultMasterArrayList() {
        return resultMasterArrayList;
    }

    public ArrayList<ScholasticResultDetail> getResultDetailArrayList() {
        return resultDetailArrayList;
    }

    public ArrayList<ExamAttachmentFile> getExamAttachmentArrayList() {
        return examAttachmentArrayList;
    }

    public ArrayList<ExamBatchFileDetail> getExamBatchFileDetailArrayList() {
        return examBatchFileDetailArrayList;
    }

}
