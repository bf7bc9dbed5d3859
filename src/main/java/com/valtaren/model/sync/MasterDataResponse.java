/*
 * Carries the master-data section of a sync reply, parsed by Gson from the keys named in
 * @SerializedName. Each key maps to one list of a model type, such as StudentSettings, ContactUs,
 * EmployeeInfo, Club, GroupMaster, Menu or GpsClubData, plus a single ConfigData object. The
 * getters return those lists as parsed.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson payload of the master-data section. Each list is null when its key is absent. The sync
 * markers come under "SyncDetail" like every other section, but are read through getSyncDate().
 */
public class MasterDataResponse {

    /**
     * Field and getter are named syncDate while the key is SyncDetail, so renaming either side
     * does not change what Gson reads; only the annotation does.
     */
    @SerializedName("SyncDetail")
    @Expose
    private ArrayList<SyncDate> syncDate = null;
    @SerializedName("studentSettingDetail")
    @Expose
    private ArrayList<StudentSettings> studentSettingDetail = null;
    @SerializedName("studentBranchContactDetail")
    @Expose
    private ArrayList<ContactUs> studentBranchContactDetail = null;
    @SerializedName("branchDetail")
    @Expose
    private ArrayList<SchoolLogo> branchDetail = null;
    @SerializedName("studentTCDetail")
    @Expose
    private ArrayList<StudentMigration> studentTCDetail = null;
    @SerializedName("employeeDetail")
    @Expose
    private ArrayList<EmployeeInfo> employeeDetail = null;
    @SerializedName("empAssociationDetail")
    @Expose
    private ArrayList<TeacherInfo> empAssociationDetail = null;
    @SerializedName("studentInfoDetail")
    @Expose
    private ArrayList<StudentInfo> studentInfoDetail = null;
    @SerializedName("clubDetail")
    @Expose
    private ArrayList<Club> clubDetail = null;
    @SerializedName("clubStuDetail")
    @Expose
    private ArrayList<ClubClass> clubStuDetail = null;
    /**
     * The key is spelled as the server sends it; changing the annotation string would leave this
     * list null.
     */
    @SerializedName("peremiumFeatureDetail")
    @Expose
    private ArrayList<BranchAssociation> peremiumFeatureDetail = null;
    @SerializedName("groupDetail")
    @Expose
    private ArrayList<GroupMaster> groupDetail = null;
    @SerializedName("groupStudentDetail")
    @Expose
    private ArrayList<StudentGroup> groupStudentDetail = null;
    /**
     * Holds Menu items, the per-feature switches; the key name staffFeatureDetail is what the
     * server uses for them.
     */
    @SerializedName("staffFeatureDetail")
    @Expose
    private ArrayList<Menu> staffFeatureDetail = null;
    /**
     * Transport routes of the student, as GpsClubData.
     */
    @SerializedName("gpsClubData")
    @Expose
    private ArrayList<GpsClubData> gpsClubData = null;
    /**
     * A single object rather than a list; it is null when the key is missing.
     */
    @SerializedName("configData")
    @Expose
    private ConfigData configData;

    /**
     * Returns the parsed list itself, so changes made by a caller show in this object.
     */
    public ArrayList<SyncDate> getSyncDate() {
        return syncDate;
    }

    public ArrayList<StudentSettings> getStudentSettingDetail() {
        return studentSettingDetail;
    }

    public ArrayList<ContactUs> getStudentBranchContactDetail() {
        return studentBranchContactDetail;
    }

    public ArrayList<SchoolLogo> getBranchDetail() {
        return branchDetail;
    }

    public ArrayList<StudentMigration> getStudentTCDetail() {
        return studentTCDetail;
    }

    public ArrayList<EmployeeInfo> getEmployeeDetail() {
        return employeeDetail;
    }

    public ArrayList<TeacherInfo> getEmpAssociationDetail() {
        return empAssociationDetail;
    }

    public ArrayList<StudentInfo> getStudentInfoDetail() {
        return studentInfoDetail;
    }

    public ArrayList<Club> getClubDetail() {
        return clubDetail;
    }

    public ArrayList<ClubClass> getClubStuDetail() {
        return clubStuDetail;
    }

    public ArrayList<BranchAssociation> getPeremiumFeatureDetail() {
        return peremiumFeatureDetail;
    }

    public ArrayList<GroupMaster> getGroupDetail() {
        return groupDetail;
    }

    public ArrayList<StudentGroup> getGroupStudentDetail() {
        return groupStudentDetail;
    }

    public ArrayList<Menu> getStaffFeatureDetail() {
        return staffFeatureDetail;
    }

    public ArrayList<GpsClubData> getGpsClubData() {
        return gpsClubData;
    }

    public ConfigData getConfigData() {
        return configData;
    }

}
