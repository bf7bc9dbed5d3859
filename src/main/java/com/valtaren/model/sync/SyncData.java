/*
 * Gson target for the whole combined sync reply: each "TableN" key is mapped to one typed list,
 * and Gson fills those lists by reflection, element by element, using each row class's own key
 * mappings. Fields are private with getters only, so callers read a parsed instance table by
 * table. A table absent from the JSON, or sent as null, leaves its field at the null it starts
 * with, while an empty JSON array gives an empty list, so every getter's result needs a null check
 * before it is iterated.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Payload of the combined PostSyncDataWithDate call: the server's data set, one list per table
 * under the keys "Table", "Table1" ... "Table59". Tables the app does not read are left out.
 * Table11 holds the sync markers.
 */
public class SyncData {

    /**
     * Mapping is by key string only: field order and the position of a table in the JSON play no
     * part, so moving a field is harmless but renumbering a key points it at a different table.
     */
    @SerializedName("Table")
    @Expose
    private ArrayList<Event> events = null;
    /**
     * Table1 rows name their subject by Subject_ID, which is resolved against Table34.
     */
    @SerializedName("Table1")
    @Expose
    private ArrayList<StudyPlanner> studyPlanners = null;
    @SerializedName("Table2")
    @Expose
    private ArrayList<Message> messages = null;
    @SerializedName("Table3")
    @Expose
    private ArrayList<ParentReply> parentReplies = null;
    /**
     * Table4 upcoming tests also point at Table34 through Subject_ID and have no student id of
     * their own.
     */
    @SerializedName("Table4")
    @Expose
    private ArrayList<UpcomingTest> upcomingTests = null;
    @SerializedName("Table5")
    @Expose
    private ArrayList<ResultsAndGrades> resultsAndGrades = null;
    @SerializedName("Table6")
    @Expose
    private ArrayList<GradeGridData> gradeGridData = null;
    /**
     * Table7 gives StudentSettings rows keyed by StudentID, a different key name from the
     * Student_ID used by most other tables here.
     */
    @SerializedName("Table7")
    @Expose
    private ArrayList<StudentSettings> studentSettings = null;
    @SerializedName("Table8")
    @Expose
    private ArrayList<ContactUs> contactUs = null;
    @SerializedName("Table9")
    @Expose
    private ArrayList<Attendance> attendance = null;
    /**
     * Table11 rows are SyncDate objects, the same type the timetable section uses for its
     * SyncDetail list, so the markers parse the same way in both kinds of reply.
     */
    @SerializedName("Table11")
    @Expose
    private ArrayList<SyncDate> syncDates = null;
    @SerializedName("Table14")
    @Expose
    private ArrayList<Attachment> attachments = null;
    @SerializedName("Table18")
    @Expose
    private ArrayList<EmployeeInfo> employeeInfo = null;
    @SerializedName("Table19")
    @Expose
    private ArrayList<FeeManagement> feeManagement = null;
    @SerializedName("Table20")
    @Expose
    private ArrayList<SchoolLogo> schoolLogos = null;
    /**
     * Table21 rows keep their StudentTC_IsActive flag; inactive rows stay in the list, since
     * nothing here filters them.
     */
    @SerializedName("Table21")
    @Expose
    private ArrayList<StudentMigration> studentMigrations = null;
    @SerializedName("Table22")
    @Expose
    private ArrayList<Advertisement> advertisements = null;
    @SerializedName("Table23")
    @Expose
    private ArrayList<AdvertisementAttachment> advertisementAttachments = null;
    @SerializedName("Table24")
    @Expose
    private ArrayList<PaymentDetails> paymentDetails = null;
    /**
     * Table25 rows pair a staff id with a Subject_ID, which also resolves through Table34.
     */
    @SerializedName("Table25")
    @Expose
    private ArrayList<TeacherInfo> teacherInfo = null;
    @SerializedName("Table27")
    @Expose
    private ArrayList<ParentMessageEmp> parentMessageEmps = null;
    @SerializedName("Table28")
    @Expose
    private ArrayList<NewsLetter> newsLetters = null;
    @SerializedName("Table29")
    @Expose
    private ArrayList<NewsLetterAttachment> newsLetterAttachments = null;
    @SerializedName("Table30")
    @Expose
    private ArrayList<Assignment> assignments = null;
    @SerializedName("Table31")
    @Expose
    private ArrayList<AssignmentAttachment> assignmentAttachments = null;
    @SerializedName("Table32")
    @Expose
    private ArrayList<HolidayMaster> holidayMasters = null;
    /**
     * Table33 to Table37 use the same element types as TimeTableDataResponse's detail lists
     * (slots, subjects, periods, days off, publish status), so timetable data parses into
     * identical objects whether it comes in this combined reply or in the timetable section.
     */
    @SerializedName("Table33")
    @Expose
    private ArrayList<TimeTable> timeTables = null;
    /**
     * Table34 is the subject lookup for every list here that stores a subject id: Table1, Table4,
     * Table25, and the TimeTable_SubjectID of Table33.
     */
    @SerializedName("Table34")
    @Expose
    private ArrayList<Subject> subjects = null;
    @SerializedName("Table35")
    @Expose
    private ArrayList<Period> periods = null;
    /**
     * Table36 rows can be set against Table33 slots by comparing DayOff_DayID with
     * TimeTable_DayID.
     */
    @SerializedName("Table36")
    @Expose
    private ArrayList<TimeTableDayOff> timeTableDayOffs = null;
    @SerializedName("Table37")
    @Expose
    private ArrayList<TimeTableStatus> timeTableStatuses = null;
    @SerializedName("Table38")
    @Expose
    private ArrayList<Exam> exams = null;
    @SerializedName("Table39")
    @Expose
    private ArrayList<ExamSubject> examSubjects = null;
    @SerializedName("Table40")
    @Expose
    private ArrayList<ExamResult> examResults = null;
    @SerializedName("Table41")
    @Expose
    private ArrayList<ExamSubjectResult> examSubjectResults = null;
    @SerializedName("Table42")
    @Expose
    private ArrayList<ExamTerm> examTerms = null;
    @SerializedName("Table43")
    @Expose
    private ArrayList<ExamType> examTypes = null;
    @SerializedName("Table44")
    @Expose
    private ArrayList<ExamOtherSubType> examOtherSubTypes = null;
    @SerializedName("Table45")
    @Expose
    private ArrayList<ExamOtherSkill> examOtherSkills = null;
    @SerializedName("Table46")
    @Expose
    private ArrayList<ExamOtherResultSkill> examOtherResultSkills = null;
    @SerializedName("Table47")
    @Expose
    private ArrayList<ExamOtherResultDetail> examOtherResultDetails = null;
    /**
     * Table48 holds StudentInfo rows whose Student_ID is the same key carried by Table1, Table53
     * and Table56 rows.
     */
    @SerializedName("Table48")
    @Expose
    private ArrayList<StudentInfo> studentInfo = null;
    @SerializedName("Table49")
    @Expose
    private ArrayList<MessageQueue> messageQueue = null;
    @SerializedName("Table50")
    @Expose
    private ArrayList<Club> clubs = null;
    @SerializedName("Table51")
    @Expose
    private ArrayList<BranchAssociation> branchAssociations = null;
    @SerializedName("Table52")
    @Expose
    private ArrayList<GroupMaster> groupMasters = null;
    /**
     * Inactive memberships stay in Table53 unless a caller checks GroupStudentIsActive on each
     * row.
     */
    @SerializedName("Table53")
    @Expose
    private ArrayList<StudentGroup> studentGroups = null;
    @SerializedName("Table54")
    @Expose
    private ArrayList<ClubClass> clubClasses = null;
    @SerializedName("Table55")
    @Expose
    private ArrayList<StudentExamResult> studentExamResults = null;
    /**
     * Table56 rows carry a StudentExamResultID together with their own Student_ID.
     */
    @SerializedName("Table56")
    @Expose
    private ArrayList<StudentResultUpload> studentResultUploads = null;
    @SerializedName("Table57")
    @Expose
    private ArrayList<ExamAttachment> examAttachments = null;
    @SerializedName("Table58")
    @Expose
    private ArrayList<ParentMessageAttachment> parentMessageAttachments = null;
    @SerializedName("Table59")
    @Expose
    private ArrayList<Menu> menus = null;

    /**
     * Returns the live list Gson built, not a copy, so a caller that changes it changes this
     * object's data; the same holds for every getter below.
     */
    public ArrayList<Event> getEvents() {
        return events;
    }

    public ArrayList<StudyPlanner> getStudyPlanners() {
        return studyPlanners;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public ArrayList<ParentReply> getParentReplies() {
        return parentReplies;
    }

    public ArrayList<UpcomingTest> getUpcomingTests() {
        return upcomingTests;
    }

    public ArrayList<ResultsAndGrades> getResultsAndGrades() {
        return resultsAndGrades;
    }

    public ArrayList<GradeGridData> getGradeGridData() {
        return gradeGridData;
    }

    public ArrayList<StudentSettings> getStudentSettings() {
        return studentSettings;
    }

    public ArrayList<ContactUs> getContactUs() {
        return contactUs;
    }

    public ArrayList<Attendance> getAttendance() {
        return attendance;
    }

    /**
     * Null when the reply has no Table11 and empty when it is an empty array; any read of a row
     * here has to check both cases first.
     */
    public ArrayList<SyncDate> getSyncDates() {
        return syncDates;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<EmployeeInfo> getEmployeeInfo() {
        return employeeInfo;
    }

    public ArrayList<FeeManagement> getFeeManagement() {
        return feeManagement;
    }

    public ArrayList<SchoolLogo> getSchoolLogos() {
        return schoolLogos;
    }

    public ArrayList<StudentMigration> getStudentMigrations() {
        return studentMigrations;
    }

    public ArrayList<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public ArrayList<AdvertisementAttachment> getAdvertisementAttachments() {
        return advertisementAttachments;
    }

    public ArrayList<PaymentDetails> getPaymentDetails() {
        return paymentDetails;
    }

    public ArrayList<TeacherInfo> getTeacherInfo() {
        return teacherInfo;
    }

    public ArrayList<ParentMessageEmp> getParentMessageEmps() {
        return parentMessageEmps;
    }

    public ArrayList<NewsLetter> getNewsLetters() {
        return newsLetters;
    }

    public ArrayList<NewsLetterAttachment> getNewsLetterAttachments() {
        return newsLetterAttachments;
    }

    public ArrayList<Assignment> getAssignments() {
        return assignments;
    }

    public ArrayList<AssignmentAttachment> getAssignmentAttachments() {
        return assignmentAttachments;
    }

    public ArrayList<HolidayMaster> getHolidayMasters() {
        return holidayMasters;
    }

    public ArrayList<TimeTable> getTimeTables() {
        return timeTables;
    }

    /**
     * Subject names for the ids in the planner, test, teacher and timetable lists come from this
     * list; it is null when Table34 is absent.
     */
    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    public ArrayList<Period> getPeriods() {
        return periods;
    }

    public ArrayList<TimeTableDayOff> getTimeTableDayOffs() {
        return timeTableDayOffs;
    }

    public ArrayList<TimeTableStatus> getTimeTableStatuses() {
        return timeTableStatuses;
    }

    public ArrayList<Exam> getExams() {
        return exams;
    }

    public ArrayList<ExamSubject> getExamSubjects() {
        return examSubjects;
    }

    public ArrayList<ExamResult> getExamResults() {
        return examResults;
    }

    public ArrayList<ExamSubjectResult> getExamSubjectResults() {
        return examSubjectResults;
    }

    public ArrayList<ExamTerm> getExamTerms() {
        return examTerms;
    }

    public ArrayList<ExamType> getExamTypes() {
        return examTypes;
    }

    public ArrayList<ExamOtherSubType> getExamOtherSubTypes() {
        return examOtherSubTypes;
    }

    public ArrayList<ExamOtherSkill> getExamOtherSkills() {
        return examOtherSkills;
    }

    public ArrayList<ExamOtherResultSkill> getExamOtherResultSkills() {
        return examOtherResultSkills;
    }

    public ArrayList<ExamOtherResultDetail> getExamOtherResultDetails() {
        return examOtherResultDetails;
    }

    public ArrayList<StudentInfo> getStudentInfo() {
        return studentInfo;
    }

    public ArrayList<MessageQueue> getMessageQueue() {
        return messageQueue;
    }

    public ArrayList<Club> getClubs() {
        return clubs;
    }

    public ArrayList<BranchAssociation> getBranchAssociations() {
        return branchAssociations;
    }

    public ArrayList<GroupMaster> getGroupMasters() {
        return groupMasters;
    }

    public ArrayList<StudentGroup> getStudentGroups() {
        return studentGroups;
    }

    public ArrayList<ClubClass> getClubClasses() {
        return clubClasses;
    }

    public ArrayList<StudentExamResult> getStudentExamResults() {
        return studentExamResults;
    }

    public ArrayList<StudentResultUpload> getStudentResultUploads() {
        return studentResultUploads;
    }

    public ArrayList<ExamAttachment> getExamAttachments() {
        return examAttachments;
    }

    public ArrayList<ParentMessageAttachment> getParentMessageAttachments() {
        return parentMessageAttachments;
    }

    /**
     * Table59 is the last key mapped; any higher table in the reply is ignored until a field with
     * its exact key is added.
     */
    public ArrayList<Menu> getMenus() {
        return menus;
    }

}
