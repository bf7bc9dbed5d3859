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

    @SerializedName("Table")
    @Expose
    private ArrayList<Event> table = null;
    @SerializedName("Table1")
    @Expose
    private ArrayList<StudyPlanner> table1 = null;
    @SerializedName("Table2")
    @Expose
    private ArrayList<Message> table2 = null;
    @SerializedName("Table3")
    @Expose
    private ArrayList<ParentReply> table3 = null;
    @SerializedName("Table4")
    @Expose
    private ArrayList<UpcomingTest> table4 = null;
    @SerializedName("Table5")
    @Expose
    private ArrayList<ResultsAndGrades> table5 = null;
    @SerializedName("Table6")
    @Expose
    private ArrayList<GradeGridData> table6 = null;
    @SerializedName("Table7")
    @Expose
    private ArrayList<StudentSettings> table7 = null;
    @SerializedName("Table8")
    @Expose
    private ArrayList<ContactUs> table8 = null;
    @SerializedName("Table9")
    @Expose
    private ArrayList<Attendance> table9 = null;
    @SerializedName("Table11")
    @Expose
    private ArrayList<SyncDate> table11 = null;
    @SerializedName("Table14")
    @Expose
    private ArrayList<Attachment> table14 = null;
    @SerializedName("Table18")
    @Expose
    private ArrayList<EmployeeInfo> table18 = null;
    @SerializedName("Table19")
    @Expose
    private ArrayList<FeeManagement> table19 = null;
    @SerializedName("Table20")
    @Expose
    private ArrayList<SchoolLogo> table20 = null;
    @SerializedName("Table21")
    @Expose
    private ArrayList<StudentMigration> table21 = null;
    @SerializedName("Table22")
    @Expose
    private ArrayList<Advertisement> table22 = null;
    @SerializedName("Table23")
    @Expose
    private ArrayList<AdvertisementAttachment> table23 = null;
    @SerializedName("Table24")
    @Expose
    private ArrayList<PaymentDetails> table24 = null;
    @SerializedName("Table25")
    @Expose
    private ArrayList<TeacherInfo> table25 = null;
    @SerializedName("Table27")
    @Expose
    private ArrayList<ParentMessageEmp> table27 = null;
    @SerializedName("Table28")
    @Expose
    private ArrayList<NewsLetter> table28 = null;
    @SerializedName("Table29")
    @Expose
    private ArrayList<NewsLetterAttachment> table29 = null;
    @SerializedName("Table30")
    @Expose
    private ArrayList<Assignment> table30 = null;
    @SerializedName("Table31")
    @Expose
    private ArrayList<AssignmentAttachment> table31 = null;
    @SerializedName("Table32")
    @Expose
    private ArrayList<HolidayMaster> table32 = null;
    @SerializedName("Table33")
    @Expose
    private ArrayList<TimeTable> table33 = null;
    @SerializedName("Table34")
    @Expose
    private ArrayList<Subject> table34 = null;
    @SerializedName("Table35")
    @Expose
    private ArrayList<Period> table35 = null;
    @SerializedName("Table36")
    @Expose
    private ArrayList<TimeTableDayOff> table36 = null;
    @SerializedName("Table37")
    @Expose
    private ArrayList<TimeTableStatus> table37 = null;
    @SerializedName("Table38")
    @Expose
    private ArrayList<Exam> table38 = null;
    @SerializedName("Table39")
    @Expose
    private ArrayList<ExamSubject> table39 = null;
    @SerializedName("Table40")
    @Expose
    private ArrayList<ExamResult> table40 = null;
    @SerializedName("Table41")
    @Expose
    private ArrayList<ExamSubjectResult> table41 = null;
    @SerializedName("Table42")
    @Expose
    private ArrayList<ExamTerm> table42 = null;
    @SerializedName("Table43")
    @Expose
    private ArrayList<ExamType> table43 = null;
    @SerializedName("Table44")
    @Expose
    private ArrayList<ExamOtherSubType> table44 = null;
    @SerializedName("Table45")
    @Expose
    private ArrayList<ExamOtherSkill> table45 = null;
    @SerializedName("Table46")
    @Expose
    private ArrayList<ExamOtherResultSkill> table46 = null;
    @SerializedName("Table47")
    @Expose
    private ArrayList<ExamOtherResultDetail> table47 = null;
    @SerializedName("Table48")
    @Expose
    private ArrayList<StudentInfo> table48 = null;
    @SerializedName("Table49")
    @Expose
    private ArrayList<MessageQueue> table49 = null;
    @SerializedName("Table50")
    @Expose
    private ArrayList<Club> table50 = null;
    @SerializedName("Table51")
    @Expose
    private ArrayList<BranchAssociation> table51 = null;
    @SerializedName("Table52")
    @Expose
    private ArrayList<GroupMaster> table52 = null;
    @SerializedName("Table53")
    @Expose
    private ArrayList<StudentGroup> table53 = null;
    @SerializedName("Table54")
    @Expose
    private ArrayList<ClubClass> table54 = null;
    @SerializedName("Table55")
    @Expose
    private ArrayList<StudentExamResult> table55 = null;
    @SerializedName("Table56")
    @Expose
    private ArrayList<StudentResultUpload> table56 = null;
    @SerializedName("Table57")
    @Expose
    private ArrayList<ExamAttachment> table57 = null;
    @SerializedName("Table58")
    @Expose
    private ArrayList<ParentMessageAttachment> table58 = null;
    @SerializedName("Table59")
    @Expose
    private ArrayList<Menu> table59 = null;

    public ArrayList<Event> getTable() {
        return table;
    }

    public ArrayList<StudyPlanner> getTable1() {
        return table1;
    }

    public ArrayList<Message> getTable2() {
        return table2;
    }

    public ArrayList<ParentReply> getTable3() {
        return table3;
    }

    public ArrayList<UpcomingTest> getTable4() {
        return table4;
    }

    public ArrayList<ResultsAndGrades> getTable5() {
        return table5;
    }

    public ArrayList<GradeGridData> getTable6() {
        return table6;
    }

    public ArrayList<StudentSettings> getTable7() {
        return table7;
    }

    public ArrayList<ContactUs> getTable8() {
        return table8;
    }

    public ArrayList<Attendance> getTable9() {
        return table9;
    }

    public ArrayList<SyncDate> getTable11() {
        return table11;
    }

    public ArrayList<Attachment> getTable14() {
        return table14;
    }

    public ArrayList<EmployeeInfo> getTable18() {
        return table18;
    }

    public ArrayList<FeeManagement> getTable19() {
        return table19;
    }

    public ArrayList<SchoolLogo> getTable20() {
        return table20;
    }

    public ArrayList<StudentMigration> getTable21() {
        return table21;
    }

    public ArrayList<Advertisement> getTable22() {
        return table22;
    }

    public ArrayList<AdvertisementAttachment> getTable23() {
        return table23;
    }

    public ArrayList<PaymentDetails> getTable24() {
        return table24;
    }

    public ArrayList<TeacherInfo> getTable25() {
        return table25;
    }

    public ArrayList<ParentMessageEmp> getTable27() {
        return table27;
    }

    public ArrayList<NewsLetter> getTable28() {
        return table28;
    }

    public ArrayList<NewsLetterAttachment> getTable29() {
        return table29;
    }

    public ArrayList<Assignment> getTable30() {
        return table30;
    }

    public ArrayList<AssignmentAttachment> getTable31() {
        return table31;
    }

    public ArrayList<HolidayMaster> getTable32() {
        return table32;
    }

    public ArrayList<TimeTable> getTable33() {
        return table33;
    }

    public ArrayList<Subject> getTable34() {
        return table34;
    }

    public ArrayList<Period> getTable35() {
        return table35;
    }

    public ArrayList<TimeTableDayOff> getTable36() {
        return table36;
    }

    public ArrayList<TimeTableStatus> getTable37() {
        return table37;
    }

    public ArrayList<Exam> getTable38() {
        return table38;
    }

    public ArrayList<ExamSubject> getTable39() {
        return table39;
    }

    public ArrayList<ExamResult> getTable40() {
        return table40;
    }

    public ArrayList<ExamSubjectResult> getTable41() {
        return table41;
    }

    public ArrayList<ExamTerm> getTable42() {
        return table42;
    }

    public ArrayList<ExamType> getTable43() {
        return table43;
    }

    public ArrayList<ExamOtherSubType> getTable44() {
        return table44;
    }

    public ArrayList<ExamOtherSkill> getTable45() {
        return table45;
    }

    public ArrayList<ExamOtherResultSkill> getTable46() {
        return table46;
    }

    public ArrayList<ExamOtherResultDetail> getTable47() {
        return table47;
    }

    public ArrayList<StudentInfo> getTable48() {
        return table48;
    }

    public ArrayList<MessageQueue> getTable49() {
        return table49;
    }

    public ArrayList<Club> getTable50() {
        return table50;
    }

    public ArrayList<BranchAssociation> getTable51() {
        return table51;
    }

    public ArrayList<GroupMaster> getTable52() {
        return table52;
    }

    public ArrayList<StudentGroup> getTable53() {
        return table53;
    }

    public ArrayList<ClubClass> getTable54() {
        return table54;
    }

    public ArrayList<StudentExamResult> getTable55() {
        return table55;
    }

    public ArrayList<StudentResultUpload> getTable56() {
        return table56;
    }

    public ArrayList<ExamAttachment> getTable57() {
        return table57;
    }

    public ArrayList<ParentMessageAttachment> getTable58() {
        return table58;
    }

    public ArrayList<Menu> getTable59() {
        return table59;
    }

}
