package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valtaren.model.QuizResult;
import com.valtaren.model.StudentDetails;
import com.valtaren.model.SurveyResult;
import com.valtaren.model.sync.Advertisement;
import com.valtaren.model.sync.Assignment;
import com.valtaren.model.sync.Attachment;
import com.valtaren.model.sync.CareerDetail;
import com.valtaren.model.sync.ConfigData;
import com.valtaren.model.sync.Event;
import com.valtaren.model.sync.Exam;
import com.valtaren.model.sync.ExamOtherResultDetail;
import com.valtaren.model.sync.ExamResult;
import com.valtaren.model.sync.FeeManagement;
import com.valtaren.model.sync.FeesRefundDetail;
import com.valtaren.model.sync.FeesReminderDetail;
import com.valtaren.model.sync.Gallery;
import com.valtaren.model.sync.HolidayMaster;
import com.valtaren.model.sync.Message;
import com.valtaren.model.sync.MessageQueue;
import com.valtaren.model.sync.NewsLetter;
import com.valtaren.model.sync.Notice;
import com.valtaren.model.sync.ParentSurveyDetail;
import com.valtaren.model.sync.ParentSurveyMaster;
import com.valtaren.model.sync.ParentSurveyResult;
import com.valtaren.model.sync.ParentSurveyResultDetail;
import com.valtaren.model.sync.PaymentDetails;
import com.valtaren.model.sync.PaymentReminder;
import com.valtaren.model.sync.PaymentReminderDate;
import com.valtaren.model.sync.QuizDetail;
import com.valtaren.model.sync.QuizMaster;
import com.valtaren.model.sync.QuizResultDetail;
import com.valtaren.model.sync.ReceiptData;
import com.valtaren.model.sync.StudentMigration;
import com.valtaren.model.sync.StudyDetail;
import com.valtaren.model.sync.TestReminder;
import com.valtaren.model.sync.TimeTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's local database. Every screen, service and sync thread makes its own
 * {@code new DatabaseHelper(context)}, and all of them share one SQLiteOpenHelper, so there is a
 * single connection pool and concurrent writes are serialized by SQLite instead of colliding.
 * Callers close the cursors they get, never the helper.
 *
 * <p>Table names are the path segments of {@link ProviderUris}. A table that receives server rows
 * has one column per server key, named exactly as the model's {@code @SerializedName}, so a sync
 * save copies each model object into the columns of the same name (see {@link #toValues}). The
 * local columns added to those tables are {@code StudentID}, {@code DatabaseID} and the read flag
 * {@code IsRead}. Queries alias the stored names to the column names their callers read.
 *
 * <p>Every value in new SQL is passed as a selection argument or through ContentValues.
 */
public class DatabaseHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "school_app.db";
    private static final int DATABASE_VERSION = 1;

    private static final String VIEW_WALL_POST = "WallPost";
    private static final String VIEW_EVENT_BY_DATE = "EventByDate";

    /** Table name -> column definitions (table constraints start with "UNIQUE"). */
    private static final Map<String, String[]> TABLES = new LinkedHashMap<>();
    /** Table name -> column names, used to pick the model keys a table stores. */
    private static final Map<String, Set<String>> COLUMNS = new LinkedHashMap<>();

    private static final Gson GSON = new Gson();

    private static OpenHelper sharedHelper;

    static {
        // -------------------------------------------------------------- parent, students, settings
        table("tbl_Parent", "Parent_ID INTEGER PRIMARY KEY AUTOINCREMENT", "Pareent_LoginID TEXT UNIQUE",
                "Pareent_Password TEXT");
        table("tbl_Students", "StudentServer_ID INTEGER UNIQUE", "Parent_ID INTEGER", "DatabaseID TEXT",
                "isDefault INTEGER DEFAULT 0", "Student_FirstName TEXT", "Student_Gender TEXT", "Student_DOB TEXT",
                "Class_Name TEXT", "Branch_Name TEXT", "SchoolLogo TEXT", "BranchLogo TEXT", "Student_BranchID INTEGER",
                "Student_SchoolID INTEGER", "isImageExist INTEGER DEFAULT 0", "serverImagePath TEXT",
                "isActive INTEGER DEFAULT 1", "StudentSoftDelete INTEGER DEFAULT 0", "IsPremium INTEGER DEFAULT 0",
                "LastSyncDate TEXT");
        table("tbl_StudentInfo", "Student_ID INTEGER UNIQUE", "StudentUID TEXT", "Student_PrimaryEmailID TEXT",
                "Student_PrimaryMobileNo TEXT", "Student_FatherName TEXT", "Student_MotherName TEXT",
                "Student_Address TEXT");
        table("tbl_StudentSettings", "StudentID TEXT UNIQUE", "ProfilePicture TEXT", "StudentName TEXT",
                "StudentIsActive INTEGER", "StudentSoftDelete INTEGER", "BranchIsPremium INTEGER", "Payment_Mid TEXT",
                "Payment_CHANNELID TEXT", "Payment_INDUSTRYTYPE_ID TEXT", "Payment_MerchantKey TEXT",
                "Payment_WEBSITE TEXT", "Payment_Theme TEXT", "GatewayType INTEGER", "PaymentActive INTEGER");
        table("tbl_LastSyncDateTime", "StudentID TEXT", "DatabaseID TEXT", "TableName TEXT", "LastSyncDate TEXT",
                "UNIQUE(StudentID, DatabaseID, TableName)");
        // ConfigData has no ProviderUris segment; its S3 part goes to tbl_S3bucket.
        table("tbl_ConfigData", "StudentID TEXT", "DatabaseID TEXT", "MediumPriorityParentAppAttempt TEXT",
                "GPSAutoRefreshInterval TEXT", "UNIQUE(StudentID, DatabaseID)");
        table("tbl_S3bucket", "StudentID TEXT", "DatabaseID TEXT", "PoolID TEXT", "PoolRegion TEXT",
                "BucketRegion TEXT", "StudentBucket TEXT", "StudentBucketCompress TEXT", "UNIQUE(StudentID, DatabaseID)");
        table("tbl_Menu", "StudentID TEXT", "MenuID INTEGER", "MenuName TEXT", "MenuIsActive INTEGER",
                "UNIQUE(StudentID, MenuID)");
        table("tbl_BranchAssociation", "Branch_Id TEXT", "PremiumFeatureID INTEGER", "PremiumFeatureName TEXT",
                "IsActive INTEGER", "UNIQUE(Branch_Id, PremiumFeatureID)");
        table("tbl_SchoolLogo", "Branch_Id TEXT UNIQUE", "BranchLogo TEXT", "Branch_CustomerId TEXT");
        table("tbl_Contactus", "StudentID TEXT", "Branch_Id TEXT", "Branch_Name TEXT", "Branch_Address TEXT",
                "Branch_ContactNo TEXT", "Branch_EmailID TEXT", "Branch_Website TEXT", "UNIQUE(StudentID, Branch_Id)");
        table("tbl_EmployeeInfo", "E_EmpID TEXT UNIQUE", "E_EmpName TEXT", "E_Designation TEXT",
                "E_ProfilePicture TEXT", "StudentID TEXT");
        // The teachers of each student (EmpAssociationDetail); no ProviderUris segment.
        table("tbl_EmpAssociation", "EmpAssociation_ID INTEGER", "E_EmpID TEXT", "Subject_ID INTEGER",
                "Subject_Name TEXT", "IsClassTeacher INTEGER", "StudentID TEXT",
                "UNIQUE(EmpAssociation_ID, StudentID)");
        table("tbl_ETA", "StudentMID TEXT", "topic TEXT", "suggestionDate TEXT", "Duration TEXT", "MessageType TEXT",
                "Time TEXT", "message TEXT", "StudentID TEXT");
        table("tbl_searchHistory", "_id INTEGER PRIMARY KEY AUTOINCREMENT", "searchKeyword TEXT UNIQUE",
                "searchDate TEXT");

        // -------------------------------------------------------------- messages
        table("tbl_Messages", "ID INTEGER PRIMARY KEY AUTOINCREMENT", "MessageID INTEGER", "StudentID TEXT",
                "CreateTime TEXT", "CreateDate TEXT", "Message_CreatedOn TEXT", "Message_Title TEXT", "IsAdmin INTEGER",
                "Message_Type TEXT", "Message_Category TEXT", "Message_Body TEXT", "Message_IsCritical INTEGER",
                "Message_Attachment TEXT", "MessageColor TEXT", "Message_For TEXT", "MessageCreatedBy TEXT",
                "ParentMessageID INTEGER", "MessageUpdateID INTEGER", "PostedBy TEXT", "PostedById INTEGER",
                "SchoolName TEXT", "SchoolID INTEGER", "BranchLogo TEXT", "Branch_Id TEXT", "LeafUpdatedDate TEXT",
                "RootID INTEGER", "TargetTable TEXT", "Message_MessageUniqueID TEXT", "Message_IsIndividual TEXT",
                "Message_HouseClubID TEXT", "Message_ClassGroupID TEXT", "IsReplyBlocked INTEGER",
                "UpdatedDate TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(MessageID, StudentID)");
        table("tbl_ParentReply", "ParentMessage_ID INTEGER", "ParentMessage_UniqueID TEXT", "Student_ID INTEGER",
                "StudentID TEXT", "ParentMessage_Type TEXT", "ParentMessage_Title TEXT", "ParentMessage_Body TEXT",
                "ParentMessageReason TEXT", "ParentMessage_FromDate TEXT", "ParentMessage_ToDate TEXT",
                "ParentMessages_IsLeaveStatus INTEGER", "CreateDate TEXT", "CreateTime TEXT",
                "ParentMessage_CreatedOn TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(ParentMessage_ID, StudentID)");
        table("ParentMessageEmpID", "ParentMessage_UniqueID TEXT UNIQUE", "E_EmpID TEXT");
        table("tbl_ParentMessageAttachment", "ParentMessageAttachment_ID INTEGER",
                "ParentMessageAttachment_ParentMessageID INTEGER", "ParentMessageAttachment_ActualName TEXT",
                "ChangedFileName TEXT", "ParentMessageAttachment_FileSize INTEGER", "StudentID TEXT",
                "UNIQUE(ParentMessageAttachment_ID, StudentID)");
        table("tbl_Attachment", "SchoolAttachment_ID INTEGER", "SchoolAttachment_MessageID INTEGER",
                "AttachmentActualName TEXT", "SchoolAttachment_Name TEXT", "SchoolAttachment_FileSize INTEGER",
                "AttachmentType TEXT", "UNIQUE(SchoolAttachment_ID, AttachmentType)");
        table("tbl_MessageQueue", "MessageQueue_ID INTEGER", "StudentID TEXT", "MessageQueue_Type TEXT",
                "MessageQueue_Title TEXT", "MessageQueue_Description TEXT", "CreateDate TEXT", "CreateTime TEXT",
                "MessageQueue_CreatedOn TEXT", "MessageQueue_CreatedBy TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(MessageQueue_ID, StudentID)");
        table("tbl_Attendance", "Attendance_ID INTEGER", "Student_ID INTEGER", "StudentID TEXT",
                "AttendanceDate TEXT", "AttendanceStatus TEXT", "Remarks TEXT", "UNIQUE(Attendance_ID, StudentID)");

        // -------------------------------------------------------------- events, holidays, timetable
        table("tbl_Event", "Event_ID INTEGER", "StudentID TEXT", "Event_Title TEXT", "Event_Description TEXT",
                "FromDate TEXT", "FromTime TEXT", "ToDate TEXT", "ToTime TEXT", "CreatedDate TEXT", "CreatedTime TEXT",
                "Event_AllDay INTEGER", "IsDeleted INTEGER", "Event_CreatedBy TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(Event_ID, StudentID)");
        table("HolidayMaster", "Holiday_ID INTEGER", "StudentID TEXT", "Holiday_Name TEXT", "Holiday_Date TEXT",
                "Holiday_Description TEXT", "Holiday_CreatedOn TEXT", "Holiday_CreatedBy TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(Holiday_ID, StudentID)");
        table("tbl_TimeTable", "TimeTable_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "TimeTable_DayID INTEGER",
                "TimeTable_PeriodID INTEGER", "TimeTable_SubjectID INTEGER", "TimeTable_EmpID TEXT",
                "TimeTable_IsActive INTEGER", "TimeTable_CreatedOn TEXT", "UNIQUE(TimeTable_ID, StudentID)");
        table("tbl_Subject", "Subject_ID INTEGER", "StudentID TEXT", "Subject_Name TEXT",
                "UNIQUE(Subject_ID, StudentID)");
        table("tbl_Period", "Period_ID INTEGER", "StudentID TEXT", "Period_Name TEXT", "Period_FromTime TEXT",
                "Period_ToTime TEXT", "Period_SortOrder INTEGER", "UNIQUE(Period_ID, StudentID)");
        table("tbl_timeTableDayOff", "DayOff_ID INTEGER", "StudentID TEXT", "DayOff_DayID INTEGER", "DayOff_Name TEXT",
                "UNIQUE(DayOff_ID, StudentID)");
        table("tbl_TimeTableMaster", "TimeTableMaster_ID INTEGER", "StudentID TEXT",
                "TimeTableMaster_IsPublished INTEGER", "TimeTableMaster_UpdatedOn TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(TimeTableMaster_ID, StudentID)");
        table("tbl_StudyPlanner", "StudyPlanner_ID INTEGER UNIQUE", "Student_ID INTEGER", "Subject_ID INTEGER",
                "StudyPlanner_Title TEXT", "StudyPlanner_Description TEXT", "StudyPlanner_Date TEXT",
                "StudyPlanner_CreatedOn TEXT", "StudyPlanner_CreatedBy TEXT");
        table("tbl_UpcomingTest", "UpcomingTest_ID INTEGER", "StudentID TEXT", "Subject_ID INTEGER",
                "UpcomingTest_Name TEXT", "UpcomingTest_Date TEXT", "UpcomingTest_Syllabus TEXT",
                "UpcomingTest_CreatedOn TEXT", "UNIQUE(UpcomingTest_ID, StudentID)");
        table("tbl_ResultsAndGrades", "Result_ID INTEGER", "StudentID TEXT", "ExamName TEXT", "Subject_Name TEXT",
                "Marks TEXT", "MaxMarks TEXT", "Grade TEXT", "PublishedOn TEXT", "UNIQUE(Result_ID, StudentID)");
        table("tbl_GradeTestGridData", "GradeGrid_ID INTEGER", "StudentID TEXT", "ExamName TEXT", "Subject_Name TEXT",
                "Marks TEXT", "Grade TEXT", "UNIQUE(GradeGrid_ID, StudentID)");
        table("tbl_StudentMigration", "StudentTC_ID INTEGER", "Student_ID INTEGER", "StudentID TEXT",
                "StudentTC_Title TEXT", "StudentTC_Reason TEXT", "StudentTC_URL TEXT", "StudentTC_CreatedOn TEXT",
                "StudentTC_CreatedBy TEXT", "StudentTC_IsActive INTEGER", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(StudentTC_ID, StudentID)");

        // -------------------------------------------------------------- clubs, groups, transport
        table("tbl_Club", "ClubID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ClubIsActive INTEGER",
                "ClubStudentIsActive INTEGER", "ClubName TEXT", "ClubCreatedOn TEXT", "ClubUpdatedOn TEXT",
                "TransportClub INTEGER", "UNIQUE(ClubID, StudentID)");
        table("tbl_ClubClass", "ClubStudentID INTEGER", "ClubID INTEGER", "Student_ID INTEGER", "StudentID TEXT",
                "DatabaseID TEXT", "ClubStudentIsActive INTEGER", "ClubStudentCreatedOn TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(ClubStudentID, StudentID)");
        table("tbl_GroupMaster", "GroupMasterID INTEGER UNIQUE", "GroupName TEXT", "GroupIsActive INTEGER",
                "GroupCreatedOn TEXT");
        table("tbl_StudentGroup", "GroupStudentID INTEGER", "GroupMasterID INTEGER", "Student_ID INTEGER",
                "StudentID TEXT", "DatabaseID TEXT", "GroupStudentIsActive INTEGER", "GroupStudentCreatedOn TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(GroupStudentID, StudentID)");
        table("tbl_GpsClubData", "RouteID TEXT", "StudentID TEXT", "DatabaseID TEXT", "Imei TEXT", "RouteName TEXT",
                "FromTime TEXT", "ToTime TEXT", "TransportType TEXT", "IsTrack INTEGER", "UNIQUE(RouteID, StudentID)");

        // -------------------------------------------------------------- advertisements
        table("tbl_Advertisement", "Advt_ID INTEGER", "StudentID TEXT", "Advt_Logo TEXT", "Advt_Image TEXT",
                "Advt_Title TEXT", "Advt_Description TEXT", "Advt_URL TEXT", "Advt_StartDate TEXT", "Advt_EndDate TEXT",
                "Advt_CreatedOn TEXT", "LogoLocalPath TEXT", "ImageLocalPath TEXT", "IsLogoDownloaded INTEGER DEFAULT 0",
                "IsImageDownloaded INTEGER DEFAULT 0", "AdvtUser_ViewCount INTEGER DEFAULT 0",
                "AdvtUser_ClickCount INTEGER DEFAULT 0", "UNIQUE(Advt_ID, StudentID)");
        table("AdvertisementAttachment", "AdvtAttach_ID INTEGER", "Advt_ID INTEGER", "StudentID TEXT",
                "AdvtAttach_Name TEXT", "AdvtAttach_URL TEXT", "AdvtAttachStatistics_Count INTEGER DEFAULT 0",
                "UNIQUE(AdvtAttach_ID, StudentID)");

        // -------------------------------------------------------------- content sections
        table("tbl_NewsLetter", "NewsLetter_ID INTEGER", "StudentID TEXT", "NewsLetter_Title TEXT",
                "NewsLetter_Description TEXT", "NewsLetter_For TEXT", "NewsLetter_CreatedOn TEXT",
                "NewsLetter_CreatedBy TEXT", "Emp_Name TEXT", "NewsLetter_Attachment INTEGER",
                "NewsLetter_IsActive INTEGER", "ClubMasterID TEXT", "GroupMasterID TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(NewsLetter_ID, StudentID)");
        table("NewsLetterAttachment", "NewsLetterAttachment_ID INTEGER UNIQUE", "NewsLetterAttachment_NewsLetterID INTEGER",
                "NewsLetterAttachment_ActualName TEXT", "NewsLetterAttachment_URL TEXT",
                "NewsLetterAttachment_FileSize TEXT");
        table("tbl_Notice", "Notice_ID INTEGER", "StudentID TEXT", "Notice_Title TEXT", "Notice_Description TEXT",
                "Notice_For TEXT", "Notice_CreatedOn TEXT", "Notice_CreatedBy TEXT", "Emp_Name TEXT",
                "Notice_Attachment INTEGER", "Notice_IsActive INTEGER", "ClubMasterID TEXT", "GroupMasterID TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(Notice_ID, StudentID)");
        table("tbl_NoticeAttachment", "NoticeAttachment_ID INTEGER UNIQUE", "NoticeAttachment_NoticeID INTEGER",
                "NoticeAttachment_ActualName TEXT", "NoticeAttachment_URL TEXT", "NoticeAttachment_FileSize TEXT");
        table("Assignement", "Assignment_ID INTEGER", "StudentID TEXT", "Assignment_Title TEXT",
                "Assignment_Description TEXT", "Assignment_For TEXT", "Assignment_CreatedOn TEXT",
                "Assignment_CreatedBy TEXT", "Emp_Name TEXT", "Assignment_Attachment INTEGER",
                "Assignment_IsActive INTEGER", "ClubMasterID TEXT", "GroupMasterID TEXT",
                "Assignment_SubmissionDate TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(Assignment_ID, StudentID)");
        table("AssignementAttachment", "AssignmentAttachment_ID INTEGER UNIQUE",
                "AssignmentAttachment_AssignmentID INTEGER", "AssignmentAttachment_ActualName TEXT",
                "AssignmentAttachment_URL TEXT", "AssignmentAttachment_FileSize TEXT");
        table("tbl_Study", "Study_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Study_Title TEXT",
                "Study_Description TEXT", "Study_For TEXT", "Study_CreatedOn TEXT", "Study_CreatedBy INTEGER",
                "Emp_Name TEXT", "Study_Attachment INTEGER", "Study_IsActive INTEGER", "Study_UpdatedID TEXT",
                "ClubMasterID TEXT", "GroupMasterID TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(Study_ID, StudentID)");
        table("tbl_StudyAttachment", "StudyAttachment_ID INTEGER", "DatabaseID TEXT", "StudyAttachment_StudyID INTEGER",
                "StudyAttachment_ActualName TEXT", "StudyAttachment_URL TEXT", "StudyAttachment_FileSize TEXT",
                "UNIQUE(StudyAttachment_ID, DatabaseID)");
        table("tbl_Career", "Career_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Career_Title TEXT",
                "Career_Description TEXT", "Career_For TEXT", "Career_CreatedOn TEXT", "Career_CreatedBy INTEGER",
                "Emp_Name TEXT", "Career_Attachment INTEGER", "Career_IsActive INTEGER", "Career_UpdatedID TEXT",
                "ClubMasterID TEXT", "GroupMasterID TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(Career_ID, StudentID)");
        table("tbl_CareerAttachment", "CareerAttachment_ID INTEGER", "DatabaseID TEXT",
                "CareerAttachment_careerID INTEGER", "CareerAttachment_ActualName TEXT", "CareerAttachment_URL TEXT",
                "CareerAttachment_FileSize TEXT", "UNIQUE(CareerAttachment_ID, DatabaseID)");
        table("tbl_TestReminder", "Test_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Test_FeesName TEXT",
                "Test_DueDate TEXT", "Test_SentTo INTEGER", "Test_CreatedOn TEXT", "Test_CreatedBy INTEGER",
                "GroupMasterID TEXT", "Emp_Name TEXT", "Test_IsActive INTEGER", "Test_IsSoftDelete INTEGER",
                "Test_Notes TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(Test_ID, StudentID, DatabaseID)");
        table("tbl_paymentReminder", "Payment_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "Payment_FeesName TEXT", "Payment_Amount TEXT", "Payment_DueDate TEXT", "Payment_SentTo INTEGER",
                "Payment_CreatedOn TEXT", "Payment_CreatedBy INTEGER", "GroupMasterID TEXT", "Emp_Name TEXT",
                "Payment_IsActive INTEGER", "Payment_IsSoftDelete INTEGER", "Payment_Notes TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(Payment_ID, StudentID, DatabaseID)");
        table("tbl_PaymentReminderDate", "PaymentReminderDate_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "Payment_ID INTEGER", "ReminderDate TEXT", "UNIQUE(PaymentReminderDate_ID, StudentID, DatabaseID)");

        // -------------------------------------------------------------- fees
        table("tbl_FeeManagement", "ActivityFeeId TEXT", "Student_Id TEXT", "Titles TEXT", "Activity_Notes TEXT",
                "Activity_CreatedOn TEXT", "PostedById TEXT", "SchoolName TEXT", "BranchLogo TEXT",
                "LeafUpdatedDate TEXT", "DueDate TEXT", "CreatedOn TEXT", "Activity_FeeAmount TEXT", "PaidStatus TEXT",
                "Branch_Id TEXT", "ConvienceFee TEXT", "TxnId TEXT", "ORDERID TEXT", "PDFPath TEXT",
                "PaymentActive TEXT", "FeeType TEXT", "IsRead INTEGER DEFAULT 0", "UNIQUE(ActivityFeeId, Student_Id)");
        table("tbl_feeReceipt", "ID TEXT", "StudentID TEXT", "DatabaseID TEXT", "IsCancel INTEGER", "Content TEXT",
                "ReceiptURL TEXT", "CollectedBy TEXT", "LeafUpdatedDate TEXT", "IsDeclined INTEGER",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(ID, StudentID)");
        table("tbl_FeesReminderMaster", "FeesReminderMasterID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "Amount TEXT", "Notes TEXT", "DueDate TEXT", "CreatedOn TEXT", "CreatedBy TEXT", "IsActive INTEGER",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(FeesReminderMasterID, StudentID)");
        table("tbl_FeesRefundDetail", "FeesRefundID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Amount TEXT",
                "Notes TEXT", "RefundURL TEXT", "CreatedOn TEXT", "CreatedBy TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(FeesRefundID, StudentID)");
        table("tblPaymentDetails", "ID INTEGER", "StudentID TEXT", "ActivityFeeId TEXT", "Student_Id TEXT",
                "TxnId TEXT", "ORDERID TEXT", "TXNDATE TEXT", "TXNAMOUNT TEXT", "STATUS TEXT", "RESPCODE TEXT",
                "RESPMSG TEXT", "UNIQUE(ID, StudentID)");

        // -------------------------------------------------------------- exams (section sync)
        table("tbl_Exam", "Exam_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Exam_Name TEXT",
                "Exam_Description TEXT", "Exam_TermID INTEGER", "Exam_TypeID INTEGER", "Exam_CreatedOn TEXT",
                "Exam_CreatedBy TEXT", "Exam_UpdatedOn TEXT", "Exam_IsCancelled INTEGER", "Exam_IsActive INTEGER",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(Exam_ID, StudentID)");
        table("tbl_ExamSubject", "ExamSubject_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "ExamSubject_ExamID INTEGER", "ExamSubject_SubjectID INTEGER", "ExamSubject_ExamDate TEXT",
                "ExamSubject_ExamFromTime TEXT", "ExamSubject_ExamToTime TEXT", "ExamSubject_AttributeID INTEGER",
                "UNIQUE(ExamSubject_ID, StudentID)");
        table("ExamResult", "ExamResult_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ExamResult_ExamID INTEGER",
                "ExamResult_ExamTypeID INTEGER", "ExamResult_TermID INTEGER", "ExamResult_CreatedOn TEXT",
                "ExamResult_CreatedBy TEXT", "ExamResult_IsPublished INTEGER", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(ExamResult_ID, StudentID)");
        table("ExamSubjectResult", "ExamSubjectResult_ID INTEGER", "StudentID TEXT",
                "ExamSubjectResult_ExamResultID INTEGER", "Student_ID INTEGER", "ExamSubjectResult_SubjectID INTEGER",
                "Subject_Name TEXT", "ExamStudentResult_Score TEXT", "ExamSubjectResult_AverageScore TEXT",
                "ExamSubjectResult_MaxScore TEXT", "ExamSubjectResult_MaxMarks TEXT", "Grade TEXT",
                "UNIQUE(ExamSubjectResult_ID, StudentID)");
        table("tbl_ExamTerm", "ExamTerm_ID INTEGER", "StudentID TEXT", "ExamTerm_Name TEXT",
                "UNIQUE(ExamTerm_ID, StudentID)");
        table("tbl_ExamType", "ExamType_ID INTEGER", "StudentID TEXT", "ExamType_Name TEXT",
                "UNIQUE(ExamType_ID, StudentID)");
        table("tbl_ExamOtherSubType", "ExamOtherSubType_ID INTEGER", "StudentID TEXT", "ExamOtherSubType_Name TEXT",
                "UNIQUE(ExamOtherSubType_ID, StudentID)");
        table("tbl_ExamOtherSkills", "ExamOtherSkill_ID INTEGER", "StudentID TEXT", "ExamOtherSkill_SubTypeID INTEGER",
                "ExamOtherSkill_Name TEXT", "UNIQUE(ExamOtherSkill_ID, StudentID)");
        table("tbl_ExamOtherResultSkillDetail", "ExamOtherResultSkill_ID INTEGER", "StudentID TEXT",
                "ExamOtherResult_ID INTEGER", "ExamOtherSkill_ID INTEGER", "Grade TEXT",
                "UNIQUE(ExamOtherResultSkill_ID, StudentID)");
        table("tbl_ExamOtherResultDetail", "ExamOtherResult_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "ExamOtherResult_UniqueID TEXT", "ExamOtherResult_Title TEXT", "ExamOtherResult_ExamID INTEGER",
                "ExamOtherResult_TermID INTEGER", "ExamOtherResult_CreatedOn TEXT", "ExamOtherResult_CreatedBy TEXT",
                "ExamOtherResult_IsPublished INTEGER", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(ExamOtherResult_ID, StudentID)");
        table("tbl_StudentExamResult", "StudentExamResult_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "Student_ID INTEGER", "StudentExamResult_ExamName TEXT", "StudentExamNotes TEXT",
                "StudentExamResultPublishedOn TEXT", "StudentExamResult_PublishedBy TEXT", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(StudentExamResult_ID, StudentID)");
        table("tbl_StudentResultUpload", "StudentResultUpload_ID INTEGER UNIQUE",
                "StudentResultUpload_StudentExamResultID INTEGER", "Student_ID INTEGER",
                "StudentResultUpload_ActualName TEXT", "StudentResultUpload_URL TEXT");
        table("tbl_ExamAttachment", "ExamAttachment_ID INTEGER", "StudentID TEXT", "ExamAttachment_ExamID INTEGER",
                "ExamAttachment_ActualName TEXT", "ExamAttachment_URL TEXT", "ExamAttachment_FileSize TEXT",
                "UNIQUE(ExamAttachment_ID, StudentID)");

        // -------------------------------------------------------------- exams (SyncExamDataCompressed)
        table("tbl_ExamNew", "Exam_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Exam_Name TEXT",
                "Exam_Description TEXT", "Exam_TermID INTEGER", "Exam_TypeID INTEGER", "Exam_CreatedOn TEXT",
                "Exam_CreatedBy TEXT", "Exam_UpdatedOn TEXT", "Exam_IsCancelled INTEGER", "Exam_IsActive INTEGER",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(Exam_ID, StudentID, DatabaseID)");
        table("tbl_ExamSubjectNew", "ExamSubject_ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "ExamSubject_ExamID INTEGER", "ExamSubject_SubjectID INTEGER", "ExamSubject_ExamDate TEXT",
                "ExamSubject_ExamFromTime TEXT", "ExamSubject_ExamToTime TEXT", "ExamSubject_AttributeID INTEGER",
                "UNIQUE(ExamSubject_ID, StudentID, DatabaseID)");
        table("tbl_ExamAttributeMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Name TEXT",
                "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_CoScholasticMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Name TEXT",
                "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_ActivityMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "CoScholasticMasterID INTEGER",
                "Name TEXT", "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_CBSEExamCoscholasticeDetail", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT",
                "ResultMasterID INTEGER", "CoScholasticMasterID INTEGER", "ActivityMasterID INTEGER", "Grade TEXT",
                "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_ScholasticResultMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ExamID INTEGER",
                "ExamName TEXT", "TermID INTEGER", "CreatedOn TEXT", "CreatedBy TEXT", "IsPublished INTEGER",
                "IsCancelled INTEGER", "IsRead INTEGER DEFAULT 0", "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_ScholasticResultDetail", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ResultMasterID INTEGER",
                "SubjectID INTEGER", "AttributeID INTEGER", "Score TEXT", "AverageScore TEXT", "MaxScore TEXT",
                "MaxMarks TEXT", "Grade TEXT", "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_ExamTermMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Name TEXT",
                "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_ExamAttachmentNew", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ExamID INTEGER",
                "ActualName TEXT", "URL TEXT", "FileSize TEXT", "UNIQUE(ID, StudentID, DatabaseID)");
        table("tbl_CBSEExamBatchFileDetail", "SERID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "ExamName TEXT",
                "StudentExamNotes TEXT", "ExamResultPublishedOn TEXT", "PublishedBy TEXT", "FileURL TEXT",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(SERID, StudentID, DatabaseID)");

        // -------------------------------------------------------------- quiz
        table("QuizMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Title TEXT", "Description TEXT",
                "TotalQuestion INTEGER", "CreatedOn TEXT", "CreatedBy TEXT", "Emp_Name TEXT", "UpdatedOn TEXT",
                "IsActive INTEGER", "IsDeleted INTEGER", "IsRead INTEGER DEFAULT 0", "UNIQUE(ID, StudentID)");
        table("QuizDetail", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "QuizMasterID INTEGER",
                "Question TEXT", "Option1 TEXT", "Option2 TEXT", "Option3 TEXT", "Option4 TEXT",
                "CorrectOption INTEGER", "SortOrder INTEGER", "UNIQUE(ID, StudentID)");
        // QuizResultServerId holds the result's key: the local key MessageServerID + StudentID +
        // DatabaseID until the upload is accepted, then the server's result id.
        table("QuizResult", "ID INTEGER PRIMARY KEY AUTOINCREMENT", "QuizResultServerId TEXT", "QuizMasterID INTEGER",
                "StudentID TEXT", "DatabaseID TEXT", "IsQuizStarted INTEGER DEFAULT 0", "QuizStartAppDateTime TEXT",
                "QuizStartDateTime TEXT", "IsQuizCompleted INTEGER DEFAULT 0", "QuizCompleteAppDateTime TEXT",
                "QuizCompleteDateTime TEXT", "QuizCompletionType INTEGER DEFAULT 0", "TotalQuestion INTEGER DEFAULT 0",
                "TotalAttempted INTEGER DEFAULT 0", "TotalCorrectAnswer INTEGER DEFAULT 0", "Percentage TEXT",
                "IsQuizConflicted INTEGER DEFAULT 0", "QuizResultIsSynced INTEGER DEFAULT 0",
                "QuizlastSyncDateTime TEXT");
        // One answer per question of a result: ResultKey is the result's QuizResultServerId value,
        // QuizResultID the question (QuizDetail.ID), as the upload sends it as QuizDetailID.
        table("QuizResultDetail", "ID INTEGER PRIMARY KEY AUTOINCREMENT", "QuisResultDetailServerId INTEGER DEFAULT 0",
                "ResultKey TEXT", "QuizResultID INTEGER", "SelectedOption INTEGER DEFAULT 0", "StudentID TEXT",
                "UNIQUE(ResultKey, QuizResultID)");

        // -------------------------------------------------------------- parent survey
        table("tbl_ParentSurveyMaster", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Title TEXT",
                "Description TEXT", "TotalQuestion INTEGER", "CreatedOn TEXT", "CreatedBy TEXT", "Emp_Name TEXT",
                "UpdatedOn TEXT", "IsActive INTEGER", "IsDeleted INTEGER", "IsRead INTEGER DEFAULT 0", "EndDate TEXT",
                "UNIQUE(ID, StudentID)");
        table("tbl_ParentSurveyDetail", "ID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "Question TEXT",
                "Option1 TEXT", "Option2 TEXT", "Option3 TEXT", "Option4 TEXT", "SortOrder INTEGER",
                "ParentSurveyMasterID INTEGER", "SelectedSessionMasterID TEXT", "UNIQUE(ID, StudentID)");
        // ResultServerId: the local key until the server's result id is known (as for QuizResult).
        table("tbl_ParentSurveyResult", "Id INTEGER PRIMARY KEY AUTOINCREMENT", "ResultServerId TEXT",
                "ParentSurveyId INTEGER", "StudentID TEXT", "DatabaseID TEXT", "IsSurveyStarted INTEGER DEFAULT 0",
                "SurveyStartAppDateTime TEXT", "IsSurveyCompleted INTEGER DEFAULT 0", "SurveyCompleteAppDateTime TEXT",
                "SurveyCompleteDateTime TEXT", "SurveyCompletionType INTEGER DEFAULT 0",
                "TotalQuestion INTEGER DEFAULT 0", "TotalAttempted INTEGER DEFAULT 0",
                "IsParentSurveyConflicted INTEGER DEFAULT 0", "IsSynced INTEGER DEFAULT 0", "lastSyncDateTime TEXT");
        // ResultKey: the key the answers were saved under; ResultServerId: the server's result id;
        // SurveyResultId: the question (tbl_ParentSurveyDetail.ID), uploaded as ParentSurveyDetailID.
        table("tbl_ParentSurveyResultDetail", "ResultDetailId INTEGER PRIMARY KEY AUTOINCREMENT",
                "ResultDetailServerId INTEGER DEFAULT 0", "ResultKey TEXT", "ResultServerId TEXT",
                "SurveyResultId INTEGER", "selectedOption INTEGER DEFAULT 0", "StudentID TEXT");

        // -------------------------------------------------------------- gallery
        table("tbl_Gallary", "GallaryID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "GallaryName TEXT",
                "GallaryImage TEXT", "GallaryCreatedOn TEXT", "Gallary_BranchID INTEGER", "PostedBy TEXT",
                "PostedById INTEGER", "SchoolName TEXT", "SchoolID INTEGER", "GalleryDescription TEXT",
                "BranchLogo TEXT", "Branch_Id TEXT", "createdDate TEXT", "createdTime TEXT", "TargetTable TEXT",
                "LeafUpdatedDate TEXT", "RootID INTEGER", "IsActive INTEGER", "GallaryClass_ClubHouseID INTEGER",
                "GallaryClass_GroupID INTEGER", "GallaryImageLocal TEXT", "IsDownloaded INTEGER DEFAULT 0",
                "TotalLikes INTEGER DEFAULT 0", "TotalComments INTEGER DEFAULT 0", "IsRead INTEGER DEFAULT 0",
                "UNIQUE(GallaryID, StudentID)");
        table("tbl_GallaryImages", "GallaryDetailID INTEGER", "StudentID TEXT", "DatabaseID TEXT", "GallaryID INTEGER",
                "GallaryImage TEXT", "GallaryImageCompress TEXT", "GallaryDetailCreatedOn TEXT", "IsActive INTEGER",
                "GallaryImageCompressLocal TEXT", "TotalLike INTEGER DEFAULT 0", "TotalComment INTEGER DEFAULT 0",
                "IsRead INTEGER DEFAULT 0", "UNIQUE(GallaryDetailID, StudentID)");
        table("tbl_GalleryLikes", "ID INTEGER", "GalleryMasterID INTEGER", "StudentMasterID INTEGER",
                "StudentName TEXT", "EnrollmentNo TEXT", "DatabaseID TEXT", "UpdatedDate TEXT",
                "IsSoftDelete INTEGER DEFAULT 0", "UNIQUE(GalleryMasterID, StudentMasterID, DatabaseID)");
        table("tbl_GalleryDetailLikes", "ID INTEGER", "GalleryDetailID INTEGER", "StudentMasterID INTEGER",
                "StudentName TEXT", "EnrollmentNo TEXT", "DatabaseID TEXT", "UpdatedDate TEXT",
                "IsSoftDelete INTEGER DEFAULT 0", "UNIQUE(GalleryDetailID, StudentMasterID, DatabaseID)");
        table("tbl_GalleryComments", "ID INTEGER", "GalleryMasterID INTEGER", "StudentMasterID INTEGER",
                "StudentName TEXT", "EnrollmentNo TEXT", "DatabaseID TEXT", "Comment TEXT", "CreatedDate TEXT",
                "IsSoftDelete INTEGER DEFAULT 0", "UNIQUE(ID, DatabaseID)");
        table("tbl_GalleryDetailComments", "ID INTEGER", "GalleryDetailID INTEGER", "StudentMasterID INTEGER",
                "StudentName TEXT", "EnrollmentNo TEXT", "DatabaseID TEXT", "Comment TEXT", "CreatedDate TEXT",
                "IsSoftDelete INTEGER DEFAULT 0", "UNIQUE(ID, DatabaseID)");
        table("tbl_GalleryLikeComments", "GalleryMasterID INTEGER", "DatabaseID TEXT", "TotalLikes INTEGER",
                "TotalComments INTEGER", "LikeID INTEGER", "CommentID INTEGER", "UNIQUE(GalleryMasterID, DatabaseID)");
        table("tbl_GalleryDetailLikeComments", "GalleryDetailID INTEGER", "DatabaseID TEXT", "TotalLikes INTEGER",
                "TotalComments INTEGER", "LikeID INTEGER", "CommentID INTEGER", "UNIQUE(GalleryDetailID, DatabaseID)");
    }

    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context.getApplicationContext();
        synchronized (DatabaseHelper.class) {
            // One helper per application; a new Application (as each Robolectric test has) gets its own.
            if (sharedHelper == null || sharedHelper.context != this.context) {
                sharedHelper = new OpenHelper(this.context);
            }
        }
    }

    /**
     * The shared database. Opening it creates or upgrades the schema.
     */
    public SQLiteDatabase getWritableDatabase() {
        return sharedHelper.getWritableDatabase();
    }

    private SQLiteDatabase db() {
        return sharedHelper.getWritableDatabase();
    }

    // ==================================================================================== schema

    private static void table(String name, String... definitions) {
        TABLES.put(name, definitions);
        Set<String> columns = new HashSet<>();
        for (String definition : definitions) {
            if (!definition.startsWith("UNIQUE")) {
                columns.add(definition.substring(0, definition.indexOf(' ')));
            }
        }
        COLUMNS.put(name, columns);
    }

    private static void createSchema(SQLiteDatabase db) {
        for (Map.Entry<String, String[]> entry : TABLES.entrySet()) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + entry.getKey() + " (" + join(", ", Arrays.asList(entry.getValue())) + ")");
        }
        db.execSQL("CREATE VIEW IF NOT EXISTS " + VIEW_WALL_POST + " AS " + WallViews.wallPostSql());
        db.execSQL("CREATE VIEW IF NOT EXISTS " + VIEW_EVENT_BY_DATE + " AS " + WallViews.eventByDateSql());
    }

    private static void dropSchema(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS " + VIEW_WALL_POST);
        db.execSQL("DROP VIEW IF EXISTS " + VIEW_EVENT_BY_DATE);
        for (String table : TABLES.keySet()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        private final Context context;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
            setWriteAheadLoggingEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createSchema(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Everything here comes from the server again on the next sync; only the login and
            // the local results would be lost, and version 1 is the first schema.
            dropSchema(db);
            createSchema(db);
        }
    }

    // ==================================================================================== helpers

    private static String join(String separator, List<String> parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /** A selection argument: SQLite refuses null bind values, and no stored id is null text. */
    private static String arg(String value) {
        return value == null ? "" : value;
    }

    private static String[] args(String... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = arg(values[i]);
        }
        return result;
    }

    /**
     * The model's server fields (its Gson keys) that the table has a column for. Booleans are
     * stored as 1/0; nested lists and objects are not columns and are left out.
     */
    private static ContentValues toValues(String table, Object model) {
        ContentValues values = new ContentValues();
        if (model == null) {
            return values;
        }
        Set<String> columns = COLUMNS.get(table);
        JsonElement tree = GSON.toJsonTree(model);
        if (!tree.isJsonObject()) {
            return values;
        }
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
            if (!columns.contains(entry.getKey()) || !entry.getValue().isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) {
                values.put(entry.getKey(), value.getAsBoolean() ? 1 : 0);
            } else {
                values.put(entry.getKey(), value.getAsString());
            }
        }
        return values;
    }

    /**
     * Updates the row whose key columns equal the values' ones, or inserts it when there is none.
     * Columns the values do not name (read flags, local paths, counters) keep what they hold.
     * Returns 1 when a row was written, 0 otherwise.
     */
    private static int upsert(SQLiteDatabase db, String table, ContentValues values, String... keyColumns) {
        if (values.size() == 0) {
            return 0;
        }
        StringBuilder where = new StringBuilder();
        String[] whereArgs = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            Object key = values.get(keyColumns[i]);
            if (key == null) {
                return db.insert(table, null, values) == -1 ? 0 : 1;
            }
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(keyColumns[i]).append(" = ?");
            whereArgs[i] = key.toString();
        }
        if (db.update(table, values, where.toString(), whereArgs) > 0) {
            return 1;
        }
        return db.insert(table, null, values) == -1 ? 0 : 1;
    }

    /**
     * Upserts every model of the list into the table, with the given local columns added to each
     * row, in one transaction. Returns the number of rows written.
     */
    private int saveRows(String table, List<?> rows, ContentValues local, String... keyColumns) {
        if (rows == null || rows.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object row : rows) {
                ContentValues values = toValues(table, row);
                if (local != null) {
                    values.putAll(local);
                }
                count += upsert(db, table, values, keyColumns);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "save " + table, e);
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private static ContentValues local(String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i + 1 < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return values;
    }

    private Cursor query(String sql, String... selectionArgs) {
        try {
            return db().rawQuery(sql, args(selectionArgs));
        } catch (Exception e) {
            Log.e(TAG, "query failed: " + sql, e);
            return null;
        }
    }

    private int update(String table, ContentValues values, String where, String... whereArgs) {
        try {
            return db().update(table, values, where, args(whereArgs));
        } catch (Exception e) {
            Log.e(TAG, "update " + table, e);
            return 0;
        }
    }

    private int delete(String table, String where, String... whereArgs) {
        try {
            return db().delete(table, where, where == null ? null : args(whereArgs));
        } catch (Exception e) {
            Log.e(TAG, "delete " + table, e);
            return 0;
        }
    }

    /** The first column of the first row as text, or null. */
    private String queryString(String sql, String... selectionArgs) {
        Cursor cursor = query(sql, selectionArgs);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    private static ContentValues readFlag() {
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        return values;
    }

    /** Marks the unread rows matching the filter read; returns how many changed. */
    private int markRead(String table, String where, String... whereArgs) {
        return update(table, readFlag(), "IFNULL(IsRead, 0) = 0 AND " + where, whereArgs);
    }

    /** An open-ended loader over this database; the cursor is queried off the main thread. */
    private Loader<Cursor> cursorLoader(final String sql, final String... selectionArgs) {
        return new QueryLoader(context, this, sql, args(selectionArgs));
    }

    private static class QueryLoader extends AsyncTaskLoader<Cursor> {

        private final DatabaseHelper helper;
        private final String sql;
        private final String[] selectionArgs;
        private Cursor cursor;

        QueryLoader(Context context, DatabaseHelper helper, String sql, String[] selectionArgs) {
            super(context);
            this.helper = helper;
            this.sql = sql;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor result = helper.query(sql, selectionArgs);
            if (result != null) {
                // Fills the window now, on the loader thread.
                result.getCount();
            }
            return result;
        }

        @Override
        public void deliverResult(Cursor data) {
            if (isReset()) {
                if (data != null) {
                    data.close();
                }
                return;
            }
            Cursor old = cursor;
            cursor = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (old != null && old != data && !old.isClosed()) {
                old.close();
            }
        }

        @Override
        protected void onStartLoading() {
            if (cursor != null) {
                deliverResult(cursor);
            }
            if (takeContentChanged() || cursor == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        public void onCanceled(Cursor data) {
            if (data != null && !data.isClosed()) {
                data.close();
            }
        }

        @Override
        protected void onReset() {
            super.onReset();
            onStopLoading();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
    }

    // ==================================================================================== sync bookkeeping

    /** Tables a data reset keeps: the stored login, the children and the search history. */
    private static final Set<String> KEPT_ON_RESET = new HashSet<>(Arrays.asList(
            "tbl_Parent", "tbl_Students", "tbl_searchHistory"));

    /**
     * Deletes the synced data of the student, or of everyone when studentId is empty. The login
     * and the children stay, so the sync that follows can log in and pull everything again.
     */
    public void clearAllData(String studentId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String table : TABLES.keySet()) {
                if (KEPT_ON_RESET.contains(table)) {
                    continue;
                }
                if (studentId == null || studentId.trim().length() == 0) {
                    db.delete(table, null, null);
                } else {
                    String column = studentColumn(table);
                    if (column != null) {
                        db.delete(table, column + " = ?", new String[]{studentId});
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "clearAllData", e);
        } finally {
            db.endTransaction();
        }
    }

    /** The column holding the student a row belongs to, or null for shared rows. */
    private static String studentColumn(String table) {
        Set<String> columns = COLUMNS.get(table);
        for (String column : new String[]{"StudentID", "Student_Id", "Student_ID"}) {
            if (columns.contains(column)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Finishes a server reset after clearAllData: no section keeps a last-sync date, so the
     * restarted pass pulls everything, and the reset is no longer pending.
     */
    public void resetDatabase() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("tbl_LastSyncDateTime", null, null);
            ContentValues values = new ContentValues();
            values.putNull("LastSyncDate");
            db.update("tbl_Students", values, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "resetDatabase", e);
        } finally {
            db.endTransaction();
        }
        UserSession.getInstance(context).setResetFlag(0);
    }

    /**
     * With syncing switched off, everything synced is dropped, last-sync dates included, so the
     * next pass pulls everything.
     */
    public void clearSyncTables() {
        clearAllData("");
        resetDatabase();
    }

    /** True while a server reset is wiping the data (read back through UserSession.getResetFlag). */
    public void setResetPending(boolean pending) {
        UserSession.getInstance(context).setResetFlag(pending ? 1 : 0);
    }

    /** Whether the device runs its syncs normally; false while a stored login is being replayed. */
    public void setSyncActive(boolean active) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean("SyncActive", active).apply();
    }

    /**
     * The server's last-sync date stored for the section key, exactly as it was received, or null.
     */
    public String getLastSyncDate(String studentId, String databaseId, String key) {
        return queryString("SELECT LastSyncDate FROM tbl_LastSyncDateTime WHERE StudentID = ? AND DatabaseID = ?"
                + " AND TableName = ?", studentId, databaseId, key);
    }

    /** Stores the section key's last-sync date for the student and database. */
    public void saveLastSync(String lastSyncDate, String key, String studentId, String databaseId) {
        ContentValues values = local("StudentID", arg(studentId), "DatabaseID", arg(databaseId), "TableName", arg(key),
                "LastSyncDate", lastSyncDate);
        try {
            upsert(db(), "tbl_LastSyncDateTime", values, "StudentID", "DatabaseID", "TableName");
        } catch (Exception e) {
            Log.e(TAG, "saveLastSync", e);
        }
    }

    /**
     * [0] the date of the student's last combined sync (null before the first), [1] the student's
     * DatabaseID (null when the student is unknown).
     */
    public String[] getLastSyncInfo(String studentId) {
        String[] info = new String[2];
        Cursor cursor = query("SELECT LastSyncDate, DatabaseID FROM tbl_Students WHERE StudentServer_ID = ?", studentId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info[0] = cursor.getString(0);
                info[1] = cursor.getString(1);
            }
            cursor.close();
        }
        return info;
    }

    /** Records the combined sync's date and the student's database id. */
    public void saveSyncInfo(String lastSyncDate, String studentId, int databaseId) {
        ContentValues values = new ContentValues();
        values.put("StudentServer_ID", arg(studentId));
        values.put("LastSyncDate", lastSyncDate);
        values.put("DatabaseID", "" + databaseId);
        try {
            upsert(db(), "tbl_Students", values, "StudentServer_ID");
        } catch (Exception e) {
            Log.e(TAG, "saveSyncInfo", e);
        }
    }

    // ==================================================================================== parent and students

    /**
     * The Parent_ID of the login, stored (or its password refreshed) so that the sync can replay
     * the login later.
     */
    public int getParentId(String loginId, String password) {
        SQLiteDatabase db = db();
        int parentId = 0;
        Cursor cursor = query("SELECT Parent_ID FROM tbl_Parent WHERE Pareent_LoginID = ?", loginId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                parentId = cursor.getInt(0);
            }
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("Pareent_LoginID", arg(loginId));
        values.put("Pareent_Password", password);
        try {
            if (parentId > 0) {
                db.update("tbl_Parent", values, "Parent_ID = ?", new String[]{"" + parentId});
            } else {
                parentId = (int) db.insert("tbl_Parent", null, values);
            }
        } catch (Exception e) {
            Log.e(TAG, "getParentId", e);
        }
        return Math.max(parentId, 0);
    }

    /** The stored logins, the latest first. */
    public Cursor getParentLoginCursor() {
        return query("SELECT Parent_ID, Pareent_LoginID, Pareent_Password FROM tbl_Parent ORDER BY Parent_ID DESC");
    }

    /** Keeps the stored login valid after the password was changed on the server. */
    public int updateParentPassword(String loginId, String newPassword) {
        ContentValues values = new ContentValues();
        values.put("Pareent_Password", newPassword);
        return update("tbl_Parent", values, "Pareent_LoginID = ?", loginId);
    }

    /**
     * Stores a child from the login response under the parent. isDefault marks the selected child;
     * the parent's other children are then not default any more.
     */
    public void saveStudentDetails(StudentDetails student, boolean isDefault, int parentId) {
        if (student == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("StudentServer_ID", student.getStudent_ID());
        values.put("Parent_ID", parentId);
        values.put("DatabaseID", "" + student.getDatabaseID());
        values.put("Student_FirstName", student.Student_FirstName);
        values.put("Student_Gender", student.Student_Gender);
        values.put("Student_DOB", student.Student_DOB);
        values.put("Class_Name", student.Class_Name);
        values.put("Student_BranchID", student.Student_BranchID);
        values.put("Student_SchoolID", student.Student_SchoolID);
        values.put("Branch_Name", student.getBranch_Name());
        values.put("SchoolLogo", student.SchoolLogo);
        values.put("BranchLogo", student.BranchLogo);
        values.put("isImageExist", student.isImageExist ? 1 : 0);
        values.put("isDefault", isDefault ? 1 : 0);
        db.beginTransaction();
        try {
            if (isDefault) {
                ContentValues notDefault = new ContentValues();
                notDefault.put("isDefault", 0);
                db.update("tbl_Students", notDefault, "Parent_ID = ?", new String[]{"" + parentId});
            }
            upsert(db, "tbl_Students", values, "StudentServer_ID");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveStudentDetails", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Applies the server's settings row to the student: picture, name, active and deleted flags,
     * premium branch. Returns the rows updated.
     */
    public int saveStudentInfoRecord(String studentId, String profilePicture, String studentName, boolean isActive,
                                     boolean isSoftDelete, boolean isPremium) {
        ContentValues values = new ContentValues();
        if (profilePicture != null && profilePicture.trim().length() > 0) {
            values.put("serverImagePath", profilePicture);
            values.put("isImageExist", 1);
        }
        if (studentName != null && studentName.trim().length() > 0) {
            values.put("Student_FirstName", studentName);
        }
        values.put("isActive", isActive ? 1 : 0);
        values.put("StudentSoftDelete", isSoftDelete ? 1 : 0);
        values.put("IsPremium", isPremium ? 1 : 0);
        return update("tbl_Students", values, "StudentServer_ID = ?", studentId);
    }

    public void updateProfilePicture(String studentId, String path, boolean isImageExist) {
        ContentValues values = new ContentValues();
        values.put("serverImagePath", path);
        values.put("isImageExist", isImageExist ? 1 : 0);
        update("tbl_Students", values, "StudentServer_ID = ?", studentId);
    }

    /** Makes the child the parent's default; its siblings stop being default. */
    public void setDefaultStudent(String studentId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE tbl_Students SET isDefault = CASE WHEN StudentServer_ID = ? THEN 1 ELSE 0 END"
                    + " WHERE Parent_ID = (SELECT Parent_ID FROM tbl_Students WHERE StudentServer_ID = ?)",
                    args(studentId, studentId));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "setDefaultStudent", e);
        } finally {
            db.endTransaction();
        }
    }

    /** Removes a child the school deleted, with everything synced for it. */
    public void deleteStudent(String studentId) {
        if (studentId == null || studentId.trim().length() == 0) {
            return;
        }
        clearAllData(studentId);
        delete("tbl_Students", "StudentServer_ID = ?", studentId);
    }

    /**
     * The child's row (0 or 1) with StudentUID from its synced info. Every tbl_Students column is
     * included: Student_FirstName, DatabaseID, isActive, StudentSoftDelete, serverImagePath,
     * Student_BranchID, ...
     */
    public Cursor getStudent(String studentId) {
        return query("SELECT s.*, i.StudentUID FROM tbl_Students s LEFT JOIN tbl_StudentInfo i"
                + " ON i.Student_ID = s.StudentServer_ID WHERE s.StudentServer_ID = ?", studentId);
    }

    /**
     * The child's personal and school details (0 or 1 row): Student_FirstName, Student_Gender,
     * Student_DOB, Class_Name, Branch_Name, StudentUID, Student_FatherName, Student_MotherName,
     * Student_Address, Student_PrimaryEmailID, Student_PrimaryMobileNo.
     */
    public Cursor getStudentProfile(String studentId) {
        return query("SELECT s.Student_FirstName, s.Student_Gender, s.Student_DOB, s.Class_Name, s.Branch_Name, i.StudentUID,"
                + " i.Student_FatherName, i.Student_MotherName, i.Student_Address, i.Student_PrimaryEmailID,"
                + " i.Student_PrimaryMobileNo FROM tbl_Students s LEFT JOIN tbl_StudentInfo i ON i.Student_ID = s.StudentServer_ID"
                + " WHERE s.StudentServer_ID = ?", studentId);
    }

    /** The parent's children, in the order they were stored. */
    public Cursor getStudents(int parentId) {
        return query("SELECT * FROM tbl_Students WHERE Parent_ID = ? ORDER BY rowid", "" + parentId);
    }

    /** StudentName from the student's settings row. */
    public Cursor getStudentName(int studentId) {
        return query("SELECT StudentName FROM tbl_StudentSettings WHERE StudentID = ?", "" + studentId);
    }

    /** The payment gateway settings of the student's school, from the student's settings row. */
    public Cursor getPaymentConfig(String studentId) {
        return query("SELECT Payment_Mid, Payment_CHANNELID, Payment_INDUSTRYTYPE_ID, Payment_MerchantKey,"
                + " Payment_WEBSITE, Payment_Theme, IFNULL(GatewayType, 0) AS GatewayType,"
                + " IFNULL(PaymentActive, 0) AS PaymentActive FROM tbl_StudentSettings WHERE StudentID = ?", studentId);
    }

    /** The student's branch id (Student_BranchID), 0 when unknown. */
    public int getBranchMasterId(String studentId) {
        String value = queryString("SELECT Student_BranchID FROM tbl_Students WHERE StudentServer_ID = ?", studentId);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** [0] the branch's logo URL; null when the branch is unknown. */
    public String[] getBranchInfo(String branchId) {
        String[] info = null;
        Cursor cursor = query("SELECT BranchLogo FROM tbl_SchoolLogo WHERE Branch_Id = ?", branchId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = new String[]{cursor.getString(0)};
            }
            cursor.close();
        }
        return info;
    }

    /**
     * The student's school (Branch_Name, BranchLogo) and the student's contact details
     * (Student_PrimaryEmailID, Student_PrimaryMobileNo), as the payment screen prefills them.
     */
    public Cursor getStudentBranchInfo(String studentId) {
        return query("SELECT s.Branch_Name, COALESCE(l.BranchLogo, s.BranchLogo) AS BranchLogo,"
                + " i.Student_PrimaryEmailID, i.Student_PrimaryMobileNo FROM tbl_Students s"
                + " LEFT JOIN tbl_SchoolLogo l ON l.Branch_Id = s.Student_BranchID"
                + " LEFT JOIN tbl_StudentInfo i ON i.Student_ID = s.StudentServer_ID WHERE s.StudentServer_ID = ?",
                studentId);
    }

    /** The branch (0 or 1 row): Branch_Name, BranchLogo and its contact details. */
    public Cursor getBranchDetails(String branchId) {
        return query("SELECT COALESCE(c.Branch_Name, (SELECT Branch_Name FROM tbl_Students WHERE Student_BranchID = ?"
                + " LIMIT 1)) AS Branch_Name, l.BranchLogo, c.Branch_Address, c.Branch_ContactNo, c.Branch_EmailID,"
                + " c.Branch_Website FROM (SELECT ? AS Branch_Id) b LEFT JOIN tbl_SchoolLogo l ON l.Branch_Id = b.Branch_Id"
                + " LEFT JOIN (SELECT * FROM tbl_Contactus WHERE Branch_Id = ? LIMIT 1) c ON c.Branch_Id = b.Branch_Id"
                + " WHERE l.Branch_Id IS NOT NULL OR c.Branch_Id IS NOT NULL", branchId, branchId, branchId);
    }

    /**
     * S3 upload settings of the student's school: PoolID, PoolRegion, BucketRegion and the two
     * bucket columns named by the arguments (StudentBucket, StudentBucketCompress).
     */
    public Cursor getStudentBucket(String bucketColumn, String compressColumn, String studentId, String databaseId) {
        Set<String> columns = COLUMNS.get("tbl_S3bucket");
        if (!columns.contains(bucketColumn) || !columns.contains(compressColumn)) {
            return null;
        }
        return query("SELECT PoolID, PoolRegion, BucketRegion, " + bucketColumn + ", " + compressColumn
                + " FROM tbl_S3bucket WHERE StudentID = ? AND DatabaseID = ?", studentId, databaseId);
    }

    /** One configuration value of the student's school, in a column named as the setting. */
    public Cursor getSetting(String settingName, String studentId, String databaseId) {
        if (!COLUMNS.get("tbl_ConfigData").contains(settingName) || settingName.equals("StudentID")
                || settingName.equals("DatabaseID")) {
            return null;
        }
        return query("SELECT " + settingName + " FROM tbl_ConfigData WHERE StudentID = ? AND DatabaseID = ?",
                studentId, databaseId);
    }

    /** The school's configuration from the master data; nothing is stored when it is absent. */
    public void saveConfigData(ConfigData configData, String studentId, String databaseId) {
        if (configData == null) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues keys = local("StudentID", arg(studentId), "DatabaseID", arg(databaseId));
        db.beginTransaction();
        try {
            ContentValues config = toValues("tbl_ConfigData", configData);
            config.putAll(keys);
            upsert(db, "tbl_ConfigData", config, "StudentID", "DatabaseID");
            ContentValues bucket = toValues("tbl_S3bucket", configData);
            bucket.putAll(keys);
            upsert(db, "tbl_S3bucket", bucket, "StudentID", "DatabaseID");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveConfigData", e);
        } finally {
            db.endTransaction();
        }
    }

    public int saveStudentSettings(ArrayList<com.valtaren.model.sync.StudentSettings> settings, String studentId) {
        return saveRows("tbl_StudentSettings", settings, local("StudentID", arg(studentId)), "StudentID");
    }

    public int saveStudentBasicInfo(ArrayList<com.valtaren.model.sync.StudentInfo> students) {
        return saveRows("tbl_StudentInfo", students, null, "Student_ID");
    }

    public int saveContactUs(ArrayList<com.valtaren.model.sync.ContactUs> contacts, String studentId) {
        return saveRows("tbl_Contactus", contacts, local("StudentID", arg(studentId)), "StudentID", "Branch_Id");
    }

    public int saveSchoolLogos(ArrayList<com.valtaren.model.sync.SchoolLogo> logos) {
        return saveRows("tbl_SchoolLogo", logos, null, "Branch_Id");
    }

    public int saveEmployeeInfo(ArrayList<com.valtaren.model.sync.EmployeeInfo> employees, String studentId) {
        return saveRows("tbl_EmployeeInfo", employees, local("StudentID", arg(studentId)), "E_EmpID");
    }

    /** The student's teachers and the subjects they take (EmpAssociationDetail). */
    public int saveTeacherInfo(ArrayList<com.valtaren.model.sync.TeacherInfo> teachers, String studentId) {
        return saveRows("tbl_EmpAssociation", teachers, local("StudentID", arg(studentId)), "EmpAssociation_ID",
                "StudentID");
    }

    /** The branches' premium features; exam results need one of them. */
    public int saveBranchAssociations(ArrayList<com.valtaren.model.sync.BranchAssociation> features) {
        return saveRows("tbl_BranchAssociation", features, null, "Branch_Id", "PremiumFeatureID");
    }

    /** True when the branch has an active premium feature (exam results are a premium feature). */
    public boolean isExamResultEnabled(String branchId) {
        String count = queryString("SELECT COUNT(*) FROM tbl_BranchAssociation WHERE Branch_Id = ? AND IFNULL(IsActive, 0) = 1",
                branchId);
        return count != null && !count.equals("0");
    }

    // ==================================================================================== menus

    public int saveMenus(ArrayList<com.valtaren.model.sync.Menu> menus, String studentId) {
        return saveRows("tbl_Menu", menus, local("StudentID", arg(studentId)), "StudentID", "MenuID");
    }

    /** The student's menu row (0 or 1) with MenuIsActive (1 = the feature is on). */
    public Cursor getMenuStatus(String studentId, String menuId) {
        return query("SELECT MenuID, MenuName, IFNULL(MenuIsActive, 0) AS MenuIsActive FROM tbl_Menu"
                + " WHERE StudentID = ? AND MenuID = ?", studentId, menuId);
    }

    /** The student's active menus (MenuID). */
    public Cursor getMenus(String studentId) {
        return query("SELECT MenuID, MenuName FROM tbl_Menu WHERE StudentID = ? AND MenuIsActive = 1 ORDER BY MenuID",
                studentId);
    }

    // ==================================================================================== search history

    /** Remembers a search; a repeated keyword only gets the new date. */
    public void saveSearchKeyword(String keyword, String date) {
        if (keyword == null || keyword.trim().length() == 0) {
            return;
        }
        ContentValues values = local("searchKeyword", keyword.trim(), "searchDate", date);
        try {
            upsert(db(), "tbl_searchHistory", values, "searchKeyword");
        } catch (Exception e) {
            Log.e(TAG, "saveSearchKeyword", e);
        }
    }

    /** The remembered searches, newest first, with the _id a CursorAdapter needs. */
    public Cursor getSearchKeywords() {
        return query("SELECT _id, searchKeyword, searchDate FROM tbl_searchHistory ORDER BY searchDate DESC, _id DESC");
    }

    // ==================================================================================== ETA

    /** Stores a vehicle ETA push. */
    public void saveEta(String studentMasterId, String topic, String suggestionDate, String duration, String messageType,
                        String time, String message, String studentId) {
        ContentValues values = local("StudentMID", studentMasterId, "topic", topic, "suggestionDate", suggestionDate,
                "Duration", duration, "MessageType", messageType, "Time", time, "message", message, "StudentID", studentId);
        try {
            db().insert("tbl_ETA", null, values);
        } catch (Exception e) {
            Log.e(TAG, "saveEta", e);
        }
    }

    // ==================================================================================== sync saves

    public int saveMessages(ArrayList<Message> messages, String studentId) {
        return saveRows("tbl_Messages", messages, local("StudentID", arg(studentId)), "MessageID", "StudentID");
    }

    /** Leave applications, special requests and parent messages. */
    public int saveParentReplies(ArrayList<com.valtaren.model.sync.ParentReply> replies, String studentId) {
        return saveRows("tbl_ParentReply", replies, local("StudentID", arg(studentId)), "ParentMessage_ID", "StudentID");
    }

    /** Message attachments; type is the kind of file ("image"). */
    public int saveAttachments(ArrayList<Attachment> attachments, String type) {
        return saveRows("tbl_Attachment", attachments, local("AttachmentType", arg(type)), "SchoolAttachment_ID",
                "AttachmentType");
    }

    /** Which employee each parent message went to. */
    public int saveParentMessageEmp(ArrayList<com.valtaren.model.sync.ParentMessageEmp> recipients) {
        return saveRows("ParentMessageEmpID", recipients, null, "ParentMessage_UniqueID");
    }

    public int saveParentMessageAttachments(ArrayList<com.valtaren.model.sync.ParentMessageAttachment> attachments,
                                            String studentId) {
        return saveRows("tbl_ParentMessageAttachment", attachments, local("StudentID", arg(studentId)),
                "ParentMessageAttachment_ID", "StudentID");
    }

    /** Attendance notes and request updates (MessageQueue). */
    public int saveMessageQueue(ArrayList<MessageQueue> queue, String studentId) {
        return saveRows("tbl_MessageQueue", queue, local("StudentID", arg(studentId)), "MessageQueue_ID", "StudentID");
    }

    public int saveAttendance(ArrayList<com.valtaren.model.sync.Attendance> attendance, String studentId) {
        return saveRows("tbl_Attendance", attendance, local("StudentID", arg(studentId)), "Attendance_ID", "StudentID");
    }

    /** Events carry their own StudentID. */
    public int saveEvents(ArrayList<Event> events) {
        return saveRows("tbl_Event", events, null, "Event_ID", "StudentID");
    }

    public int saveHolidays(ArrayList<HolidayMaster> holidays, String studentId) {
        return saveRows("HolidayMaster", holidays, local("StudentID", arg(studentId)), "Holiday_ID", "StudentID");
    }

    public int saveTimeTables(ArrayList<TimeTable> timeTables, String studentId, String databaseId) {
        return saveRows("tbl_TimeTable", timeTables, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "TimeTable_ID", "StudentID");
    }

    public int saveSubjects(ArrayList<com.valtaren.model.sync.Subject> subjects, String studentId) {
        return saveRows("tbl_Subject", subjects, local("StudentID", arg(studentId)), "Subject_ID", "StudentID");
    }

    public int savePeriods(ArrayList<com.valtaren.model.sync.Period> periods, String studentId) {
        return saveRows("tbl_Period", periods, local("StudentID", arg(studentId)), "Period_ID", "StudentID");
    }

    /** The server always sends the full list of day-offs, so the old ones go first. */
    public void clearTimeTableDayOffs(String studentId) {
        delete("tbl_timeTableDayOff", "StudentID = ?", studentId);
    }

    public int saveTimeTableDayOffs(ArrayList<com.valtaren.model.sync.TimeTableDayOff> dayOffs, String studentId) {
        return saveRows("tbl_timeTableDayOff", dayOffs, local("StudentID", arg(studentId)), "DayOff_ID", "StudentID");
    }

    /** Publication state of the timetable; a published one is the Time Table wall card. */
    public int saveTimeTableStatus(ArrayList<com.valtaren.model.sync.TimeTableStatus> statuses, String studentId) {
        return saveRows("tbl_TimeTableMaster", statuses, local("StudentID", arg(studentId)), "TimeTableMaster_ID",
                "StudentID");
    }

    /** Study planner rows carry their own Student_ID. */
    public int saveStudyPlanners(ArrayList<com.valtaren.model.sync.StudyPlanner> planners) {
        return saveRows("tbl_StudyPlanner", planners, null, "StudyPlanner_ID");
    }

    public int saveUpcomingTests(ArrayList<com.valtaren.model.sync.UpcomingTest> tests, String studentId) {
        return saveRows("tbl_UpcomingTest", tests, local("StudentID", arg(studentId)), "UpcomingTest_ID", "StudentID");
    }

    public int saveResultsAndGrades(ArrayList<com.valtaren.model.sync.ResultsAndGrades> results, String studentId) {
        return saveRows("tbl_ResultsAndGrades", results, local("StudentID", arg(studentId)), "Result_ID", "StudentID");
    }

    public int saveGradeGridData(ArrayList<com.valtaren.model.sync.GradeGridData> grades, String studentId) {
        return saveRows("tbl_GradeTestGridData", grades, local("StudentID", arg(studentId)), "GradeGrid_ID", "StudentID");
    }

    /** Transfer certificates. */
    public int saveStudentMigrations(ArrayList<StudentMigration> migrations, String studentId) {
        return saveRows("tbl_StudentMigration", migrations, local("StudentID", arg(studentId)), "StudentTC_ID",
                "StudentID");
    }

    public int saveClubs(ArrayList<com.valtaren.model.sync.Club> clubs, String studentId, String databaseId) {
        return saveRows("tbl_Club", clubs, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)), "ClubID",
                "StudentID");
    }

    /** The student's club/house memberships. */
    public int saveClubClasses(ArrayList<com.valtaren.model.sync.ClubClass> memberships, String studentId,
                               String databaseId) {
        return saveRows("tbl_ClubClass", memberships, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "ClubStudentID", "StudentID");
    }

    public int saveGroupMasters(ArrayList<com.valtaren.model.sync.GroupMaster> groups) {
        return saveRows("tbl_GroupMaster", groups, null, "GroupMasterID");
    }

    /** The student's group memberships. */
    public int saveStudentGroups(ArrayList<com.valtaren.model.sync.StudentGroup> memberships, String studentId,
                                 String databaseId) {
        return saveRows("tbl_StudentGroup", memberships, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "GroupStudentID", "StudentID");
    }

    /** Transport routes of the student's clubs. */
    public int saveGpsClubData(ArrayList<com.valtaren.model.sync.GpsClubData> routes, String studentId,
                               String databaseId) {
        return saveRows("tbl_GpsClubData", routes, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "RouteID", "StudentID");
    }

    public int saveAdvertisements(ArrayList<Advertisement> advertisements, String studentId) {
        return saveRows("tbl_Advertisement", advertisements, local("StudentID", arg(studentId)), "Advt_ID", "StudentID");
    }

    public int saveAdvertisementAttachments(ArrayList<com.valtaren.model.sync.AdvertisementAttachment> attachments,
                                            String studentId) {
        return saveRows("AdvertisementAttachment", attachments, local("StudentID", arg(studentId)), "AdvtAttach_ID",
                "StudentID");
    }

    /**
     * Where the advert's downloaded logo and banner are kept. Note the order: the paths are logo
     * then image, the flags image then logo, as the sync passes them.
     */
    public void saveAdvertisementFiles(String studentId, String advertisementId, String logoPath, String imagePath,
                                       boolean imageDownloaded, boolean logoDownloaded) {
        ContentValues values = new ContentValues();
        values.put("LogoLocalPath", logoPath);
        values.put("ImageLocalPath", imagePath);
        values.put("IsImageDownloaded", imageDownloaded ? 1 : 0);
        values.put("IsLogoDownloaded", logoDownloaded ? 1 : 0);
        update("tbl_Advertisement", values, "StudentID = ? AND Advt_ID = ?", studentId, advertisementId);
    }

    public int saveNewsletters(ArrayList<NewsLetter> newsLetters, String studentId) {
        return saveRows("tbl_NewsLetter", newsLetters, local("StudentID", arg(studentId)), "NewsLetter_ID", "StudentID");
    }

    public int saveNewsletterAttachments(ArrayList<com.valtaren.model.sync.NewsLetterAttachment> attachments) {
        return saveRows("NewsLetterAttachment", attachments, null, "NewsLetterAttachment_ID");
    }

    public int saveNotices(ArrayList<Notice> notices, String studentId) {
        return saveRows("tbl_Notice", notices, local("StudentID", arg(studentId)), "Notice_ID", "StudentID");
    }

    public int saveNoticeAttachments(ArrayList<com.valtaren.model.sync.NoticeAttachment> attachments) {
        return saveRows("tbl_NoticeAttachment", attachments, null, "NoticeAttachment_ID");
    }

    public int saveAssignments(ArrayList<Assignment> assignments, String studentId) {
        return saveRows("Assignement", assignments, local("StudentID", arg(studentId)), "Assignment_ID", "StudentID");
    }

    public int saveAssignmentAttachments(ArrayList<com.valtaren.model.sync.AssignmentAttachment> attachments) {
        return saveRows("AssignementAttachment", attachments, null, "AssignmentAttachment_ID");
    }

    public int saveStudies(ArrayList<StudyDetail> studies, String studentId, String databaseId) {
        return saveRows("tbl_Study", studies, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "Study_ID", "StudentID");
    }

    /** The second argument is the database id. */
    public int saveStudyAttachments(ArrayList<com.valtaren.model.sync.StudyAttachment> attachments, String databaseId) {
        return saveRows("tbl_StudyAttachment", attachments, local("DatabaseID", arg(databaseId)), "StudyAttachment_ID",
                "DatabaseID");
    }

    public int saveCareerDetails(ArrayList<CareerDetail> careers, String studentId, String databaseId) {
        return saveRows("tbl_Career", careers, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "Career_ID", "StudentID");
    }

    /** The second argument is the database id. */
    public int saveCareerAttachments(ArrayList<com.valtaren.model.sync.CareerAttachment> attachments,
                                     String databaseId) {
        return saveRows("tbl_CareerAttachment", attachments, local("DatabaseID", arg(databaseId)), "CareerAttachment_ID",
                "DatabaseID");
    }

    public int saveTestReminders(ArrayList<TestReminder> reminders, String studentId, String databaseId) {
        return saveRows("tbl_TestReminder", reminders, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "Test_ID", "StudentID", "DatabaseID");
    }

    public int savePaymentReminders(ArrayList<PaymentReminder> reminders, String studentId, String databaseId) {
        return saveRows("tbl_paymentReminder", reminders, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "Payment_ID", "StudentID", "DatabaseID");
    }

    public int savePaymentReminderDates(ArrayList<PaymentReminderDate> dates, String studentId, String databaseId) {
        return saveRows("tbl_PaymentReminderDate", dates, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "PaymentReminderDate_ID", "StudentID", "DatabaseID");
    }

    /** Fee rows carry their own Student_Id. */
    public int saveFeeManagement(ArrayList<FeeManagement> fees) {
        return saveRows("tbl_FeeManagement", fees, null, "ActivityFeeId", "Student_Id");
    }

    /** Stores the fee as the payment status reply returned it. */
    public void insertFeeManagement(FeeManagement fee) {
        ArrayList<FeeManagement> fees = new ArrayList<>();
        fees.add(fee);
        saveFeeManagement(fees);
    }

    public int savePaymentDetails(ArrayList<PaymentDetails> payments, String studentId) {
        return saveRows("tblPaymentDetails", payments, local("StudentID", arg(studentId)), "ID", "StudentID");
    }

    public int saveFeesReminders(ArrayList<FeesReminderDetail> reminders, String studentId, String databaseId) {
        return saveRows("tbl_FeesReminderMaster", reminders, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "FeesReminderMasterID", "StudentID");
    }

    public int saveFeesRefunds(ArrayList<FeesRefundDetail> refunds, String studentId, String databaseId) {
        return saveRows("tbl_FeesRefundDetail", refunds, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "FeesRefundID", "StudentID");
    }

    public int saveFeeReceipts(List<ReceiptData> receipts, String studentId, String databaseId) {
        return saveRows("tbl_feeReceipt", receipts, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "ID", "StudentID");
    }

    /** Stores one receipt the payment screen received. */
    public void saveReceipt(String studentId, String databaseId, String receiptId, boolean isCancel, String content,
                            String receiptUrl, String collectedBy, String leafUpdatedDate, boolean isDeclined) {
        ContentValues values = local("StudentID", arg(studentId), "DatabaseID", arg(databaseId), "ID", arg(receiptId),
                "Content", content, "ReceiptURL", receiptUrl, "CollectedBy", collectedBy, "LeafUpdatedDate",
                leafUpdatedDate);
        values.put("IsCancel", isCancel ? 1 : 0);
        values.put("IsDeclined", isDeclined ? 1 : 0);
        try {
            upsert(db(), "tbl_feeReceipt", values, "ID", "StudentID");
        } catch (Exception e) {
            Log.e(TAG, "saveReceipt", e);
        }
    }

    /**
     * Records a completed payment of the fee: its status, receipt file, update time, amount of the
     * convenience fee and the gateway's order and transaction ids.
     */
    public void updateFeePaid(String feeId, String status, String receiptUrl, String leafUpdatedDate, int studentId,
                              String convenienceFee, String orderId, String transactionId) {
        ContentValues values = local("PaidStatus", status, "PDFPath", receiptUrl, "LeafUpdatedDate", leafUpdatedDate,
                "ConvienceFee", convenienceFee, "ORDERID", orderId, "TxnId", transactionId);
        update("tbl_FeeManagement", values, "ActivityFeeId = ? AND Student_Id = ?", feeId, "" + studentId);
    }

    /**
     * Drops older copies of the fee, keeping the latest row stored for it, which getFeeRecord
     * then reads.
     */
    public void removeFeeRecords(String studentId, String feeId) {
        delete("tbl_FeeManagement", "Student_Id = ? AND ActivityFeeId = ? AND rowid <> (SELECT MAX(rowid)"
                + " FROM tbl_FeeManagement WHERE Student_Id = ? AND ActivityFeeId = ?)", studentId, feeId, studentId, feeId);
    }

    // ---------------------------------------------------------------------- exams

    public int saveExams(ArrayList<Exam> exams, String studentId, String databaseId) {
        return saveRows("tbl_Exam", exams, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)), "Exam_ID",
                "StudentID");
    }

    public int saveExamSubjects(ArrayList<com.valtaren.model.sync.ExamSubject> subjects, String studentId) {
        return saveRows("tbl_ExamSubject", subjects, local("StudentID", arg(studentId)), "ExamSubject_ID", "StudentID");
    }

    public int saveExamResults(ArrayList<ExamResult> results, String studentId, String databaseId) {
        return saveRows("ExamResult", results, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "ExamResult_ID", "StudentID");
    }

    public int saveExamSubjectResults(ArrayList<com.valtaren.model.sync.ExamSubjectResult> results, String studentId) {
        return saveRows("ExamSubjectResult", results, local("StudentID", arg(studentId)), "ExamSubjectResult_ID",
                "StudentID");
    }

    public int saveExamTerms(ArrayList<com.valtaren.model.sync.ExamTerm> terms, String studentId) {
        return saveRows("tbl_ExamTerm", terms, local("StudentID", arg(studentId)), "ExamTerm_ID", "StudentID");
    }

    public int saveExamTypes(ArrayList<com.valtaren.model.sync.ExamType> types, String studentId) {
        return saveRows("tbl_ExamType", types, local("StudentID", arg(studentId)), "ExamType_ID", "StudentID");
    }

    public int saveExamOtherSubjectTypes(ArrayList<com.valtaren.model.sync.ExamOtherSubType> types, String studentId) {
        return saveRows("tbl_ExamOtherSubType", types, local("StudentID", arg(studentId)), "ExamOtherSubType_ID",
                "StudentID");
    }

    public int saveExamOtherSkills(ArrayList<com.valtaren.model.sync.ExamOtherSkill> skills, String studentId) {
        return saveRows("tbl_ExamOtherSkills", skills, local("StudentID", arg(studentId)), "ExamOtherSkill_ID",
                "StudentID");
    }

    public int saveExamOtherResultSkills(ArrayList<com.valtaren.model.sync.ExamOtherResultSkill> skills,
                                         String studentId) {
        return saveRows("tbl_ExamOtherResultSkillDetail", skills, local("StudentID", arg(studentId)),
                "ExamOtherResultSkill_ID", "StudentID");
    }

    public int saveExamOtherResults(ArrayList<ExamOtherResultDetail> results, String studentId, String databaseId) {
        return saveRows("tbl_ExamOtherResultDetail", results, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ExamOtherResult_ID", "StudentID");
    }

    public int saveStudentExamResults(ArrayList<com.valtaren.model.sync.StudentExamResult> results, String studentId,
                                      String databaseId) {
        return saveRows("tbl_StudentExamResult", results, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "StudentExamResult_ID", "StudentID");
    }

    /** Result files; the rows carry their own Student_ID. */
    public int saveStudentResultUploads(ArrayList<com.valtaren.model.sync.StudentResultUpload> uploads) {
        return saveRows("tbl_StudentResultUpload", uploads, null, "StudentResultUpload_ID");
    }

    public int saveExamAttachments(ArrayList<com.valtaren.model.sync.ExamAttachment> attachments, String studentId) {
        return saveRows("tbl_ExamAttachment", attachments, local("StudentID", arg(studentId)), "ExamAttachment_ID",
                "StudentID");
    }

    public int saveNewExams(ArrayList<Exam> exams, String studentId, String databaseId) {
        return saveRows("tbl_ExamNew", exams, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "Exam_ID", "StudentID", "DatabaseID");
    }

    public int saveNewExamSubjects(ArrayList<com.valtaren.model.sync.ExamSubject> subjects, String studentId,
                                   String databaseId) {
        return saveRows("tbl_ExamSubjectNew", subjects, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ExamSubject_ID", "StudentID", "DatabaseID");
    }

    public int saveExamAttributeMasters(ArrayList<com.valtaren.model.sync.ExamAttributeMaster> attributes,
                                        String studentId, String databaseId) {
        return saveRows("tbl_ExamAttributeMaster", attributes, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    public int saveCoScholasticMasters(ArrayList<com.valtaren.model.sync.CoScholasticMaster> masters, String studentId,
                                       String databaseId) {
        return saveRows("tbl_CoScholasticMaster", masters, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    public int saveActivityMasters(ArrayList<com.valtaren.model.sync.ActivityMaster> masters, String studentId,
                                   String databaseId) {
        return saveRows("tbl_ActivityMaster", masters, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "ID", "StudentID", "DatabaseID");
    }

    public int saveExamCoscholasticDetails(ArrayList<com.valtaren.model.sync.ExamCoscholasticDetail> details,
                                           String studentId, String databaseId) {
        return saveRows("tbl_CBSEExamCoscholasticeDetail", details, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    public int saveExamTermMasters(ArrayList<com.valtaren.model.sync.ExamTermMaster> terms, String studentId,
                                   String databaseId) {
        return saveRows("tbl_ExamTermMaster", terms, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "ID", "StudentID", "DatabaseID");
    }

    public int saveResultMasters(ArrayList<com.valtaren.model.sync.ScholasticResultMaster> results, String studentId,
                                 String databaseId) {
        return saveRows("tbl_ScholasticResultMaster", results, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    public int saveResultDetails(ArrayList<com.valtaren.model.sync.ScholasticResultDetail> details, String studentId,
                                 String databaseId) {
        return saveRows("tbl_ScholasticResultDetail", details, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    public int saveExamAttachmentFiles(ArrayList<com.valtaren.model.sync.ExamAttachmentFile> files, String studentId,
                                       String databaseId) {
        return saveRows("tbl_ExamAttachmentNew", files, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID", "DatabaseID");
    }

    /** Result files published in batches; each is a StudentExamResult wall card. */
    public int saveExamBatchFiles(ArrayList<com.valtaren.model.sync.ExamBatchFileDetail> files, String studentId,
                                  String databaseId) {
        return saveRows("tbl_CBSEExamBatchFileDetail", files, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "SERID", "StudentID", "DatabaseID");
    }

    // ==================================================================================== read flags
    // Each mark*Read sets IsRead = 1 on the item's unread rows and returns how many changed, so a
    // caller can tell "nothing to mark" from a change.

    /** Marks every wall item of the student read. */
    public int markAllRead(String studentId) {
        int count = 0;
        count += markRead("tbl_Messages", "StudentID = ?", studentId);
        count += markRead("tbl_ParentReply", "StudentID = ?", studentId);
        count += markRead("tbl_MessageQueue", "StudentID = ?", studentId);
        count += markRead("tbl_Event", "StudentID = ?", studentId);
        count += markRead("HolidayMaster", "StudentID = ?", studentId);
        count += markRead("tbl_TimeTableMaster", "StudentID = ?", studentId);
        count += markRead("tbl_StudentMigration", "StudentID = ?", studentId);
        count += markRead("tbl_ClubClass", "StudentID = ?", studentId);
        count += markRead("tbl_StudentGroup", "StudentID = ?", studentId);
        count += markRead("tbl_NewsLetter", "StudentID = ?", studentId);
        count += markRead("tbl_Notice", "StudentID = ?", studentId);
        count += markRead("Assignement", "StudentID = ?", studentId);
        count += markRead("tbl_Study", "StudentID = ?", studentId);
        count += markRead("tbl_Career", "StudentID = ?", studentId);
        count += markRead("tbl_Gallary", "StudentID = ?", studentId);
        count += markRead("QuizMaster", "StudentID = ?", studentId);
        count += markRead("tbl_ParentSurveyMaster", "StudentID = ?", studentId);
        count += markAllExamsRead(studentId);
        count += markAllFeesRead(studentId);
        count += markRead("tbl_TestReminder", "StudentID = ?", studentId);
        return count;
    }

    /** Marks all message cards of the student read: school messages, parent messages, requests. */
    public int markAllMessagesRead(String studentId) {
        return markRead("tbl_Messages", "StudentID = ?", studentId)
                + markRead("tbl_ParentReply", "StudentID = ?", studentId)
                + markRead("tbl_MessageQueue", "StudentID = ?", studentId);
    }

    /** Marks every exam, exam result and result file of the student read. */
    public int markAllExamsRead(String studentId) {
        return markRead("tbl_Exam", "StudentID = ?", studentId)
                + markRead("tbl_ExamNew", "StudentID = ?", studentId)
                + markRead("ExamResult", "StudentID = ?", studentId)
                + markRead("tbl_ExamOtherResultDetail", "StudentID = ?", studentId)
                + markRead("tbl_ScholasticResultMaster", "StudentID = ?", studentId)
                + markRead("tbl_StudentExamResult", "StudentID = ?", studentId)
                + markRead("tbl_CBSEExamBatchFileDetail", "StudentID = ?", studentId);
    }

    /** Marks every fee, receipt, fee reminder, refund and payment reminder of the student read. */
    public int markAllFeesRead(String studentId) {
        return markRead("tbl_FeeManagement", "Student_Id = ?", studentId)
                + markRead("tbl_feeReceipt", "StudentID = ?", studentId)
                + markRead("tbl_FeesReminderMaster", "StudentID = ?", studentId)
                + markRead("tbl_FeesRefundDetail", "StudentID = ?", studentId)
                + markRead("tbl_paymentReminder", "StudentID = ?", studentId);
    }

    public int markAllQuizzesRead(String studentId) {
        return markRead("QuizMaster", "StudentID = ?", studentId);
    }

    /** Marks all of the student's surveys read. */
    public int countAllUnread(String studentId) {
        return markRead("tbl_ParentSurveyMaster", "StudentID = ?", studentId);
    }

    /** Marks every post of one club/house read for the student. */
    public int countAllUnread(String studentId, String clubId) {
        return markRead("tbl_Messages", "StudentID = ? AND Message_HouseClubID = ?", studentId, clubId)
                + markRead("tbl_Gallary", "StudentID = ? AND GallaryClass_ClubHouseID = ?", studentId, clubId)
                + markRead("tbl_NewsLetter", "StudentID = ? AND ClubMasterID = ?", studentId, clubId)
                + markRead("tbl_Notice", "StudentID = ? AND ClubMasterID = ?", studentId, clubId)
                + markRead("Assignement", "StudentID = ? AND ClubMasterID = ?", studentId, clubId)
                + markRead("tbl_Study", "StudentID = ? AND ClubMasterID = ?", studentId, clubId)
                + markRead("tbl_Career", "StudentID = ? AND ClubMasterID = ?", studentId, clubId);
    }

    /** An attendance message or a special request shown as a Message card. */
    public int markAttendanceMessageRead(String studentId, String serverId) {
        return markRead("tbl_Messages", "StudentID = ? AND MessageID = ? AND (Message_Type = 'attendence' COLLATE NOCASE"
                + " OR Message_Type = 'Special Request' COLLATE NOCASE)", studentId, serverId)
                + markRead("tbl_ParentReply", "StudentID = ? AND ParentMessage_ID = ?", studentId, serverId);
    }

    /** A parent message thread, by its unique id: the parent's message and the school's replies. */
    public int markParentMessageRead(String studentId, String messageUniqueId) {
        return markRead("tbl_ParentReply", "StudentID = ? AND ParentMessage_UniqueID = ?", studentId, messageUniqueId)
                + markRead("tbl_Messages", "StudentID = ? AND Message_MessageUniqueID = ?", studentId, messageUniqueId);
    }

    public int markMessageRead(String studentId, String serverId) {
        return markRead("tbl_Messages", "StudentID = ? AND MessageID = ?", studentId, serverId);
    }

    /** An attendance/request update; messageType is its type ("attendance", "leave", ...). */
    public int markMessageQueueRead(String serverId, String messageType) {
        if (messageType == null || messageType.length() == 0) {
            return markRead("tbl_MessageQueue", "MessageQueue_ID = ?", serverId);
        }
        return markRead("tbl_MessageQueue", "MessageQueue_ID = ? AND MessageQueue_Type = ? COLLATE NOCASE", serverId,
                messageType);
    }

    /** A leave application or special request opened in its detail screen. */
    public void markEventViewed(String studentId, String messageId) {
        markRead("tbl_ParentReply", "StudentID = ? AND ParentMessage_ID = ?", studentId, messageId);
    }

    public int markFeeRead(String studentId, String feeId) {
        return markRead("tbl_FeeManagement", "Student_Id = ? AND ActivityFeeId = ?", studentId, feeId);
    }

    public int markEventRead(String studentId, String eventId) {
        return markRead("tbl_Event", "StudentID = ? AND Event_ID = ?", studentId, eventId);
    }

    public int markGalleryRead(String galleryId, String studentId) {
        return markRead("tbl_Gallary", "GallaryID = ? AND StudentID = ?", galleryId, studentId);
    }

    /** Every image of the album. */
    public void markAlbumImagesRead(String galleryId, String studentId) {
        markRead("tbl_GallaryImages", "GallaryID = ? AND StudentID = ?", galleryId, studentId);
    }

    public int markAssignmentRead(String assignmentId, String studentId) {
        return markRead("Assignement", "Assignment_ID = ? AND StudentID = ?", assignmentId, studentId);
    }

    public int markNewsLetterRead(String newsLetterId, String studentId) {
        return markRead("tbl_NewsLetter", "NewsLetter_ID = ? AND StudentID = ?", newsLetterId, studentId);
    }

    public int markNoticeRead(String noticeId, String studentId) {
        return markRead("tbl_Notice", "Notice_ID = ? AND StudentID = ?", noticeId, studentId);
    }

    public int markStudyRead(String studyId, String studentId) {
        return markRead("tbl_Study", "Study_ID = ? AND StudentID = ?", studyId, studentId);
    }

    public int markCareerRead(String careerId, String studentId) {
        return markRead("tbl_Career", "Career_ID = ? AND StudentID = ?", careerId, studentId);
    }

    public int markStudentMigrationRead(String migrationId, String studentId) {
        return markRead("tbl_StudentMigration", "StudentTC_ID = ? AND StudentID = ?", migrationId, studentId);
    }

    /** isNew: an exam of the newer exam module (Message_Type "ExamNew"). */
    public int markExamRead(String examId, String studentId, boolean isNew) {
        return markRead(isNew ? "tbl_ExamNew" : "tbl_Exam", "Exam_ID = ? AND StudentID = ?", examId, studentId);
    }

    public int markExamResultRead(String resultId, String studentId) {
        return markRead("ExamResult", "ExamResult_ID = ? AND StudentID = ?", resultId, studentId);
    }

    /** An "Exam Result New" card (a result of the newer exam module). */
    public int markExamResultNewRead(String resultId, String studentId) {
        return markRead("tbl_ScholasticResultMaster", "ID = ? AND StudentID = ?", resultId, studentId);
    }

    public int markOtherExamResultRead(String resultId, String studentId) {
        return markRead("tbl_ExamOtherResultDetail", "ExamOtherResult_ID = ? AND StudentID = ?", resultId, studentId);
    }

    public int markStudentExamResultRead(String resultId, String studentId) {
        return markRead("tbl_StudentExamResult", "StudentExamResult_ID = ? AND StudentID = ?", resultId, studentId);
    }

    /** A "StudentExamResultNew" card (a result file published in a batch). */
    public int markStudentExamResultNewRead(String resultId, String studentId) {
        return markRead("tbl_CBSEExamBatchFileDetail", "SERID = ? AND StudentID = ?", resultId, studentId);
    }

    public int markQuizRead(String quizId, String studentId) {
        return markRead("QuizMaster", "ID = ? AND StudentID = ?", quizId, studentId);
    }

    public int markSurveyRead(String surveyId, String studentId) {
        return markRead("tbl_ParentSurveyMaster", "ID = ? AND StudentID = ?", surveyId, studentId);
    }

    public int markFeesReceiptRead(String receiptId, String studentId) {
        return markRead("tbl_feeReceipt", "ID = ? AND StudentID = ?", receiptId, studentId);
    }

    public int markFeesReminderRead(String reminderId, String studentId) {
        return markRead("tbl_FeesReminderMaster", "FeesReminderMasterID = ? AND StudentID = ?", reminderId, studentId);
    }

    public int markFeesRefundRead(String refundId, String studentId) {
        return markRead("tbl_FeesRefundDetail", "FeesRefundID = ? AND StudentID = ?", refundId, studentId);
    }

    public int markHolidayRead(String holidayId, String studentId) {
        return markRead("HolidayMaster", "Holiday_ID = ? AND StudentID = ?", holidayId, studentId);
    }

    public int markTestReminderRead(String testId, String studentId) {
        return markRead("tbl_TestReminder", "Test_ID = ? AND StudentID = ?", testId, studentId);
    }

    public int markPaymentReminderRead(String paymentId, String studentId) {
        return markRead("tbl_paymentReminder", "Payment_ID = ? AND StudentID = ?", paymentId, studentId);
    }

    /** The Club House card: the student's club/house memberships. */
    public int markClubHouseRead(String studentId) {
        return markRead("tbl_ClubClass", "StudentID = ?", studentId);
    }

    /** The Time Table card: the student's published time table. */
    public int markTimeTableRead(String studentId) {
        return markRead("tbl_TimeTableMaster", "StudentID = ?", studentId);
    }

    /** The Student Group card: the student's group memberships. */
    public int markStudentGroupRead(String studentId) {
        return markRead("tbl_StudentGroup", "StudentID = ?", studentId);
    }

    // ==================================================================================== messages

    /**
     * The student's messages whose server ids are in the comma separated list: MessageServerID,
     * MessageCreatedOn.
     */
    public Cursor getMessageCursor(String studentId, String messageIds) {
        List<String> ids = new ArrayList<>();
        List<String> placeholders = new ArrayList<>();
        ids.add(arg(studentId));
        if (messageIds != null) {
            for (String id : messageIds.split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim());
                    placeholders.add("?");
                }
            }
        }
        if (placeholders.isEmpty()) {
            return null;
        }
        return query("SELECT MessageID AS MessageServerID, Message_CreatedOn AS MessageCreatedOn FROM tbl_Messages"
                + " WHERE StudentID = ? AND MessageID IN (" + join(", ", placeholders) + ")", ids.toArray(new String[0]));
    }

    /**
     * [0] the message's own created-on date (defaultDate when unknown), [1] the latest date of a
     * reply in its thread (a school message or parent message whose parent is this message), or
     * null when it has none.
     */
    public String[] getMessageDateParts(String serverId, String studentId, String defaultDate) {
        String[] parts = new String[]{defaultDate, null};
        String created = queryString("SELECT Message_CreatedOn FROM tbl_Messages WHERE MessageID = ? AND StudentID = ?",
                serverId, studentId);
        if (created != null) {
            parts[0] = created;
        }
        parts[1] = queryString("SELECT MAX(d) FROM (SELECT Message_CreatedOn AS d FROM tbl_Messages WHERE StudentID = ?"
                + " AND ParentMessageID = ? AND MessageID <> ? UNION ALL SELECT r.ParentMessage_CreatedOn AS d"
                + " FROM tbl_ParentReply r JOIN tbl_Messages m ON m.Message_MessageUniqueID = r.ParentMessage_UniqueID"
                + " AND m.StudentID = r.StudentID WHERE r.StudentID = ? AND m.MessageID = ?)",
                studentId, serverId, serverId, studentId, serverId);
        return parts;
    }

    /** The message's sort date (yyyyMMddHHmmss): the later of its own and its latest reply's. */
    public void updateMessageDate(String serverId, String sortDate, String studentId) {
        ContentValues values = new ContentValues();
        values.put("UpdatedDate", sortDate);
        update("tbl_Messages", values, "MessageID = ? AND StudentID = ?", serverId, studentId);
    }

    /**
     * The server id a Message card carries for the message a push names (its id or its unique
     * id), or "-1" when the message is not stored.
     */
    public String getMessageDatabaseId(String serverId, String studentId) {
        String id = queryString("SELECT MessageID FROM tbl_Messages WHERE StudentID = ? AND (MessageID = ?"
                + " OR Message_MessageUniqueID = ?) ORDER BY MessageID = ? DESC LIMIT 1", studentId, serverId, serverId,
                serverId);
        return id == null ? "-1" : id;
    }

    /** The employee a parent message went to: E_EmpName, E_EmpID. */
    public Cursor getParentMessageSender(String messageUniqueId, String studentId) {
        return query("SELECT p.E_EmpID, COALESCE(e.E_EmpName, (SELECT m.PostedBy FROM tbl_Messages m"
                + " WHERE m.Message_MessageUniqueID = p.ParentMessage_UniqueID AND m.StudentID = ? LIMIT 1)) AS E_EmpName"
                + " FROM ParentMessageEmpID p LEFT JOIN tbl_EmployeeInfo e ON e.E_EmpID = p.E_EmpID"
                + " WHERE p.ParentMessage_UniqueID = ?", studentId, messageUniqueId);
    }

    /**
     * A leave application or special request with the child's name: ParentMessage_Title,
     * CreateDate, CreateTime, ParentMessage_Body, Student_FirstName, ParentMessageReason,
     * ParentMessages_IsLeaveStatus.
     */
    public Cursor getLeaveCursor(String messageId) {
        return query("SELECT r.*, s.Student_FirstName FROM tbl_ParentReply r LEFT JOIN tbl_Students s"
                + " ON s.StudentServer_ID = r.StudentID WHERE r.ParentMessage_ID = ? LIMIT 1", messageId);
    }

    /**
     * The school's follow-up comments on a request, oldest first: CreateDate, CreateTime,
     * Message_Body.
     */
    public Cursor getLeaveUpdateCursor(String studentId, String messageId) {
        return query("SELECT m.CreateDate, m.CreateTime, m.Message_Body FROM tbl_Messages m WHERE m.StudentID = ?"
                + " AND (m.ParentMessageID = ? OR m.Message_MessageUniqueID = (SELECT r.ParentMessage_UniqueID"
                + " FROM tbl_ParentReply r WHERE r.ParentMessage_ID = ? LIMIT 1)) ORDER BY m.Message_CreatedOn",
                studentId, messageId, messageId);
    }

    /** The files of a parent message. */
    public Cursor getAttachmentCursor(String studentId, String messageId) {
        return query("SELECT ParentMessageAttachment_ActualName, ChangedFileName,"
                + " IFNULL(ParentMessageAttachment_FileSize, 0) AS ParentMessageAttachment_FileSize"
                + " FROM tbl_ParentMessageAttachment WHERE StudentID = ? AND ParentMessageAttachment_ParentMessageID = ?",
                studentId, messageId);
    }

    /**
     * An attendance/request update: E_EmpName, CreateDate, CreateTime, MessageQueue_Title,
     * MessageQueue_Description. The row of the given type comes first.
     */
    public Cursor getRequestCursor(String requestType, String messageId) {
        return query("SELECT q.*, " + empName("q.MessageQueue_CreatedBy") + " AS E_EmpName FROM tbl_MessageQueue q"
                + " WHERE q.MessageQueue_ID = ? ORDER BY (q.MessageQueue_Type = ? COLLATE NOCASE) DESC LIMIT 1",
                messageId, requestType);
    }

    /** The name of the employee whose id the expression gives. */
    private static String empName(String idExpression) {
        return "(SELECT e.E_EmpName FROM tbl_EmployeeInfo e WHERE e.E_EmpID = " + idExpression + " LIMIT 1)";
    }

    // ==================================================================================== advertisements

    /**
     * The student's advert counters to upload: Advt_ID, AdvtUser_ClickCount, AdvtUser_ViewCount,
     * AdvtAttach_ID, AdvtAttachStatistics_Count (one row per attachment, or per advert without one).
     */
    public Cursor getAdvertisementStatsCursor(String studentId) {
        return query("SELECT a.Advt_ID, a.AdvtUser_ClickCount, a.AdvtUser_ViewCount, IFNULL(t.AdvtAttach_ID, 0)"
                + " AS AdvtAttach_ID, IFNULL(t.AdvtAttachStatistics_Count, 0) AS AdvtAttachStatistics_Count"
                + " FROM tbl_Advertisement a LEFT JOIN AdvertisementAttachment t ON t.Advt_ID = a.Advt_ID"
                + " AND t.StudentID = a.StudentID WHERE a.StudentID = ?", studentId);
    }

    /** How many times the student saw the advert. */
    public void updateViewCount(String count, String advertisementId, String studentId) {
        ContentValues values = local("AdvtUser_ViewCount", count);
        update("tbl_Advertisement", values, "Advt_ID = ? AND StudentID = ?", advertisementId, studentId);
    }

    /** How many times the student opened the advert. */
    public void updateClickCount(String count, String advertisementId, String studentId) {
        ContentValues values = local("AdvtUser_ClickCount", count);
        update("tbl_Advertisement", values, "Advt_ID = ? AND StudentID = ?", advertisementId, studentId);
    }

    // ==================================================================================== events, holidays

    /**
     * The event with its poster: Event_Title, Event_Description, FromDate, FromTime, ToDate,
     * ToTime, E_EmpName, CreatedDate, CreatedTime, Event_AllDay, isDeleted.
     */
    public Cursor getEventCursor(String studentId, String eventId) {
        return query("SELECT v.Event_Title, v.Event_Description, " + fullDayDate("v.FromDate") + " AS FromDate, v.FromTime, "
                + fullDayDate("COALESCE(v.ToDate, v.FromDate)") + " AS ToDate, v.ToTime, v.CreatedDate, v.CreatedTime,"
                + " IFNULL(v.Event_AllDay, 0) AS Event_AllDay, IFNULL(v.IsDeleted, 0) AS isDeleted, "
                + empName("v.Event_CreatedBy") + " AS E_EmpName FROM tbl_Event v WHERE v.StudentID = ? AND v.Event_ID = ?",
                studentId, eventId);
    }

    /** "EEEE dd MMM yyyy" of a server date. */
    private static String fullDayDate(String date) {
        return "rtrim(substr('Sunday   Monday   Tuesday  WednesdayThursday Friday   Saturday ', 1 + 9 * strftime('%w',"
                + " substr(" + date + ", 1, 19)), 9)) || substr(" + WallViews.dayDate(date) + ", 4)";
    }

    /** The holiday's date ("yyyy-MM-ddTHH:mm:ss"), which the event calendar opens at; null if unknown. */
    public String getHolidayDate(String holidayId, String studentId) {
        return queryString("SELECT Holiday_Date FROM HolidayMaster WHERE Holiday_ID = ? AND StudentID = ?", holidayId,
                studentId);
    }

    // ==================================================================================== content sections
    // The push opens these cards by the id the card carries, which is the server id.

    public String getNewsletterId(String newsLetterId) {
        return idOrZero("SELECT NewsLetter_ID FROM tbl_NewsLetter WHERE NewsLetter_ID = ?", newsLetterId);
    }

    public String getNoticeId(String noticeId) {
        return idOrZero("SELECT Notice_ID FROM tbl_Notice WHERE Notice_ID = ?", noticeId);
    }

    public String getAssignmentId(String assignmentId) {
        return idOrZero("SELECT Assignment_ID FROM Assignement WHERE Assignment_ID = ?", assignmentId);
    }

    public String getStudyId(String studyId) {
        return idOrZero("SELECT Study_ID FROM tbl_Study WHERE Study_ID = ?", studyId);
    }

    public String getCareerId(String careerId) {
        return idOrZero("SELECT Career_ID FROM tbl_Career WHERE Career_ID = ?", careerId);
    }

    private String idOrZero(String sql, String id) {
        String value = queryString(sql + " LIMIT 1", id);
        return value == null ? "0" : value;
    }

    /**
     * A payment reminder: Message_Title, Payment_ID, Payment_Amount, Payment_Notes,
     * Payment_DueDate, Payment_CreatedOn, E_EmpName.
     */
    public Cursor getPaymentReminder(String paymentId, String studentId, String databaseId) {
        return query("SELECT Payment_FeesName AS Message_Title, Payment_ID, Payment_Amount, Payment_Notes,"
                + " Payment_DueDate, Payment_CreatedOn, COALESCE(Emp_Name, " + empName("Payment_CreatedBy") + ")"
                + " AS E_EmpName FROM tbl_paymentReminder WHERE Payment_ID = ? AND StudentID = ? AND DatabaseID = ?",
                paymentId, studentId, databaseId);
    }

    /**
     * A test reminder: Message_Title, Test_ID, Test_Notes, Test_Date, Test_CreatedOn, E_EmpName.
     */
    public Cursor getTestReminder(String testId, String studentId, String databaseId) {
        return query("SELECT Test_FeesName AS Message_Title, Test_ID, Test_Notes, Test_DueDate AS Test_Date,"
                + " Test_CreatedOn, COALESCE(Emp_Name, " + empName("Test_CreatedBy") + ") AS E_EmpName"
                + " FROM tbl_TestReminder WHERE Test_ID = ? AND StudentID = ? AND DatabaseID = ?",
                testId, studentId, databaseId);
    }

    /** A fee reminder: FeesReminderMasterID, Amount, Notes, CreatedOn, E_EmpName. */
    public Cursor getFeesReminder(String reminderId, String studentId, String databaseId) {
        return query("SELECT FeesReminderMasterID, Amount, Notes, DueDate, CreatedOn, " + empName("CreatedBy")
                + " AS E_EmpName FROM tbl_FeesReminderMaster WHERE FeesReminderMasterID = ? AND StudentID = ?"
                + " AND DatabaseID = ?", reminderId, studentId, databaseId);
    }

    // ==================================================================================== fees

    /**
     * The fee as the detail screen shows it: Fee_Title, ClubName, Fee_DateCreatedOn
     * ("EEE dd MMM yyyy h:mm a"), E_EmpName, Fee_DueDate, Fee_Status, Fee_Amount, Fee_Type,
     * Fee_Description, ConvienceFee, ORDERID, TransactionID, PDFPath.
     */
    public Cursor getFeeRecord(String studentId, String feeId) {
        return query("SELECT f.Titles AS Fee_Title, NULL AS ClubName, " + WallViews.longDate("f.Activity_CreatedOn")
                + " AS Fee_DateCreatedOn, " + empName("f.PostedById") + " AS E_EmpName, f.DueDate AS Fee_DueDate,"
                + " f.PaidStatus AS Fee_Status, f.Activity_FeeAmount AS Fee_Amount, f.FeeType AS Fee_Type,"
                + " f.Activity_Notes AS Fee_Description, f.ConvienceFee, f.ORDERID, f.TxnId AS TransactionID, f.PDFPath"
                + " FROM tbl_FeeManagement f WHERE f.Student_Id = ? AND f.ActivityFeeId = ?", studentId, feeId);
    }

    /** The student's other fees still to pay, when there are any besides this one. */
    public Cursor getDueFeeRecord(String studentId, String feeId) {
        return query("SELECT ActivityFeeId FROM tbl_FeeManagement WHERE Student_Id = ? AND ActivityFeeId <> ?"
                + " AND PaidStatus COLLATE NOCASE IN ('Due', 'Overdue', 'Expired')", studentId, feeId);
    }

    /**
     * The student's payable fees, earliest due first: FeeId, Fee_Title, Fee_Amount, ConvienceFee,
     * Fee_DueDate ("dd.MM.yyyy"), Fee_Status, Fee_Type.
     */
    public Cursor getDueFees(String studentId) {
        return query("SELECT ActivityFeeId AS FeeId, Titles AS Fee_Title, Activity_FeeAmount AS Fee_Amount, ConvienceFee,"
                + " DueDate AS Fee_DueDate, PaidStatus AS Fee_Status, FeeType AS Fee_Type FROM tbl_FeeManagement"
                + " WHERE Student_Id = ? AND PaidStatus COLLATE NOCASE IN ('Due', 'Overdue', 'Expired')"
                + " ORDER BY substr(DueDate, 7, 4) || substr(DueDate, 4, 2) || substr(DueDate, 1, 2)", studentId);
    }

    // ==================================================================================== exams

    /** One wall card of the student, taken from the WallPost view. */
    private Cursor wallCard(String studentId, String source, String serverId) {
        return query("SELECT * FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND SourceTable = ? AND CAST(MessageServerID AS TEXT) = ?"
                + " LIMIT 1", studentId, source, serverId);
    }

    /** An exam as a wall card (Message_Type "Exam"). */
    public Cursor getExamPost(String studentId, String examId) {
        return wallCard(studentId, "tbl_Exam", examId);
    }

    /** An exam of the newer exam module as a wall card (Message_Type "ExamNew"). */
    public Cursor getExamPostNew(String studentId, String examId) {
        return wallCard(studentId, "tbl_ExamNew", examId);
    }

    /** A result of the newer module holding co-scholastic grades, as a wall card. */
    public Cursor getCoExamResult(String studentId, String resultId, String databaseId) {
        return query("SELECT * FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND SourceTable = 'tbl_ScholasticResultMaster'"
                + " AND CAST(MessageServerID AS TEXT) = ? AND DatabaseID = ? LIMIT 1", studentId, resultId, databaseId);
    }

    /** An "Other Exam Result" as a wall card (with MessageUniqueId). */
    public Cursor getOtherExamResult(String studentId, String resultId) {
        return wallCard(studentId, "tbl_ExamOtherResultDetail", resultId);
    }

    /**
     * A result of the newer exam module: ID, CreatedOn, Name (term), ExamName, E_EmpName, IsAdmin,
     * isDeletedEvent ("1" when cancelled).
     */
    public Cursor getExamResult(String studentId, String resultId, String databaseId) {
        return query("SELECT r.ID, r.CreatedOn, t.Name, r.ExamName, " + empName("r.CreatedBy") + " AS E_EmpName,"
                + " 0 AS IsAdmin, CASE WHEN IFNULL(r.IsCancelled, 0) = 1 THEN '1' ELSE '0' END AS isDeletedEvent"
                + " FROM tbl_ScholasticResultMaster r LEFT JOIN tbl_ExamTermMaster t ON t.ID = r.TermID"
                + " AND t.StudentID = r.StudentID AND t.DatabaseID = r.DatabaseID"
                + " WHERE r.StudentID = ? AND r.ID = ? AND r.DatabaseID = ?", studentId, resultId, databaseId);
    }

    /** A published exam result: ExamResult_CreatedOn, ExamTypeName, E_EmpName. */
    public Cursor getPublishedExamResult(String studentId, String resultId) {
        return query("SELECT r.ExamResult_CreatedOn, t.ExamType_Name AS ExamTypeName, " + empName("r.ExamResult_CreatedBy")
                + " AS E_EmpName FROM ExamResult r LEFT JOIN tbl_ExamType t ON t.ExamType_ID = r.ExamResult_ExamTypeID"
                + " AND t.StudentID = r.StudentID WHERE r.StudentID = ? AND r.ExamResult_ID = ?", studentId, resultId);
    }

    /**
     * A result file: StudentExamNotes, StudentExamResult_ID, StudentExamResultPublishedOn,
     * StudentExamResult_ExamName, E_EmpName.
     */
    public Cursor getStudentExamResult(String studentId, String resultId) {
        return query("SELECT StudentExamNotes, StudentExamResult_ID, StudentExamResultPublishedOn, StudentExamResult_ExamName, "
                + empName("StudentExamResult_PublishedBy") + " AS E_EmpName FROM tbl_StudentExamResult"
                + " WHERE StudentID = ? AND StudentExamResult_ID = ?", studentId, resultId);
    }

    /** A result file of a batch: StudentExamNotes, SERID, ExamResultPublishedOn, ExamName, E_EmpName. */
    public Cursor getBatchExamResult(String studentId, String databaseId, String resultId) {
        return query("SELECT StudentExamNotes, SERID, ExamResultPublishedOn, ExamName, " + empName("PublishedBy")
                + " AS E_EmpName FROM tbl_CBSEExamBatchFileDetail WHERE StudentID = ? AND DatabaseID = ? AND SERID = ?",
                studentId, databaseId, resultId);
    }

    /**
     * The subjects of an exam in date order: ExamSubjectExamDate, ExamSubjectSubjectID,
     * ExamSubjectExamFromTime, ExamSubjectExamToTime, Subject_Name. The schedule of a cancelled
     * exam is listed as well, so the card can show what was cancelled.
     */
    public Cursor getExamSubjects(String studentId, String examId, boolean isCancelled) {
        return query("SELECT s.ExamSubject_ExamDate AS ExamSubjectExamDate, s.ExamSubject_SubjectID AS ExamSubjectSubjectID,"
                + " s.ExamSubject_ExamFromTime AS ExamSubjectExamFromTime, s.ExamSubject_ExamToTime AS ExamSubjectExamToTime,"
                + " sub.Subject_Name FROM tbl_ExamSubject s LEFT JOIN tbl_Subject sub ON sub.Subject_ID = s.ExamSubject_SubjectID"
                + " AND sub.StudentID = s.StudentID WHERE s.StudentID = ? AND s.ExamSubject_ExamID = ?"
                + " ORDER BY s.ExamSubject_ExamDate, s.ExamSubject_ExamFromTime", studentId, examId);
    }

    /** As getExamSubjects for the newer exam module, plus Name (the subject's exam attribute). */
    public Cursor getExamSubjectsNew(String studentId, String examId, boolean isCancelled) {
        return query("SELECT s.ExamSubject_ExamDate AS ExamSubjectExamDate, s.ExamSubject_SubjectID AS ExamSubjectSubjectID,"
                + " s.ExamSubject_ExamFromTime AS ExamSubjectExamFromTime, s.ExamSubject_ExamToTime AS ExamSubjectExamToTime,"
                + " sub.Subject_Name, a.Name FROM tbl_ExamSubjectNew s LEFT JOIN tbl_Subject sub"
                + " ON sub.Subject_ID = s.ExamSubject_SubjectID AND sub.StudentID = s.StudentID"
                + " LEFT JOIN tbl_ExamAttributeMaster a ON a.ID = s.ExamSubject_AttributeID AND a.StudentID = s.StudentID"
                + " AND a.DatabaseID = s.DatabaseID WHERE s.StudentID = ? AND s.ExamSubject_ExamID = ?"
                + " ORDER BY s.ExamSubject_ExamDate, s.ExamSubject_ExamFromTime", studentId, examId);
    }

    /**
     * The marks of an "Exam Result" card, one row per subject (the card shows the first):
     * SubjectName, ExamStudentResultScore, ExamSubjectResultAverageScore, ExamSubjectResultMaxScore,
     * ExamSubjectResultMaxMarks, Grade. messageType "Exam Result New" reads the newer module's
     * result, which adds AttributeName (e.g. "Theory").
     */
    public Cursor getExamSubjectResult(String studentId, String resultId, String messageType) {
        if ("Exam Result New".equalsIgnoreCase(messageType)) {
            return query("SELECT sub.Subject_Name AS SubjectName, d.Score AS ExamStudentResultScore, d.AverageScore AS"
                    + " ExamSubjectResultAverageScore, d.MaxScore AS ExamSubjectResultMaxScore, d.MaxMarks AS"
                    + " ExamSubjectResultMaxMarks, d.Grade, a.Name AS AttributeName FROM tbl_ScholasticResultDetail d"
                    + " LEFT JOIN tbl_Subject sub ON sub.Subject_ID = d.SubjectID AND sub.StudentID = d.StudentID"
                    + " LEFT JOIN tbl_ExamAttributeMaster a ON a.ID = d.AttributeID AND a.StudentID = d.StudentID"
                    + " AND a.DatabaseID = d.DatabaseID WHERE d.StudentID = ? AND d.ResultMasterID = ? ORDER BY d.ID",
                    studentId, resultId);
        }
        return query("SELECT Subject_Name AS SubjectName, ExamStudentResult_Score AS ExamStudentResultScore,"
                + " ExamSubjectResult_AverageScore AS ExamSubjectResultAverageScore, ExamSubjectResult_MaxScore AS"
                + " ExamSubjectResultMaxScore, ExamSubjectResult_MaxMarks AS ExamSubjectResultMaxMarks, Grade"
                + " FROM ExamSubjectResult WHERE StudentID = ? AND ExamSubjectResult_ExamResultID = ?"
                + " ORDER BY ExamSubjectResult_ID", studentId, resultId);
    }

    /**
     * The skill grades of an "Other Exam Result" card (SkillName, Grade); for a result of the newer
     * module ("Other Exam Result New"), its co-scholastic activity grades.
     */
    public Cursor getOtherSkillGrades(String studentId, String resultId) {
        return query("SELECT k.ExamOtherSkill_Name AS SkillName, g.Grade, 0 AS SortKey, g.ExamOtherResultSkill_ID AS RowKey"
                + " FROM tbl_ExamOtherResultSkillDetail g LEFT JOIN tbl_ExamOtherSkills k ON k.ExamOtherSkill_ID ="
                + " g.ExamOtherSkill_ID AND k.StudentID = g.StudentID WHERE g.StudentID = ? AND g.ExamOtherResult_ID = ?"
                + " UNION ALL SELECT COALESCE(a.Name, c.Name) AS SkillName, d.Grade, 1 AS SortKey, d.ID AS RowKey"
                + " FROM tbl_CBSEExamCoscholasticeDetail d LEFT JOIN tbl_ActivityMaster a ON a.ID = d.ActivityMasterID"
                + " AND a.StudentID = d.StudentID LEFT JOIN tbl_CoScholasticMaster c ON c.ID = d.CoScholasticMasterID"
                + " AND c.StudentID = d.StudentID WHERE d.StudentID = ? AND d.ResultMasterID = ?"
                + " ORDER BY SortKey, RowKey", studentId, resultId, studentId, resultId);
    }

    // ==================================================================================== clubs, groups

    /** The Club House card of the student (0 or 1 row). */
    public Cursor getClubPost(String studentId) {
        return query("SELECT *, Server_StudentID AS ClubStudentID FROM " + VIEW_WALL_POST
                + " WHERE StudentID = ? AND CardType = 'Club House' LIMIT 1", studentId);
    }

    /** The Student Group card of the student (0 or 1 row). */
    public Cursor getGroupPost(String studentId) {
        return query("SELECT *, Server_StudentID AS GroupStudentID FROM " + VIEW_WALL_POST
                + " WHERE StudentID = ? AND CardType = 'Student Group' LIMIT 1", studentId);
    }

    /** The student's clubs/houses: ClubID, ClubName, ClubStudentIsActive (0 = deassigned). */
    public Cursor getStudentClubs(String studentId) {
        return query("SELECT cc.ClubID, c.ClubName, IFNULL(cc.ClubStudentIsActive, 0) AS ClubStudentIsActive"
                + " FROM tbl_ClubClass cc JOIN tbl_Club c ON c.ClubID = cc.ClubID AND c.StudentID = cc.StudentID"
                + " WHERE cc.StudentID = ? ORDER BY c.ClubName", studentId);
    }

    /** The student's groups: GroupName, GroupStudentIsActive (0 = removed). */
    public Cursor getStudentGroups(String studentId) {
        return query("SELECT sg.GroupMasterID, g.GroupName, IFNULL(sg.GroupStudentIsActive, 0) AS GroupStudentIsActive"
                + " FROM tbl_StudentGroup sg JOIN tbl_GroupMaster g ON g.GroupMasterID = sg.GroupMasterID"
                + " WHERE sg.StudentID = ? ORDER BY g.GroupName", studentId);
    }

    /**
     * The student's transport routes: ID, Imei, RouteName, FromTime, ToTime, TransportType, IsTrack.
     */
    public Cursor getGpsRoutes(String studentId, String databaseId) {
        return query("SELECT RouteID AS ID, Imei, RouteName, FromTime, ToTime, TransportType, IFNULL(IsTrack, 0) AS IsTrack"
                + " FROM tbl_GpsClubData WHERE StudentID = ? AND DatabaseID = ? ORDER BY RouteName", studentId, databaseId);
    }

    /** The vehicle IMEI of the student's route (a tracked one first, then by name), or null when no route has one. */
    public String getRouteImei(String studentId, String databaseId) {
        return queryString("SELECT Imei FROM tbl_GpsClubData WHERE StudentID = ? AND DatabaseID = ? AND TRIM(IFNULL(Imei, '')) <> ''"
                + " ORDER BY IFNULL(IsTrack, 0) DESC, RouteName LIMIT 1", studentId, databaseId);
    }

    // ==================================================================================== timetable, teachers

    /**
     * The weekly timetable: DayNo (1 = Monday), DayName, PeriodNo, PeriodName, FromTime, ToTime,
     * Subject_Name, E_EmpID, E_EmpName.
     */
    public Cursor getTimeTable(String studentId, String databaseId) {
        return query("SELECT t.TimeTable_DayID AS DayNo, " + dayName("t.TimeTable_DayID") + " AS DayName,"
                + " IFNULL(p.Period_SortOrder, t.TimeTable_PeriodID) AS PeriodNo, p.Period_Name AS PeriodName,"
                + " p.Period_FromTime AS FromTime, p.Period_ToTime AS ToTime, s.Subject_Name, t.TimeTable_EmpID AS E_EmpID,"
                + " " + empName("t.TimeTable_EmpID") + " AS E_EmpName FROM tbl_TimeTable t LEFT JOIN tbl_Period p"
                + " ON p.Period_ID = t.TimeTable_PeriodID AND p.StudentID = t.StudentID LEFT JOIN tbl_Subject s"
                + " ON s.Subject_ID = t.TimeTable_SubjectID AND s.StudentID = t.StudentID WHERE t.StudentID = ?"
                + " AND (t.DatabaseID IS NULL OR t.DatabaseID = ?) AND IFNULL(t.TimeTable_IsActive, 1) = 1"
                + " ORDER BY DayNo, PeriodNo", studentId, databaseId);
    }

    /** The student's weekly days off: DayNo (1 = Monday), DayName. */
    public Cursor getTimeTableDayOffs(String studentId) {
        return query("SELECT DayOff_DayID AS DayNo, COALESCE(DayOff_Name, " + dayName("DayOff_DayID") + ") AS DayName"
                + " FROM tbl_timeTableDayOff WHERE StudentID = ? ORDER BY DayNo", studentId);
    }

    /** SQL turning a day number (1 = Monday ... 7 = Sunday) into the day's name. */
    private static String dayName(String dayNo) {
        return "CASE " + dayNo + " WHEN 1 THEN 'Monday' WHEN 2 THEN 'Tuesday' WHEN 3 THEN 'Wednesday' WHEN 4 THEN 'Thursday'"
                + " WHEN 5 THEN 'Friday' WHEN 6 THEN 'Saturday' WHEN 7 THEN 'Sunday' END";
    }

    /**
     * The student's teachers: E_EmpID, E_EmpName, Subject_Name (their subjects, ", " separated).
     */
    public Cursor getTeachers(String studentId) {
        return query("SELECT a.E_EmpID, e.E_EmpName, GROUP_CONCAT(a.Subject_Name, ', ') AS Subject_Name"
                + " FROM tbl_EmpAssociation a LEFT JOIN tbl_EmployeeInfo e ON e.E_EmpID = a.E_EmpID WHERE a.StudentID = ?"
                + " GROUP BY a.E_EmpID ORDER BY e.E_EmpName", studentId);
    }

    /**
     * The student's academic records: Section ("Subjects", "Study Planner", "Upcoming Tests",
     * "Results and Grades"), Title, Detail, RecordDate ("yyyy-MM-dd HH:mm:ss" or "").
     */
    public Cursor getAcademicRecords(String studentId) {
        return query("SELECT Section, Title, Detail, RecordDate FROM ("
                + "SELECT 1 AS SectionNo, 'Subjects' AS Section, Subject_Name AS Title, '' AS Detail, '' AS RecordDate"
                + " FROM tbl_Subject WHERE StudentID = ?"
                + " UNION ALL SELECT 2, 'Study Planner', StudyPlanner_Title, IFNULL(StudyPlanner_Description, ''),"
                + " IFNULL(replace(substr(StudyPlanner_Date, 1, 19), 'T', ' '), '') FROM tbl_StudyPlanner WHERE Student_ID = ?"
                + " UNION ALL SELECT 3, 'Upcoming Tests', UpcomingTest_Name, IFNULL(UpcomingTest_Syllabus, ''),"
                + " IFNULL(replace(substr(UpcomingTest_Date, 1, 19), 'T', ' '), '') FROM tbl_UpcomingTest WHERE StudentID = ?"
                + " UNION ALL SELECT 4, 'Results and Grades', IFNULL(ExamName, '') || CASE WHEN Subject_Name IS NULL THEN ''"
                + " ELSE ' - ' || Subject_Name END, IFNULL(Marks, '') || CASE WHEN MaxMarks IS NULL THEN '' ELSE '/' || MaxMarks"
                + " END || CASE WHEN Grade IS NULL THEN '' ELSE ' (' || Grade || ')' END,"
                + " IFNULL(replace(substr(PublishedOn, 1, 19), 'T', ' '), '') FROM tbl_ResultsAndGrades WHERE StudentID = ?"
                + ") ORDER BY SectionNo, RecordDate DESC", studentId, studentId, studentId, studentId);
    }

    // ==================================================================================== gallery

    public int saveGalleryMasters(ArrayList<Gallery> albums, String studentId, String databaseId) {
        return saveRows("tbl_Gallary", albums, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "GallaryID", "StudentID");
    }

    public int saveGalleryDetails(ArrayList<com.valtaren.model.sync.GalleryDetail> images, String studentId,
                                  String databaseId) {
        return saveRows("tbl_GallaryImages", images, local("StudentID", arg(studentId), "DatabaseID", arg(databaseId)),
                "GallaryDetailID", "StudentID");
    }

    public int saveGalleryLikes(ArrayList<com.valtaren.model.sync.GalleryLike> likes, String databaseId) {
        return saveRows("tbl_GalleryLikes", likes, local("DatabaseID", arg(databaseId)), "GalleryMasterID",
                "StudentMasterID", "DatabaseID");
    }

    public int saveGalleryComments(ArrayList<com.valtaren.model.sync.GalleryComment> comments, String databaseId) {
        return saveRows("tbl_GalleryComments", comments, local("DatabaseID", arg(databaseId)), "ID", "DatabaseID");
    }

    public int saveGalleryDetailLikes(ArrayList<com.valtaren.model.sync.GalleryDetailLike> likes, String databaseId) {
        return saveRows("tbl_GalleryDetailLikes", likes, local("DatabaseID", arg(databaseId)), "GalleryDetailID",
                "StudentMasterID", "DatabaseID");
    }

    public int saveGalleryDetailComments(ArrayList<com.valtaren.model.sync.GalleryDetailComment> comments,
                                         String databaseId) {
        return saveRows("tbl_GalleryDetailComments", comments, local("DatabaseID", arg(databaseId)), "ID", "DatabaseID");
    }

    /** Like and comment totals of the albums; the album rows take them too. */
    public int saveGalleryLikeComments(ArrayList<com.valtaren.model.sync.GalleryLikeComment> totals,
                                       String databaseId) {
        int count = saveRows("tbl_GalleryLikeComments", totals, local("DatabaseID", arg(databaseId)), "GalleryMasterID",
                "DatabaseID");
        if (totals != null) {
            for (com.valtaren.model.sync.GalleryLikeComment total : totals) {
                ContentValues values = new ContentValues();
                values.put("TotalLikes", total.getTotalLikes());
                values.put("TotalComments", total.getTotalComments());
                update("tbl_Gallary", values, "GallaryID = ? AND DatabaseID = ?", "" + total.getGalleryMasterID(),
                        databaseId);
            }
        }
        return count;
    }

    /** Like and comment totals of the images; the image rows take them too. */
    public int saveGalleryDetailLikeComments(ArrayList<com.valtaren.model.sync.GalleryDetailLikeComment> totals,
                                             String databaseId) {
        int count = saveRows("tbl_GalleryDetailLikeComments", totals, local("DatabaseID", arg(databaseId)),
                "GalleryDetailID", "DatabaseID");
        if (totals != null) {
            for (com.valtaren.model.sync.GalleryDetailLikeComment total : totals) {
                ContentValues values = new ContentValues();
                values.put("TotalLike", total.getTotalLikes());
                values.put("TotalComment", total.getTotalComments());
                update("tbl_GallaryImages", values, "GallaryDetailID = ? AND DatabaseID = ?",
                        "" + total.getGalleryDetailID(), databaseId);
            }
        }
        return count;
    }

    /** The album's cover image was downloaded to localPath. */
    public void markAttachmentDownloaded(String galleryId, String studentId, String localPath) {
        ContentValues values = new ContentValues();
        values.put("GallaryImageLocal", localPath);
        values.put("IsDownloaded", 1);
        update("tbl_Gallary", values, "GallaryID = ? AND StudentID = ?", galleryId, studentId);
    }

    /** An original image was saved to localPath. */
    public void saveDownload(String localPath, String galleryId, String galleryDetailId, String studentId) {
        ContentValues values = new ContentValues();
        values.put("GallaryImageCompressLocal", localPath);
        update("tbl_GallaryImages", values, "GallaryID = ? AND GallaryDetailID = ? AND StudentID = ?", galleryId,
                galleryDetailId, studentId);
    }

    private void saveLike(String table, String idColumn, String likeId, int itemId, int studentId, String studentName,
                          String enrollmentNo, String databaseId, String dateTime, boolean isSoftDelete) {
        ContentValues values = new ContentValues();
        values.put("ID", likeId);
        values.put(idColumn, itemId);
        values.put("StudentMasterID", studentId);
        values.put("StudentName", studentName);
        values.put("EnrollmentNo", enrollmentNo);
        values.put("DatabaseID", arg(databaseId));
        values.put("UpdatedDate", dateTime);
        values.put("IsSoftDelete", isSoftDelete ? 1 : 0);
        try {
            upsert(db(), table, values, idColumn, "StudentMasterID", "DatabaseID");
        } catch (Exception e) {
            Log.e(TAG, "save like " + table, e);
        }
    }

    /** The student's like of an album (isSoftDelete true: withdrawn, the value that was posted) as the server recorded it. */
    public void saveGalleryLike(String likeId, int galleryId, int studentId, String studentName, String enrollmentNo,
                                String databaseId, String dateTime, boolean isSoftDelete) {
        saveLike("tbl_GalleryLikes", "GalleryMasterID", likeId, galleryId, studentId, studentName, enrollmentNo,
                databaseId, dateTime, isSoftDelete);
    }

    /** The student's like of an image (isSoftDelete true: withdrawn, the value that was posted) as the server recorded it. */
    public void saveLikeRecord(String likeId, int galleryDetailId, int studentId, String studentName,
                               String enrollmentNo, String databaseId, String dateTime, boolean isSoftDelete) {
        saveLike("tbl_GalleryDetailLikes", "GalleryDetailID", likeId, galleryDetailId, studentId, studentName,
                enrollmentNo, databaseId, dateTime, isSoftDelete);
    }

    /** The album's like total. */
    public void updateGalleryLikeCount(int galleryId, int count, String databaseId) {
        ContentValues values = new ContentValues();
        values.put("TotalLikes", count);
        update("tbl_Gallary", values, "GallaryID = ? AND DatabaseID = ?", "" + galleryId, databaseId);
    }

    /** The image's like total. */
    public void updateLikeCount(int galleryDetailId, int count, String databaseId) {
        ContentValues values = new ContentValues();
        values.put("TotalLike", count);
        update("tbl_GallaryImages", values, "GallaryDetailID = ? AND DatabaseID = ?", "" + galleryDetailId, databaseId);
    }

    /** The album's comment total. */
    public void updateMasterCommentCount(int galleryId, int count, String databaseId) {
        ContentValues values = new ContentValues();
        values.put("TotalComments", count);
        update("tbl_Gallary", values, "GallaryID = ? AND DatabaseID = ?", "" + galleryId, databaseId);
    }

    /** The image's comment total. */
    public void updateDetailCommentCount(int galleryDetailId, int count, String databaseId) {
        ContentValues values = new ContentValues();
        values.put("TotalComment", count);
        update("tbl_GallaryImages", values, "GallaryDetailID = ? AND DatabaseID = ?", "" + galleryDetailId, databaseId);
    }

    private void insertComment(String table, String idColumn, String commentId, int itemId, int studentId,
                               String studentName, String enrollmentNo, String databaseId, String comment,
                               String createdDate) {
        ContentValues values = new ContentValues();
        values.put("ID", commentId);
        values.put(idColumn, itemId);
        values.put("StudentMasterID", studentId);
        values.put("StudentName", studentName);
        values.put("EnrollmentNo", enrollmentNo);
        values.put("DatabaseID", arg(databaseId));
        values.put("Comment", comment);
        values.put("CreatedDate", createdDate);
        try {
            upsert(db(), table, values, "ID", "DatabaseID");
        } catch (Exception e) {
            Log.e(TAG, "insert comment " + table, e);
        }
    }

    /** The student's comment on an album, as the server stored it. */
    public void insertMasterComment(String commentId, int galleryId, int studentId, String studentName,
                                    String enrollmentNo, String databaseId, String comment, String createdDate) {
        insertComment("tbl_GalleryComments", "GalleryMasterID", commentId, galleryId, studentId, studentName,
                enrollmentNo, databaseId, comment, createdDate);
    }

    /** The student's comment on an image, as the server stored it. */
    public void insertDetailComment(String commentId, int galleryDetailId, int studentId, String studentName,
                                    String enrollmentNo, String databaseId, String comment, String createdDate) {
        insertComment("tbl_GalleryDetailComments", "GalleryDetailID", commentId, galleryDetailId, studentId, studentName,
                enrollmentNo, databaseId, comment, createdDate);
    }

    /** The album's likes, latest first: ID, StudentName, UpdatedDate. */
    public Cursor getMasterLikes(int galleryId, String databaseId) {
        return query("SELECT ID, StudentName, UpdatedDate FROM tbl_GalleryLikes WHERE GalleryMasterID = ? AND DatabaseID = ?"
                + " AND IFNULL(IsSoftDelete, 0) = 0 ORDER BY UpdatedDate DESC", "" + galleryId, databaseId);
    }

    /** The image's likes, latest first: ID, StudentName, UpdatedDate. */
    public Cursor getDetailLikes(int galleryDetailId, String databaseId) {
        return query("SELECT ID, StudentName, UpdatedDate FROM tbl_GalleryDetailLikes WHERE GalleryDetailID = ?"
                + " AND DatabaseID = ? AND IFNULL(IsSoftDelete, 0) = 0 ORDER BY UpdatedDate DESC", "" + galleryDetailId,
                databaseId);
    }

    /** The album's comments, oldest first: ID, StudentName, CreatedDate, Comment. */
    public Cursor getMasterComments(int galleryId, String databaseId) {
        return query("SELECT ID, StudentName, CreatedDate, Comment FROM tbl_GalleryComments WHERE GalleryMasterID = ?"
                + " AND DatabaseID = ? AND IFNULL(IsSoftDelete, 0) = 0 ORDER BY CreatedDate", "" + galleryId, databaseId);
    }

    /** The image's comments, oldest first: ID, StudentName, CreatedDate, Comment. */
    public Cursor getDetailComments(int galleryDetailId, String databaseId) {
        return query("SELECT ID, StudentName, CreatedDate, Comment FROM tbl_GalleryDetailComments WHERE GalleryDetailID = ?"
                + " AND DatabaseID = ? AND IFNULL(IsSoftDelete, 0) = 0 ORDER BY CreatedDate", "" + galleryDetailId,
                databaseId);
    }

    /**
     * The album's header (0 or 1 row): GallaryName, PostedBy, SchoolName, BranchLogo, createdDate,
     * createdTime, GalleryDescription, GallaryImage, ImageCount.
     */
    public Cursor getGalleryAlbum(String galleryId, String studentId, String databaseId) {
        return query("SELECT g.GallaryName, g.PostedBy, g.SchoolName, g.BranchLogo, g.createdDate, g.createdTime,"
                + " g.GalleryDescription, g.GallaryImage, (SELECT COUNT(*) FROM tbl_GallaryImages i WHERE i.GallaryID ="
                + " g.GallaryID AND i.StudentID = g.StudentID AND IFNULL(i.IsActive, 1) = 1) AS ImageCount FROM tbl_Gallary g"
                + " WHERE g.GallaryID = ? AND g.StudentID = ? AND g.DatabaseID = ?", galleryId, studentId, databaseId);
    }

    /**
     * The album's images in display order: GallaryID, GallaryDetailID, GallaryImageCompress,
     * GallaryImageCompressLocal, TotalLike, TotalComment, LikeGalleryDetailId (the student's like
     * row, 0 if none), CommentGalleryDetailId (one of the student's comments, 0 if none),
     * IsSoftDeleted (1 when the student's like is withdrawn or absent).
     */
    public Cursor getGalleryImages(String galleryId, String studentId, String databaseId) {
        return query("SELECT i.GallaryID, i.GallaryDetailID, i.GallaryImageCompress, i.GallaryImageCompressLocal,"
                + " IFNULL(i.TotalLike, 0) AS TotalLike, IFNULL(i.TotalComment, 0) AS TotalComment,"
                + " IFNULL(l.ID, 0) AS LikeGalleryDetailId, IFNULL((SELECT c.ID FROM tbl_GalleryDetailComments c"
                + " WHERE c.GalleryDetailID = i.GallaryDetailID AND c.StudentMasterID = i.StudentID AND c.DatabaseID ="
                + " i.DatabaseID AND IFNULL(c.IsSoftDelete, 0) = 0 LIMIT 1), 0) AS CommentGalleryDetailId,"
                + " CASE WHEN l.ID IS NULL OR IFNULL(l.IsSoftDelete, 0) = 1 THEN 1 ELSE 0 END AS IsSoftDeleted"
                + " FROM tbl_GallaryImages i LEFT JOIN tbl_GalleryDetailLikes l ON l.GalleryDetailID = i.GallaryDetailID"
                + " AND l.StudentMasterID = i.StudentID AND l.DatabaseID = i.DatabaseID WHERE i.GallaryID = ?"
                + " AND i.StudentID = ? AND i.DatabaseID = ? AND IFNULL(i.IsActive, 1) = 1 ORDER BY i.GallaryDetailID",
                galleryId, studentId, databaseId);
    }

    // ==================================================================================== quiz
    // A quiz attempt is one QuizResult row per (quiz, student, database). Its answers are
    // QuizResultDetail rows under the result's key (QuizResultServerId): the local key
    // quizId + studentId + databaseId while the attempt is only on the device, the server's result
    // id once the upload was accepted (updateQuizResultServerId moves the answers along).

    public int saveQuizMasters(ArrayList<QuizMaster> quizzes, String studentId) {
        return saveRows("QuizMaster", quizzes, local("StudentID", arg(studentId)), "ID", "StudentID");
    }

    public int saveQuizDetails(ArrayList<QuizDetail> questions, String studentId) {
        return saveRows("QuizDetail", questions, local("StudentID", arg(studentId)), "ID", "StudentID");
    }

    /** The student's result row of the quiz (0 or 1): every QuizResult column. */
    public Cursor getQuizResult(String quizId, String studentId, String databaseId) {
        return query("SELECT * FROM QuizResult WHERE QuizMasterID = ? AND StudentID = ? AND DatabaseID = ?"
                + " ORDER BY ID DESC LIMIT 1", quizId, studentId, databaseId);
    }

    public int getQuizResultCount(String quizId, String studentId) {
        String count = queryString("SELECT COUNT(*) FROM QuizResult WHERE QuizMasterID = ? AND StudentID = ?", quizId,
                studentId);
        return count == null ? 0 : Integer.parseInt(count);
    }

    /** The local id of the student's result row of the quiz, or 0. */
    private long quizResultRowId(SQLiteDatabase db, String quizId, String studentId, String databaseId) {
        Cursor cursor = db.rawQuery("SELECT ID FROM QuizResult WHERE QuizMasterID = ? AND StudentID = ? AND DatabaseID = ?"
                + " ORDER BY ID DESC LIMIT 1", args(quizId, studentId, databaseId));
        long id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    /** Writes the student's result row of the quiz (inserted when missing); returns its local id. */
    private long writeQuizResult(SQLiteDatabase db, String quizId, String studentId, String databaseId,
                                 ContentValues values) {
        long id = quizResultRowId(db, quizId, studentId, databaseId);
        String newKey = values.getAsString("QuizResultServerId");
        if (id > 0) {
            if (newKey != null) {
                Cursor cursor = db.rawQuery("SELECT QuizResultServerId FROM QuizResult WHERE ID = ?", new String[]{"" + id});
                String oldKey = cursor.moveToFirst() ? cursor.getString(0) : null;
                cursor.close();
                if (oldKey != null && !oldKey.equals(newKey)) {
                    ContentValues answers = new ContentValues();
                    answers.put("ResultKey", newKey);
                    db.update("QuizResultDetail", answers, "ResultKey = ?", new String[]{oldKey});
                }
            }
            db.update("QuizResult", values, "ID = ?", new String[]{"" + id});
            return id;
        }
        values.put("QuizMasterID", arg(quizId));
        values.put("StudentID", arg(studentId));
        values.put("DatabaseID", arg(databaseId));
        if (newKey == null) {
            values.put("QuizResultServerId", arg(quizId) + arg(studentId) + arg(databaseId));
        }
        return db.insert("QuizResult", null, values);
    }

    private long writeQuizResultInTransaction(String quizId, String studentId, String databaseId, ContentValues values) {
        SQLiteDatabase db = db();
        long id = -1;
        db.beginTransaction();
        try {
            id = writeQuizResult(db, quizId, studentId, databaseId, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "write quiz result", e);
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /** The attempt has started; returns the local id of its result row (-1 on failure). */
    public int insertQuizResult(int quizId, int studentId, boolean isStarted, String startAppDateTime,
                                String startDateTime, String databaseId) {
        ContentValues values = new ContentValues();
        values.put("IsQuizStarted", isStarted ? 1 : 0);
        values.put("QuizStartAppDateTime", startAppDateTime);
        values.put("QuizStartDateTime", startDateTime);
        values.put("QuizResultIsSynced", 0);
        return (int) writeQuizResultInTransaction("" + quizId, "" + studentId, databaseId, values);
    }

    /**
     * The attempt's outcome computed on the device, stored under the key its answers were saved
     * under (quizResultId).
     */
    public void saveQuizResult(String quizId, String studentId, boolean isCompleted, String completeAppDateTime,
                               String completionType, String completeDateTime, float percentage, int attempted,
                               int correct, int totalQuestions, String databaseId, String quizResultId, boolean isSynced,
                               String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("IsQuizCompleted", isCompleted ? 1 : 0);
        values.put("QuizCompleteAppDateTime", completeAppDateTime);
        values.put("QuizCompletionType", parseInt(completionType));
        values.put("QuizCompleteDateTime", completeDateTime);
        values.put("Percentage", "" + percentage);
        values.put("TotalAttempted", attempted);
        values.put("TotalCorrectAnswer", correct);
        values.put("TotalQuestion", totalQuestions);
        values.put("QuizResultServerId", quizResultId);
        values.put("QuizResultIsSynced", isSynced ? 1 : 0);
        values.put("QuizlastSyncDateTime", lastSyncDate);
        writeQuizResultInTransaction(quizId, studentId, databaseId, values);
    }

    /**
     * The server accepted the upload of the attempt: it is synced as of lastSyncDate. The result's
     * key is left alone; updateQuizResultServerId replaces it with the server's id.
     */
    public void saveQuizResult(String quizId, String studentId, String databaseId, int serverResultId,
                               String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("QuizResultIsSynced", 1);
        values.put("IsQuizConflicted", 0);
        values.put("QuizlastSyncDateTime", lastSyncDate);
        update("QuizResult", values, "QuizMasterID = ? AND StudentID = ? AND DatabaseID = ?", quizId, studentId,
                databaseId);
    }

    /** The key of the student's result of the quiz: QuizResultServerId. */
    public Cursor getUnsyncedQuizMessage(String quizId, String studentId, String databaseId) {
        return query("SELECT ID, QuizResultServerId, QuizResultIsSynced FROM QuizResult WHERE QuizMasterID = ?"
                + " AND StudentID = ? AND DatabaseID = ? ORDER BY ID DESC LIMIT 1", quizId, studentId, databaseId);
    }

    /** Replaces a result's key by the server's result id, for the result and its answers. */
    public void updateQuizResultServerId(String resultKey, int serverResultId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues result = new ContentValues();
            result.put("QuizResultServerId", "" + serverResultId);
            db.update("QuizResult", result, "QuizResultServerId = ?", args(resultKey));
            ContentValues answers = new ContentValues();
            answers.put("ResultKey", "" + serverResultId);
            db.update("QuizResultDetail", answers, "ResultKey = ?", args(resultKey));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateQuizResultServerId", e);
        } finally {
            db.endTransaction();
        }
    }

    /** The student's attempts not uploaded yet, with every QuizResult column. */
    public Cursor getUnsyncedQuizResults(String studentId, String databaseId) {
        return query("SELECT * FROM QuizResult WHERE StudentID = ? AND DatabaseID = ? AND IFNULL(QuizResultIsSynced, 0) = 0"
                + " AND IFNULL(IsQuizStarted, 0) = 1", studentId, databaseId);
    }

    /** The answers under the result key: QuisResultDetailServerId, QuizResultID (the question), SelectedOption. */
    public Cursor getQuizResultDetails(String resultKey) {
        return query("SELECT QuisResultDetailServerId, QuizResultID, SelectedOption FROM QuizResultDetail WHERE ResultKey = ?",
                resultKey);
    }

    /** Stores the server's copy of results pulled for the student. */
    public void saveQuizResults(ArrayList<com.valtaren.model.sync.QuizResult> results, String studentId,
                                String lastSyncDate) {
        if (results == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (com.valtaren.model.sync.QuizResult result : results) {
                ContentValues values = serverQuizResult(result.getId(), result.isQuizStarted(),
                        result.getQuizStartAppDateTime(), result.isQuizCompleted(), result.getQuizCompleteAppDateTime(),
                        result.getQuizCompletionType(), result.getTotalQuestion(), result.getTotalAttempted(),
                        result.getTotalCorrectAnswer(), result.getPercentage(), result.isConflicted(), lastSyncDate);
                writeQuizResult(db, "" + result.getQuizMasterID(), studentId, "" + result.getDatabaseID(), values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveQuizResults", e);
        } finally {
            db.endTransaction();
        }
    }

    /** The server already held a result of this quiz: its copy replaces the local attempt. */
    public void saveQuizConflict(QuizResult result, String studentId, String databaseId, String lastSyncDate) {
        ContentValues values = serverQuizResult(result.getID(), result.isQuizStarted(), result.getQuizStartAppDateTime(),
                result.isQuizCompleted(), result.getQuizCompleteAppDateTime(), result.getQuizCompletionType(),
                result.getTotalQuestion(), result.getTotalAttempted(), result.getTotalCorrectAnswer(), result.getPercentage(),
                true, lastSyncDate);
        writeQuizResultInTransaction("" + result.getQuizMasterID(), studentId, databaseId, values);
    }

    private static ContentValues serverQuizResult(int serverId, boolean started, String startAppDateTime, boolean completed,
                                                  String completeAppDateTime, int completionType, int totalQuestion,
                                                  int attempted, int correct, String percentage, boolean conflicted,
                                                  String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("QuizResultServerId", "" + serverId);
        values.put("IsQuizStarted", started ? 1 : 0);
        values.put("QuizStartAppDateTime", startAppDateTime);
        values.put("IsQuizCompleted", completed ? 1 : 0);
        values.put("QuizCompleteAppDateTime", completeAppDateTime);
        values.put("QuizCompletionType", completionType);
        values.put("TotalQuestion", totalQuestion);
        values.put("TotalAttempted", attempted);
        values.put("TotalCorrectAnswer", correct);
        values.put("Percentage", percentage);
        values.put("IsQuizConflicted", conflicted ? 1 : 0);
        values.put("QuizResultIsSynced", 1);
        values.put("QuizlastSyncDateTime", lastSyncDate);
        return values;
    }

    /** The server's answers: each under its result's id, for its question. */
    public void saveQuizResultDetails(ArrayList<QuizResultDetail> answers, String studentId) {
        if (answers == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (QuizResultDetail answer : answers) {
                ContentValues values = new ContentValues();
                values.put("QuisResultDetailServerId", answer.getId());
                values.put("ResultKey", "" + answer.getQuizResultID());
                values.put("QuizResultID", answer.getQuizDetailID());
                values.put("SelectedOption", answer.getSelectedOption());
                values.put("StudentID", arg(studentId));
                upsert(db, "QuizResultDetail", values, "ResultKey", "QuizResultID");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveQuizResultDetails", e);
        } finally {
            db.endTransaction();
        }
    }

    /** The answer chosen for a question of the attempt; returns the answer's row id (-1 on failure). */
    public long saveQuizAnswer(String resultKey, int questionId, int selectedOption, String studentId) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("ResultKey", arg(resultKey));
        values.put("QuizResultID", questionId);
        values.put("SelectedOption", selectedOption);
        values.put("StudentID", arg(studentId));
        try {
            if (db.update("QuizResultDetail", values, "ResultKey = ? AND QuizResultID = ?",
                    args(resultKey, "" + questionId)) == 0) {
                return db.insert("QuizResultDetail", null, values);
            }
            Cursor cursor = db.rawQuery("SELECT ID FROM QuizResultDetail WHERE ResultKey = ? AND QuizResultID = ?",
                    args(resultKey, "" + questionId));
            long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
            cursor.close();
            return id;
        } catch (Exception e) {
            Log.e(TAG, "saveQuizAnswer", e);
            return -1;
        }
    }

    private static final String QUESTION_COLUMNS = "d.ID, d.Question, d.Option1, d.Option2, d.Option3, d.Option4,"
            + " IFNULL(d.CorrectOption, 0) AS CorrectOption, IFNULL(a.SelectedOption, 0) AS SelectedOption,"
            + " IFNULL(a.QuisResultDetailServerId, 0) AS QuisResultDetailServerId";

    /**
     * The quiz's questions with the answers saved under the result key: ID, Question, Option1-4,
     * CorrectOption, SelectedOption (0 = unanswered), QuisResultDetailServerId.
     */
    public Cursor getQuizQuestions(String quizId, String resultKey) {
        return query("SELECT " + QUESTION_COLUMNS + " FROM QuizDetail d LEFT JOIN QuizResultDetail a"
                + " ON a.QuizResultID = d.ID AND a.ResultKey = ? WHERE d.QuizMasterID = ? GROUP BY d.ID"
                + " ORDER BY d.SortOrder, d.ID", resultKey, quizId);
    }

    /** As getQuizQuestions, with the answers of the student's result of the quiz. */
    public Cursor queryQuestions(String quizId, String studentId, String databaseId) {
        return query("SELECT " + QUESTION_COLUMNS + " FROM QuizDetail d LEFT JOIN QuizResultDetail a"
                + " ON a.QuizResultID = d.ID AND a.ResultKey = (SELECT r.QuizResultServerId FROM QuizResult r"
                + " WHERE r.QuizMasterID = ? AND r.StudentID = ? AND r.DatabaseID = ? ORDER BY r.ID DESC LIMIT 1)"
                + " WHERE d.QuizMasterID = ? AND d.StudentID = ? ORDER BY d.SortOrder, d.ID",
                quizId, studentId, databaseId, quizId, studentId);
    }

    /** A quiz as a wall card, with its update time also as UpdatedDate. */
    public Cursor getQuizPost(String studentId, String quizId, String databaseId) {
        return query("SELECT *, UpdatedDateTime AS UpdatedDate FROM " + VIEW_WALL_POST + " WHERE StudentID = ?"
                + " AND SourceTable = 'QuizMaster' AND CAST(MessageServerID AS TEXT) = ? AND DatabaseID = ? LIMIT 1", studentId, quizId,
                databaseId);
    }

    /** The quiz's title as Message_Title. */
    public Cursor getQuizMessageTitle(String studentId, String quizId, String databaseId) {
        return query("SELECT Title AS Message_Title FROM QuizMaster WHERE StudentID = ? AND ID = ?"
                + " AND (DatabaseID IS NULL OR DatabaseID = ?)", studentId, quizId, databaseId);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ==================================================================================== parent survey
    // Kept like quiz attempts: one tbl_ParentSurveyResult row per (survey, student, database), its
    // answers in tbl_ParentSurveyResultDetail.

    public int saveParentSurveyMasters(ArrayList<ParentSurveyMaster> surveys, String studentId, String databaseId) {
        return saveRows("tbl_ParentSurveyMaster", surveys, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID");
    }

    public int saveParentSurveyDetails(ArrayList<ParentSurveyDetail> questions, String studentId, String databaseId) {
        return saveRows("tbl_ParentSurveyDetail", questions, local("StudentID", arg(studentId), "DatabaseID",
                arg(databaseId)), "ID", "StudentID");
    }

    private long surveyResultRowId(SQLiteDatabase db, String surveyId, String studentId, String databaseId) {
        Cursor cursor = db.rawQuery("SELECT Id FROM tbl_ParentSurveyResult WHERE ParentSurveyId = ? AND StudentID = ?"
                + " AND DatabaseID = ? ORDER BY Id DESC LIMIT 1", args(surveyId, studentId, databaseId));
        long id = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return id;
    }

    /** Writes the student's result row of the survey (inserted when missing). */
    private long writeSurveyResult(SQLiteDatabase db, String surveyId, String studentId, String databaseId,
                                   ContentValues values) {
        long id = surveyResultRowId(db, surveyId, studentId, databaseId);
        if (id > 0) {
            db.update("tbl_ParentSurveyResult", values, "Id = ?", new String[]{"" + id});
            return id;
        }
        values.put("ParentSurveyId", arg(surveyId));
        values.put("StudentID", arg(studentId));
        values.put("DatabaseID", arg(databaseId));
        if (values.getAsString("ResultServerId") == null) {
            values.put("ResultServerId", arg(surveyId) + arg(studentId) + arg(databaseId));
        }
        return db.insert("tbl_ParentSurveyResult", null, values);
    }

    private static ContentValues serverSurveyResult(int serverId, boolean started, String startAppDateTime,
                                                    boolean completed, String completeAppDateTime, int completionType,
                                                    int totalQuestion, int attempted, boolean conflicted,
                                                    String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("ResultServerId", "" + serverId);
        values.put("IsSurveyStarted", started ? 1 : 0);
        values.put("SurveyStartAppDateTime", startAppDateTime);
        values.put("IsSurveyCompleted", completed ? 1 : 0);
        values.put("SurveyCompleteAppDateTime", completeAppDateTime);
        values.put("SurveyCompletionType", completionType);
        values.put("TotalQuestion", totalQuestion);
        values.put("TotalAttempted", attempted);
        values.put("IsParentSurveyConflicted", conflicted ? 1 : 0);
        values.put("IsSynced", 1);
        values.put("lastSyncDateTime", lastSyncDate);
        return values;
    }

    /** The server's copy of the student's survey results. */
    public int saveParentSurveyResults(ArrayList<ParentSurveyResult> results, String studentId, String databaseId) {
        if (results == null || results.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (ParentSurveyResult result : results) {
                ContentValues values = serverSurveyResult(result.getId(), result.isSurveyStarted(),
                        result.getSurveyStartAppDateTime(), result.isSurveyCompleted(),
                        result.getSurveyCompleteAppDateTime(), result.getSurveyCompletionType(),
                        result.getTotalQuestion(), result.getTotalAttempted(), result.isConflicted(), result.getLastSyncDate());
                if (writeSurveyResult(db, "" + result.getSurveyMasterID(), studentId, databaseId, values) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveParentSurveyResults", e);
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** The server already held a result of this survey: its copy replaces the local one. */
    public void saveSurveyConflict(SurveyResult result, String studentId, String databaseId, String lastSyncDate) {
        ContentValues values = serverSurveyResult(result.getId(), result.isStarted(), result.getStartAppDateTime(),
                result.isCompleted(), result.getCompleteAppDateTime(), result.getCompletionType(), result.getTotalQuestion(),
                result.getTotalAttempted(), true, lastSyncDate);
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            writeSurveyResult(db, "" + result.getSurveyMasterID(), studentId, databaseId, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveSurveyConflict", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The server accepted the upload of the student's survey result: synced as of lastSyncDate.
     * The key is replaced by updateSurveyResultServerId.
     */
    public void saveSurveyResult(String surveyId, String studentId, String databaseId, int serverResultId,
                                 String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("IsSynced", 1);
        values.put("IsParentSurveyConflicted", 0);
        values.put("lastSyncDateTime", lastSyncDate);
        update("tbl_ParentSurveyResult", values, "ParentSurveyId = ? AND StudentID = ? AND DatabaseID = ?", surveyId,
                studentId, databaseId);
    }

    /** The key of the student's result of the survey: ResultServerId. */
    public Cursor getUnsyncedSurveyMessage(String surveyId, String studentId, String databaseId) {
        return query("SELECT Id, ResultServerId, IsSynced FROM tbl_ParentSurveyResult WHERE ParentSurveyId = ?"
                + " AND StudentID = ? AND DatabaseID = ? ORDER BY Id DESC LIMIT 1", surveyId, studentId, databaseId);
    }

    /** Replaces a survey result's key by the server's result id, for the result and its answers. */
    public void updateSurveyResultServerId(String resultKey, int serverResultId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues result = new ContentValues();
            result.put("ResultServerId", "" + serverResultId);
            db.update("tbl_ParentSurveyResult", result, "ResultServerId = ?", args(resultKey));
            ContentValues answers = new ContentValues();
            answers.put("ResultServerId", "" + serverResultId);
            db.update("tbl_ParentSurveyResultDetail", answers, "ResultKey = ? OR ResultServerId = ?",
                    args(resultKey, resultKey));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateSurveyResultServerId", e);
        } finally {
            db.endTransaction();
        }
    }

    /** The student's survey results not uploaded yet, with every tbl_ParentSurveyResult column. */
    public Cursor getUnsyncedSurveyResults(String studentId, String databaseId) {
        return query("SELECT * FROM tbl_ParentSurveyResult WHERE StudentID = ? AND DatabaseID = ? AND IFNULL(IsSynced, 0) = 0",
                studentId, databaseId);
    }

    /**
     * The answers of a result key: ResultDetailServerId, SurveyResultId (the question),
     * selectedOption.
     */
    public Cursor getSurveyResultDetails(String resultKey) {
        return query("SELECT ResultDetailServerId, SurveyResultId, selectedOption FROM tbl_ParentSurveyResultDetail"
                + " WHERE ResultKey = ? OR ResultServerId = ?", resultKey, resultKey);
    }

    /** Writes one answer, matched by its question under either of the result's keys. */
    private long writeSurveyAnswer(SQLiteDatabase db, String resultKey, String serverResultId, String questionId,
                                   ContentValues values) {
        Cursor cursor = db.rawQuery("SELECT ResultDetailId FROM tbl_ParentSurveyResultDetail WHERE SurveyResultId = ?"
                + " AND (ResultKey = ? OR ResultServerId = ? OR ResultKey = ? OR ResultServerId = ?) LIMIT 1",
                args(questionId, resultKey, resultKey, serverResultId, serverResultId));
        long id = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        if (id > 0) {
            db.update("tbl_ParentSurveyResultDetail", values, "ResultDetailId = ?", new String[]{"" + id});
            return id;
        }
        return db.insert("tbl_ParentSurveyResultDetail", null, values);
    }

    /** The server's answers of survey results. Returns the rows written. */
    public int saveParentSurveyResultDetails(ArrayList<ParentSurveyResultDetail> answers, String studentId,
                                             String databaseId) {
        if (answers == null || answers.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (ParentSurveyResultDetail answer : answers) {
                String resultId = "" + answer.getSurveyResultID();
                ContentValues values = new ContentValues();
                values.put("ResultDetailServerId", answer.getId());
                values.put("ResultServerId", resultId);
                values.put("SurveyResultId", answer.getSurveyDetailID());
                values.put("selectedOption", answer.getSelectedOption());
                values.put("StudentID", arg(studentId));
                if (writeSurveyAnswer(db, resultId, resultId, "" + answer.getSurveyDetailID(), values) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveParentSurveyResultDetails", e);
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** The server's answers of a survey result of the student. */
    public void saveSurveyResultDetails(ArrayList<ParentSurveyResultDetail> answers, String studentId) {
        saveParentSurveyResultDetails(answers, studentId, null);
    }

    /** The student's submitted survey, with the server's result id. */
    public void insertSurveyResult(String surveyId, String studentId, boolean isCompleted, String completeAppDateTime,
                                   String completionType, String completeDateTime, int attempted, int totalQuestions,
                                   String databaseId, String serverResultId, boolean isSynced, String lastSyncDate) {
        ContentValues values = new ContentValues();
        values.put("IsSurveyStarted", 1);
        values.put("IsSurveyCompleted", isCompleted ? 1 : 0);
        values.put("SurveyCompleteAppDateTime", completeAppDateTime);
        values.put("SurveyCompletionType", parseInt(completionType));
        values.put("SurveyCompleteDateTime", completeDateTime);
        values.put("TotalAttempted", attempted);
        values.put("TotalQuestion", totalQuestions);
        values.put("ResultServerId", serverResultId);
        values.put("IsSynced", isSynced ? 1 : 0);
        values.put("lastSyncDateTime", lastSyncDate);
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            long id = writeSurveyResult(db, surveyId, studentId, databaseId, values);
            // A result submitted in one go has no earlier start time; it started when it was sent.
            db.execSQL("UPDATE tbl_ParentSurveyResult SET SurveyStartAppDateTime = ? WHERE Id = ?"
                    + " AND SurveyStartAppDateTime IS NULL", args(completeAppDateTime, "" + id));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "insertSurveyResult", e);
        } finally {
            db.endTransaction();
        }
    }

    /** One answer of the student's survey result; returns its row id (-1 on failure). */
    public long insertSurveyAnswer(String resultKey, String serverResultId, String questionId, String selectedOption,
                                   String studentId) {
        ContentValues values = new ContentValues();
        values.put("ResultKey", arg(resultKey));
        values.put("ResultServerId", serverResultId);
        values.put("SurveyResultId", arg(questionId));
        values.put("selectedOption", parseInt(selectedOption));
        values.put("StudentID", arg(studentId));
        try {
            return writeSurveyAnswer(db(), resultKey, arg(serverResultId), questionId, values);
        } catch (Exception e) {
            Log.e(TAG, "insertSurveyAnswer", e);
            return -1;
        }
    }

    /** The student's result row of the survey (0 or 1): every tbl_ParentSurveyResult column. */
    public Cursor getSurveyResult(String surveyId, String studentId, String databaseId) {
        return query("SELECT * FROM tbl_ParentSurveyResult WHERE ParentSurveyId = ? AND StudentID = ? AND DatabaseID = ?"
                + " ORDER BY Id DESC LIMIT 1", surveyId, studentId, databaseId);
    }

    /**
     * The survey's questions in order, with the student's answers: ID, Question, Option1-4,
     * selectedOption (0 = unanswered), ResultDetailServerId, ResultDetailId.
     */
    public Cursor getSurveyQuestions(String surveyId, String studentId, String databaseId) {
        String localKey = arg(surveyId) + arg(studentId) + arg(databaseId);
        String serverKey = queryString("SELECT ResultServerId FROM tbl_ParentSurveyResult WHERE ParentSurveyId = ?"
                + " AND StudentID = ? AND DatabaseID = ? ORDER BY Id DESC LIMIT 1", surveyId, studentId, databaseId);
        if (serverKey == null) {
            serverKey = localKey;
        }
        return query("SELECT d.ID, d.Question, d.Option1, d.Option2, d.Option3, d.Option4,"
                + " IFNULL(a.selectedOption, 0) AS selectedOption, IFNULL(a.ResultDetailServerId, 0) AS ResultDetailServerId,"
                + " IFNULL(a.ResultDetailId, 0) AS ResultDetailId FROM tbl_ParentSurveyDetail d"
                + " LEFT JOIN tbl_ParentSurveyResultDetail a ON a.ResultDetailId = (SELECT x.ResultDetailId"
                + " FROM tbl_ParentSurveyResultDetail x WHERE x.SurveyResultId = d.ID AND (x.ResultServerId = ?"
                + " OR x.ResultKey = ? OR x.ResultKey = ?) ORDER BY x.ResultDetailId DESC LIMIT 1)"
                + " WHERE d.ParentSurveyMasterID = ? AND d.StudentID = ? ORDER BY d.SortOrder, d.ID",
                serverKey, serverKey, localKey, surveyId, studentId);
    }

    /** A survey as a wall card, with its update time also as UpdatedDate. */
    public Cursor getSurveyPost(String studentId, String surveyId, String databaseId) {
        return query("SELECT *, UpdatedDateTime AS UpdatedDate FROM " + VIEW_WALL_POST + " WHERE StudentID = ?"
                + " AND SourceTable = 'tbl_ParentSurveyMaster' AND CAST(MessageServerID AS TEXT) = ? AND DatabaseID = ? LIMIT 1",
                studentId, surveyId, databaseId);
    }

    /** The survey's title as Message_Title. */
    public Cursor getSurveyMessageTitle(String studentId, String surveyId, String databaseId) {
        return query("SELECT Title AS Message_Title FROM tbl_ParentSurveyMaster WHERE StudentID = ? AND ID = ?"
                + " AND (DatabaseID IS NULL OR DatabaseID = ?)", studentId, surveyId, databaseId);
    }

    // ==================================================================================== the wall

    /**
     * Every wall card of the student in the wall-post column shape (see WallViews), newest first.
     */
    public Cursor getWallPosts(String studentId, String databaseId) {
        return query("SELECT * FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND " + WallViews.DATABASE_FILTER
                + " ORDER BY SortDate DESC", studentId, databaseId, databaseId);
    }

    /** The student's cards of one CardType, newest first. */
    public Cursor getPostsByCardType(String studentId, String cardType) {
        return query("SELECT * FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND CardType = ? ORDER BY SortDate DESC",
                studentId, cardType);
    }

    /** The cards posted to one club/house, newest first. */
    public Cursor getClubHousePosts(String studentId, String clubId, String databaseId) {
        return query("SELECT * FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND CAST(ClubID AS TEXT) = ? AND "
                + WallViews.DATABASE_FILTER + " ORDER BY SortDate DESC", studentId, clubId, databaseId, databaseId);
    }

    /**
     * The events, holidays and test/payment reminders on a day ("yyyyMMdd"), in order of their
     * start.
     */
    public Cursor getEventPostsByDate(String studentId, String date, String databaseId) {
        return query("SELECT * FROM " + VIEW_EVENT_BY_DATE + " WHERE StudentID = ? AND DateKey <= ? AND EndDateKey >= ? AND "
                + WallViews.DATABASE_FILTER + " ORDER BY StartKey", studentId, date, date, databaseId, databaseId);
    }

    /** One row per event and holiday of the student: CardType, FromDate, ToDate ("yyyyMMdd"). */
    public Cursor getEventDates(String studentId) {
        return query("SELECT CardType, DateKey AS FromDate, EndDateKey AS ToDate FROM " + VIEW_EVENT_BY_DATE
                + " WHERE StudentID = ? AND CardType IN ('Event', 'Holiday') AND DateKey IS NOT NULL", studentId);
    }

    /**
     * The number of unread wall cards of the student ("unread"). Dated cards (events, holidays,
     * test and payment reminders) count only when they fall between the two days ("yyyyMMdd").
     */
    public Cursor getUnreadCount(String studentId, String fromDate, String toDate) {
        return query("SELECT COUNT(*) AS unread FROM " + VIEW_WALL_POST + " WHERE StudentID = ? AND Message_IsRead = 0"
                + " AND (DateKey IS NULL OR (DateKey <= ? AND EndDateKey >= ?))", studentId, toDate, fromDate);
    }

    /**
     * The record a card of this CardType shows, as the card gets it, plus E_EmpID (the poster).
     * For request types the row of the card's Message_Type comes first.
     */
    public Cursor getMessageDetail(String studentId, String messageId, String cardType, String messageType) {
        return query("SELECT Message_Title, Message_Body, Message_Type, Message_Category, PostedBy, E_EmpName, EmpID AS"
                + " E_EmpID, CreateDate, CreateTime, MessageCreatedOn, MessageColor, isDeletedEvent, IsAdmin FROM "
                + VIEW_WALL_POST + " WHERE StudentID = ? AND CardType = ? AND CAST(MessageServerID AS TEXT) = ?"
                + " ORDER BY (Message_Type = ? COLLATE NOCASE) DESC LIMIT 1", studentId, cardType, messageId, messageType);
    }

    /**
     * The files of a card: AttachmentActualName, SchoolAttachment_Name (the download URL),
     * fileSize. Card types without files give no rows.
     */
    public Cursor getAttachments(String studentId, String cardType, String messageType, String messageId) {
        String sql;
        if ("Message".equalsIgnoreCase(cardType)) {
            sql = "SELECT AttachmentActualName, SchoolAttachment_Name, IFNULL(SchoolAttachment_FileSize, 0) AS fileSize"
                    + " FROM tbl_Attachment WHERE SchoolAttachment_MessageID = ?1 AND ?2 = ?2"
                    + " UNION ALL SELECT ParentMessageAttachment_ActualName, ChangedFileName,"
                    + " IFNULL(ParentMessageAttachment_FileSize, 0) FROM tbl_ParentMessageAttachment"
                    + " WHERE ParentMessageAttachment_ParentMessageID = ?1 AND StudentID = ?2";
        } else if ("Advertisement".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("AdvertisementAttachment", "AdvtAttach_Name", "AdvtAttach_URL", "0", "Advt_ID", true);
        } else if ("Assignment".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("AssignementAttachment", "AssignmentAttachment_ActualName", "AssignmentAttachment_URL",
                    "AssignmentAttachment_FileSize", "AssignmentAttachment_AssignmentID", false);
        } else if ("NewsLetter".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("NewsLetterAttachment", "NewsLetterAttachment_ActualName", "NewsLetterAttachment_URL",
                    "NewsLetterAttachment_FileSize", "NewsLetterAttachment_NewsLetterID", false);
        } else if ("Notice".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("tbl_NoticeAttachment", "NoticeAttachment_ActualName", "NoticeAttachment_URL",
                    "NoticeAttachment_FileSize", "NoticeAttachment_NoticeID", false);
        } else if ("Study".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("tbl_StudyAttachment", "StudyAttachment_ActualName", "StudyAttachment_URL",
                    "StudyAttachment_FileSize", "StudyAttachment_StudyID", false);
        } else if ("Career".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("tbl_CareerAttachment", "CareerAttachment_ActualName", "CareerAttachment_URL",
                    "CareerAttachment_FileSize", "CareerAttachment_careerID", false);
        } else if ("Exam".equalsIgnoreCase(cardType) && "ExamNew".equalsIgnoreCase(messageType)) {
            sql = attachmentSql("tbl_ExamAttachmentNew", "ActualName", "URL", "FileSize", "ExamID", true);
        } else if ("Exam".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("tbl_ExamAttachment", "ExamAttachment_ActualName", "ExamAttachment_URL",
                    "ExamAttachment_FileSize", "ExamAttachment_ExamID", true);
        } else if ("StudentExamResult".equalsIgnoreCase(cardType) && "StudentExamResultNew".equalsIgnoreCase(messageType)) {
            sql = "SELECT IFNULL(ExamName, '') AS AttachmentActualName, FileURL AS SchoolAttachment_Name, 0 AS fileSize"
                    + " FROM tbl_CBSEExamBatchFileDetail WHERE SERID = ?1 AND StudentID = ?2 AND FileURL IS NOT NULL";
        } else if ("StudentExamResult".equalsIgnoreCase(cardType)) {
            sql = attachmentSql("tbl_StudentResultUpload", "StudentResultUpload_ActualName", "StudentResultUpload_URL", "0",
                    "StudentResultUpload_StudentExamResultID", false);
        } else {
            sql = "SELECT NULL AS AttachmentActualName, NULL AS SchoolAttachment_Name, 0 AS fileSize WHERE ?1 <> ?1"
                    + " AND ?2 <> ?2";
        }
        return query(sql, messageId, studentId);
    }

    /** Attachment rows of one item (?1) in the column names of sync.Attachment; ?2 is the student. */
    private static String attachmentSql(String table, String nameColumn, String urlColumn, String sizeColumn,
                                        String itemColumn, boolean hasStudent) {
        return "SELECT " + nameColumn + " AS AttachmentActualName, " + urlColumn + " AS SchoolAttachment_Name, CAST(IFNULL("
                + sizeColumn + ", 0) AS INTEGER) AS fileSize FROM " + table + " WHERE " + itemColumn + " = ?1 AND "
                + (hasStudent ? "StudentID = ?2" : "?2 = ?2");
    }

    // ==================================================================================== loaders

    /**
     * The student's wall cards matching the search text: MessageType, CardType, id (the card's
     * MessageUniqueId for ordinary messages, its server id otherwise).
     */
    public Loader<Cursor> getSearchLoader(String studentId, String query, String databaseId) {
        return cursorLoader("SELECT Message_Type AS MessageType, CardType, id FROM " + VIEW_WALL_POST
                + " WHERE StudentID = ? AND " + WallViews.DATABASE_FILTER + " AND " + WallViews.SEARCH_FILTER
                + " ORDER BY SortDate DESC", studentId, databaseId, databaseId, like(query), like(query), like(query), like(query));
    }

    /** As getSearchLoader, limited to the posts of one club/house. */
    public Loader<Cursor> getWallPostsLoader(String studentId, String clubId, String query, String databaseId) {
        return cursorLoader("SELECT Message_Type AS MessageType, CardType, id FROM " + VIEW_WALL_POST
                + " WHERE StudentID = ? AND CAST(ClubID AS TEXT) = ? AND " + WallViews.DATABASE_FILTER + " AND " + WallViews.SEARCH_FILTER
                + " ORDER BY SortDate DESC", studentId, clubId, databaseId, databaseId, like(query), like(query), like(query),
                like(query));
    }

    private static String like(String text) {
        String escaped = arg(text).trim().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return "%" + escaped + "%";
    }

    // ==================================================================================== wall SQL

    /**
     * The SQL of the WallPost view: one row per wall card of every student, with the columns the
     * card builders read (CardType, MessageServerID, Server_StudentID, Message_Title,
     * Message_Type, Message_Body, Message_Category, MessageColor, MessageUniqueId,
     * MessageCreatedOn, CreateDate, CreateTime, UpdatedDateTime, PostedBy, E_EmpName, SchoolName,
     * SchoolLogo, SchoolOldlogo, isDeletedEvent, messagecount, ParentMessageID, Message_IsRead,
     * IsAdmin) plus id (the search id), StudentID, DatabaseID, ClubID, EmpID, SourceTable,
     * SortDate (yyyyMMddHHmmss), DateKey/EndDateKey (yyyyMMdd, dated cards only) and StartKey
     * (HHmm of the start within the day; "0" for holidays and all-day events).
     * Several card types carry other values in some columns, as WallAdapter reads them.
     */
    private static final class WallViews {

        /** Takes the database id twice; an empty one (null) matches every row. */
        static final String DATABASE_FILTER = "(? = '' OR DatabaseID IS NULL OR DatabaseID = '' OR DatabaseID = ?)";
        static final String SEARCH_FILTER = "(Message_Title LIKE ? ESCAPE '\\' OR Message_Body LIKE ? ESCAPE '\\'"
                + " OR PostedBy LIKE ? ESCAPE '\\' OR Message_Type LIKE ? ESCAPE '\\')";

        private static final String[] COLUMNS = {"SourceTable", "CardType", "id", "MessageServerID", "Server_StudentID",
                "Message_Title", "Message_Type", "Message_Body", "Message_Category", "MessageColor", "MessageUniqueId",
                "MessageCreatedOn", "CreateDate", "CreateTime", "UpdatedDateTime", "PostedBy", "E_EmpName", "EmpID",
                "SchoolName", "SchoolLogo", "SchoolOldlogo", "isDeletedEvent", "messagecount", "ParentMessageID",
                "Message_IsRead", "IsAdmin", "StudentID", "DatabaseID", "ClubID", "SortDate", "DateKey", "EndDateKey",
                "StartKey"};

        private static final Set<String> NUMERIC = new HashSet<>(Arrays.asList("MessageServerID", "Server_StudentID",
                "messagecount", "ParentMessageID", "Message_IsRead", "IsAdmin"));

        /** One card type's SELECT; columns not given are NULL (text) or 0 (numbers). */
        private static String card(String source, String cardType, String from, String... columnsAndExpressions) {
            Map<String, String> given = new LinkedHashMap<>();
            for (int i = 0; i + 1 < columnsAndExpressions.length; i += 2) {
                given.put(columnsAndExpressions[i], columnsAndExpressions[i + 1]);
            }
            given.put("SourceTable", "'" + source + "'");
            given.put("CardType", "'" + cardType + "'");
            if (!given.containsKey("id")) {
                given.put("id", "CAST(" + given.get("MessageServerID") + " AS TEXT)");
            }
            if (!given.containsKey("EndDateKey") && given.containsKey("DateKey")) {
                given.put("EndDateKey", given.get("DateKey"));
            }
            if (!given.containsKey("StartKey")) {
                given.put("StartKey", given.containsKey("SortDate") ? given.get("SortDate") : "NULL");
            }
            List<String> select = new ArrayList<>();
            for (String column : COLUMNS) {
                String expression = given.get(column);
                if (expression == null) {
                    expression = NUMERIC.contains(column) ? "0" : "NULL";
                } else if (NUMERIC.contains(column)) {
                    expression = "IFNULL(" + expression + ", 0)";
                }
                select.add(expression + " AS " + column);
            }
            return "SELECT " + join(", ", select) + " FROM " + from;
        }

        /** The date's digits as yyyyMMddHHmmss, for any "yyyy-MM-dd[T ]HH:mm:ss[.fff]" text. */
        static String digits(String date) {
            return "substr(replace(replace(replace(replace(replace(" + date + ", '-', ''), 'T', ''), ':', ''), ' ', ''),"
                    + " '.', ''), 1, 14)";
        }

        /** yyyyMMdd of the date. */
        static String dayKey(String date) {
            return "substr(replace(" + date + ", '-', ''), 1, 8)";
        }

        /** "yyyy-MM-dd HH:mm:ss" of a server date. */
        static String plainDate(String date) {
            return "replace(substr(" + date + ", 1, 19), 'T', ' ')";
        }

        private static String weekDay(String date) {
            return "substr('SunMonTueWedThuFriSat', 1 + 3 * strftime('%w', " + date + "), 3)";
        }

        private static String month(String date) {
            return "substr('JanFebMarAprMayJunJulAugSepOctNovDec', 1 + 3 * (strftime('%m', " + date + ") - 1), 3)";
        }

        /** "EEE dd MMM yyyy" of a server date. */
        static String dayDate(String date) {
            String dateTime = "substr(" + date + ", 1, 19)";
            return weekDay(dateTime) + " || ' ' || strftime('%d', " + dateTime + ") || ' ' || " + month(dateTime)
                    + " || ' ' || strftime('%Y', " + dateTime + ")";
        }

        /** "h:mm a" of a server date. */
        static String time(String date) {
            String dateTime = "substr(" + date + ", 1, 19)";
            return "((CAST(strftime('%H', " + dateTime + ") AS INTEGER) + 11) % 12 + 1) || ':' || strftime('%M', "
                    + dateTime + ")"
                    + " || CASE WHEN CAST(strftime('%H', " + dateTime + ") AS INTEGER) < 12 THEN ' AM' ELSE ' PM' END";
        }

        /** "EEE dd MMM yyyy h:mm a" of a server date. */
        static String longDate(String date) {
            return "(" + dayDate(date) + " || ' ' || " + time(date) + ")";
        }

        /** "dd MMM" of a server date. */
        static String dayMonth(String date) {
            String dateTime = "substr(" + date + ", 1, 19)";
            return "strftime('%d', " + dateTime + ") || ' ' || " + month(dateTime);
        }

        static String flag(String column) {
            return "CASE WHEN IFNULL(" + column + ", 0) = 1 THEN '1' ELSE '0' END";
        }

        static String count(String table, String where) {
            return "(SELECT COUNT(*) FROM " + table + " WHERE " + where + ")";
        }

        static String wallPostSql() {
            List<String> cards = new ArrayList<>();
            cards.add(card("tbl_Advertisement", "Advertisement", "tbl_Advertisement a"
                            + " WHERE IFNULL(date(substr(a.Advt_EndDate, 1, 10)), '9999') >= date('now', 'localtime')",
                    "MessageServerID", "a.Advt_ID", "Message_Title", "a.Advt_Title", "Message_Type", "'Advertisement'",
                    "Message_Body", "a.Advt_Description",
                    "Message_Category", "a.Advt_URL", "MessageColor", "COALESCE(a.ImageLocalPath, a.Advt_Image)",
                    "SchoolLogo", "COALESCE(a.LogoLocalPath, a.Advt_Logo)", "SchoolName", "a.Advt_Title",
                    "isDeletedEvent", "'0'", "messagecount", count("AdvertisementAttachment t",
                            "t.Advt_ID = a.Advt_ID AND t.StudentID = a.StudentID"),
                    "CreateDate", "CAST(IFNULL(a.AdvtUser_ClickCount, 0) AS TEXT)", "ParentMessageID", "a.AdvtUser_ViewCount",
                    "MessageCreatedOn", "a.Advt_CreatedOn", "Message_IsRead", "1", "StudentID", "a.StudentID",
                    "SortDate", digits("a.Advt_CreatedOn")));
            cards.add(card("tbl_StudentMigration", "StudentMigration", "tbl_StudentMigration t",
                    "MessageServerID", "t.StudentTC_ID", "Message_Title", "t.StudentTC_Title", "Message_Type", "'TC'",
                    "Message_Body", "t.StudentTC_Reason", "CreateDate", dayDate("t.StudentTC_CreatedOn"),
                    "CreateTime", time("t.StudentTC_CreatedOn"), "MessageCreatedOn", "t.StudentTC_CreatedOn",
                    "PostedBy", empName("t.StudentTC_CreatedBy"), "E_EmpName", empName("t.StudentTC_CreatedBy"),
                    "EmpID", "t.StudentTC_CreatedBy", "SchoolOldlogo", "t.StudentTC_URL", "Message_IsRead", "t.IsRead",
                    "StudentID", "t.StudentID", "SortDate", digits("t.StudentTC_CreatedOn")));
            cards.add(card("tbl_FeeManagement", "Fee", "tbl_FeeManagement f",
                    "MessageServerID", "f.ActivityFeeId", "Message_Title", "f.Titles", "Message_Type", "f.FeeType",
                    "Message_Body", "f.Activity_Notes", "MessageColor", "f.DueDate", "isDeletedEvent", "f.PaidStatus",
                    "MessageCreatedOn", longDate("f.Activity_CreatedOn"), "CreateDate", "f.Activity_CreatedOn",
                    "CreateTime", "f.Activity_FeeAmount", "UpdatedDateTime", "f.LeafUpdatedDate",
                    "PostedBy", empName("f.PostedById"), "E_EmpName", empName("f.PostedById"), "EmpID", "f.PostedById",
                    "SchoolName", "f.SchoolName", "SchoolLogo", "f.BranchLogo", "SchoolOldlogo", "f.PDFPath",
                    "Message_IsRead", "f.IsRead", "StudentID", "f.Student_Id", "SortDate", digits("f.Activity_CreatedOn")));
            cards.add(card("tbl_MessageQueue", "MessageQueue", "tbl_MessageQueue q",
                    "MessageServerID", "q.MessageQueue_ID", "Message_Title", "q.MessageQueue_Title",
                    "Message_Type", "q.MessageQueue_Type", "Message_Body", "q.MessageQueue_Description",
                    "MessageColor", dayMonth("q.MessageQueue_CreatedOn"), "MessageCreatedOn", "q.MessageQueue_CreatedOn",
                    "CreateDate", "q.CreateDate", "CreateTime", "q.CreateTime", "PostedBy", empName("q.MessageQueue_CreatedBy"),
                    "E_EmpName", empName("q.MessageQueue_CreatedBy"), "EmpID", "q.MessageQueue_CreatedBy",
                    "Message_IsRead", "q.IsRead", "StudentID", "q.StudentID", "SortDate", digits("q.MessageQueue_CreatedOn")));
            cards.add(card("tbl_Messages", "Message", "tbl_Messages m",
                    "id", "CASE WHEN m.Message_Type = 'attendence' COLLATE NOCASE OR m.Message_Type = 'Special Request'"
                            + " COLLATE NOCASE THEN CAST(m.MessageID AS TEXT) ELSE m.Message_MessageUniqueID END",
                    "MessageServerID", "m.MessageID", "Server_StudentID", "m.StudentID", "Message_Title", "m.Message_Title",
                    "Message_Type", "m.Message_Type", "Message_Body", "m.Message_Body", "Message_Category", "m.Message_Category",
                    "MessageColor", flag("m.IsReplyBlocked"), "MessageUniqueId", "m.Message_MessageUniqueID",
                    "MessageCreatedOn", "m.Message_CreatedOn", "CreateDate", "m.CreateDate", "CreateTime", "m.CreateTime",
                    "UpdatedDateTime", "m.LeafUpdatedDate", "PostedBy", "m.PostedBy",
                    "E_EmpName", "COALESCE(" + empName("m.PostedById") + ", m.PostedBy)", "EmpID", "m.PostedById",
                    "SchoolName", "m.SchoolName", "SchoolLogo", "m.BranchLogo",
                    "isDeletedEvent", "CASE WHEN m.Message_IsIndividual IN ('1', 'true', 'True') THEN '1' ELSE '0' END",
                    "messagecount", count("tbl_Attachment t", "t.SchoolAttachment_MessageID = m.MessageID"),
                    "ParentMessageID", "m.ParentMessageID", "Message_IsRead", "m.IsRead", "IsAdmin", "m.IsAdmin",
                    "StudentID", "m.StudentID", "ClubID", "m.Message_HouseClubID",
                    "SortDate", "COALESCE(m.UpdatedDate, " + digits("m.Message_CreatedOn") + ")"));
            cards.add(card("tbl_ParentReply", "Message", "tbl_ParentReply r",
                    "id", "CASE WHEN r.ParentMessage_Type = 'Special Request' COLLATE NOCASE THEN CAST(r.ParentMessage_ID"
                            + " AS TEXT) ELSE r.ParentMessage_UniqueID END",
                    "MessageServerID", "r.ParentMessage_ID", "Server_StudentID", "r.StudentID",
                    "Message_Title", "r.ParentMessage_Title", "Message_Type", "r.ParentMessage_Type",
                    "Message_Body", "r.ParentMessage_Body", "Message_Category", "r.ParentMessageReason", "MessageColor", "'0'",
                    "MessageUniqueId", "r.ParentMessage_UniqueID", "MessageCreatedOn", "r.ParentMessage_CreatedOn",
                    "CreateDate", "r.CreateDate", "CreateTime", "r.CreateTime",
                    "PostedBy", "(SELECT s.Student_FirstName FROM tbl_Students s WHERE s.StudentServer_ID = r.StudentID)",
                    "E_EmpName", empName("(SELECT p.E_EmpID FROM ParentMessageEmpID p WHERE p.ParentMessage_UniqueID ="
                            + " r.ParentMessage_UniqueID)"),
                    "EmpID", "(SELECT p.E_EmpID FROM ParentMessageEmpID p WHERE p.ParentMessage_UniqueID ="
                            + " r.ParentMessage_UniqueID)",
                    "isDeletedEvent", "'1'", "messagecount", count("tbl_ParentMessageAttachment t",
                            "t.ParentMessageAttachment_ParentMessageID = r.ParentMessage_ID AND t.StudentID = r.StudentID"),
                    "Message_IsRead", "r.IsRead", "StudentID", "r.StudentID", "SortDate", digits("r.ParentMessage_CreatedOn")));
            cards.add(card("tbl_Event", "Event", "tbl_Event v",
                    "MessageServerID", "v.Event_ID", "Message_Title", "v.Event_Title", "Message_Type", "'Event'",
                    "Message_Body", "v.Event_Description", "MessageCreatedOn", dayDate("v.FromDate"),
                    "CreateDate", "v.CreatedDate", "CreateTime", "v.CreatedTime", "isDeletedEvent", flag("v.IsDeleted"),
                    "PostedBy", empName("v.Event_CreatedBy"), "E_EmpName", empName("v.Event_CreatedBy"),
                    "EmpID", "v.Event_CreatedBy", "Message_IsRead", "v.IsRead", "StudentID", "v.StudentID",
                    "SortDate", digits("v.FromDate"), "DateKey", dayKey("v.FromDate"),
                    "EndDateKey", dayKey("COALESCE(v.ToDate, v.FromDate)"),
                    "StartKey", "CASE WHEN IFNULL(v.Event_AllDay, 0) = 1 THEN '0' ELSE substr('0' || (CAST(substr(v.FromTime, 1, 2)"
                            + " AS INTEGER) % 12 + CASE WHEN upper(substr(v.FromTime, 7, 2)) = 'PM' THEN 12 ELSE 0 END), -2)"
                            + " || substr(v.FromTime, 4, 2) END"));
            cards.add(card("tbl_Gallary", "Gallery", "tbl_Gallary g WHERE IFNULL(g.IsActive, 1) = 1",
                    "MessageServerID", "g.GallaryID", "Message_Title", "g.GallaryName", "Message_Body", "g.GalleryDescription",
                    "Message_Type", "CASE WHEN EXISTS (SELECT 1 FROM tbl_GalleryLikes l WHERE l.GalleryMasterID = g.GallaryID"
                            + " AND l.StudentMasterID = g.StudentID AND IFNULL(l.IsSoftDelete, 0) = 0) THEN '0' ELSE '1' END",
                    "messagecount", "g.TotalLikes",
                    "MessageColor", "CASE WHEN EXISTS (SELECT 1 FROM tbl_GalleryComments c WHERE c.GalleryMasterID ="
                            + " g.GallaryID AND c.StudentMasterID = g.StudentID AND IFNULL(c.IsSoftDelete, 0) = 0) THEN '1'"
                            + " ELSE '0' END",
                    "isDeletedEvent", "CAST(IFNULL(g.TotalComments, 0) AS TEXT)",
                    "MessageUniqueId", "(SELECT CAST(l.ID AS TEXT) FROM tbl_GalleryLikes l WHERE l.GalleryMasterID ="
                            + " g.GallaryID AND l.StudentMasterID = g.StudentID LIMIT 1)",
                    "MessageCreatedOn", "CAST(" + count("tbl_GallaryImages i", "i.GallaryID = g.GallaryID AND i.StudentID ="
                            + " g.StudentID AND IFNULL(i.IsActive, 1) = 1") + " AS TEXT)",
                    "CreateDate", "g.createdDate", "CreateTime", "g.createdTime", "UpdatedDateTime", "g.LeafUpdatedDate",
                    "PostedBy", "g.PostedBy", "E_EmpName", "g.PostedBy", "EmpID", "g.PostedById", "SchoolName", "g.SchoolName",
                    "SchoolLogo", "g.GallaryImage", "SchoolOldlogo", "g.BranchLogo", "Message_IsRead", "g.IsRead",
                    "StudentID", "g.StudentID", "DatabaseID", "g.DatabaseID", "ClubID", "g.GallaryClass_ClubHouseID",
                    "SortDate", digits("g.GallaryCreatedOn")));
            cards.add(content("Assignement", "Assignment", "Assignment", "AssignementAttachment",
                    "AssignmentAttachment_AssignmentID", "COALESCE(x.Assignment_For, 'Homework')"));
            cards.add(content("tbl_NewsLetter", "NewsLetter", "NewsLetter", "NewsLetterAttachment",
                    "NewsLetterAttachment_NewsLetterID", "'NewsLetter'"));
            cards.add(content("tbl_Notice", "Notice", "Notice", "tbl_NoticeAttachment", "NoticeAttachment_NoticeID",
                    "'Notice'"));
            cards.add(content("tbl_Study", "Study", "Study", "tbl_StudyAttachment", "StudyAttachment_StudyID", "'Study'"));
            cards.add(content("tbl_Career", "Career", "Career", "tbl_CareerAttachment", "CareerAttachment_careerID",
                    "'Career'"));
            cards.add(card("HolidayMaster", "Holiday", "HolidayMaster h",
                    "MessageServerID", "h.Holiday_ID", "Message_Title", "h.Holiday_Name", "Message_Type", "'Holiday'",
                    "Message_Category", "h.Holiday_Description", "MessageColor", "h.Holiday_Date", "Message_Body", "h.Holiday_Date",
                    "CreateDate", plainDate("h.Holiday_CreatedOn"), "MessageCreatedOn", "h.Holiday_CreatedOn",
                    "PostedBy", empName("h.Holiday_CreatedBy"), "E_EmpName", empName("h.Holiday_CreatedBy"),
                    "EmpID", "h.Holiday_CreatedBy", "isDeletedEvent", "'1'", "Message_IsRead", "h.IsRead",
                    "StudentID", "h.StudentID", "SortDate", digits("h.Holiday_CreatedOn"), "DateKey", dayKey("h.Holiday_Date"),
                    "StartKey", "'0'"));
            cards.add(card("tbl_TimeTableMaster", "Time Table", "tbl_TimeTableMaster t WHERE IFNULL(t.TimeTableMaster_IsPublished, 1) = 1",
                    "MessageServerID", "t.TimeTableMaster_ID", "Message_Title", "'Time Table'", "Message_Type", "'Time Table'",
                    "CreateDate", digits("t.TimeTableMaster_UpdatedOn"), "MessageCreatedOn", "t.TimeTableMaster_UpdatedOn",
                    "PostedBy", "''", "Message_IsRead", "t.IsRead", "StudentID", "t.StudentID",
                    "SortDate", digits("t.TimeTableMaster_UpdatedOn")));
            cards.add(exam("tbl_Exam", "Exam", "tbl_ExamSubject"));
            cards.add(exam("tbl_ExamNew", "ExamNew", "tbl_ExamSubjectNew"));
            cards.add(card("ExamResult", "Exam Result", "ExamResult r WHERE IFNULL(r.ExamResult_IsPublished, 1) = 1",
                    "MessageServerID", "r.ExamResult_ID", "Message_Type", "'Exam Result'",
                    "Message_Title", "(SELECT e.Exam_Name FROM tbl_Exam e WHERE e.Exam_ID = r.ExamResult_ExamID AND e.StudentID ="
                            + " r.StudentID)",
                    "Message_Body", "(SELECT t.ExamType_Name FROM tbl_ExamType t WHERE t.ExamType_ID = r.ExamResult_ExamTypeID"
                            + " AND t.StudentID = r.StudentID)",
                    "CreateDate", "r.ExamResult_CreatedOn", "MessageCreatedOn", "r.ExamResult_CreatedOn",
                    "PostedBy", empName("r.ExamResult_CreatedBy"), "E_EmpName", empName("r.ExamResult_CreatedBy"),
                    "EmpID", "r.ExamResult_CreatedBy", "Message_IsRead", "r.IsRead", "StudentID", "r.StudentID",
                    "DatabaseID", "r.DatabaseID", "SortDate", digits("r.ExamResult_CreatedOn")));
            cards.add(card("tbl_ScholasticResultMaster", "Exam Result", "tbl_ScholasticResultMaster s"
                            + " WHERE IFNULL(s.IsPublished, 1) = 1",
                    "MessageServerID", "s.ID", "Message_Title", "s.ExamName", "Message_Body", "s.ExamName",
                    "Message_Type", "CASE WHEN EXISTS (SELECT 1 FROM tbl_CBSEExamCoscholasticeDetail c WHERE c.ResultMasterID ="
                            + " s.ID AND c.StudentID = s.StudentID) AND NOT EXISTS (SELECT 1 FROM tbl_ScholasticResultDetail d"
                            + " WHERE d.ResultMasterID = s.ID AND d.StudentID = s.StudentID) THEN 'Other Exam Result New'"
                            + " ELSE 'Exam Result New' END",
                    "MessageColor", "(SELECT t.Name FROM tbl_ExamTermMaster t WHERE t.ID = s.TermID AND t.StudentID = s.StudentID)",
                    "isDeletedEvent", SCORES_SHOWN, "CreateDate", "s.CreatedOn", "MessageCreatedOn", "s.CreatedOn",
                    "PostedBy", empName("s.CreatedBy"), "E_EmpName", empName("s.CreatedBy"), "EmpID", "s.CreatedBy",
                    "Message_IsRead", "s.IsRead", "StudentID", "s.StudentID", "DatabaseID", "s.DatabaseID",
                    "SortDate", digits("s.CreatedOn")));
            cards.add(card("tbl_ExamOtherResultDetail", "Exam Result", "tbl_ExamOtherResultDetail o"
                            + " WHERE IFNULL(o.ExamOtherResult_IsPublished, 1) = 1",
                    "MessageServerID", "o.ExamOtherResult_ID", "Message_Title", "o.ExamOtherResult_Title",
                    "Message_Type", "'Other Exam Result'", "Message_Body", "o.ExamOtherResult_Title",
                    "Message_Category", "(SELECT e.Exam_Name FROM tbl_Exam e WHERE e.Exam_ID = o.ExamOtherResult_ExamID"
                            + " AND e.StudentID = o.StudentID)",
                    "MessageUniqueId", "o.ExamOtherResult_UniqueID", "CreateDate", "o.ExamOtherResult_CreatedOn",
                    "MessageCreatedOn", "o.ExamOtherResult_CreatedOn", "UpdatedDateTime", "o.ExamOtherResult_CreatedOn",
                    "PostedBy", empName("o.ExamOtherResult_CreatedBy"), "E_EmpName", empName("o.ExamOtherResult_CreatedBy"),
                    "EmpID", "o.ExamOtherResult_CreatedBy", "Message_IsRead", "o.IsRead", "StudentID", "o.StudentID",
                    "DatabaseID", "o.DatabaseID", "SortDate", digits("o.ExamOtherResult_CreatedOn")));
            cards.add(card("tbl_ClubClass", "Club House", "tbl_ClubClass cc GROUP BY cc.StudentID",
                    "MessageServerID", "MAX(cc.ClubStudentID)", "Server_StudentID", "MAX(cc.ClubStudentID)",
                    "Message_Title", "'Club/House'", "Message_Type", "'Club House'",
                    "Message_Body", "(SELECT GROUP_CONCAT(c.ClubName, ', ') FROM tbl_ClubClass x JOIN tbl_Club c ON c.ClubID ="
                            + " x.ClubID AND c.StudentID = x.StudentID WHERE x.StudentID = cc.StudentID AND"
                            + " IFNULL(x.ClubStudentIsActive, 0) = 1)",
                    "Message_Category", "''", "CreateDate", "MAX(cc.ClubStudentCreatedOn)", "PostedBy", "''",
                    "Message_IsRead", "MIN(IFNULL(cc.IsRead, 0))", "StudentID", "cc.StudentID",
                    "SortDate", digits("MAX(cc.ClubStudentCreatedOn)")));
            cards.add(card("tbl_StudentGroup", "Student Group", "tbl_StudentGroup sg GROUP BY sg.StudentID",
                    "MessageServerID", "MAX(sg.GroupStudentID)", "Server_StudentID", "MAX(sg.GroupStudentID)",
                    "Message_Title", "'Group'", "Message_Type", "'Student Group'",
                    "Message_Body", "(SELECT GROUP_CONCAT(g.GroupName, ', ') FROM tbl_StudentGroup x JOIN tbl_GroupMaster g"
                            + " ON g.GroupMasterID = x.GroupMasterID WHERE x.StudentID = sg.StudentID AND"
                            + " IFNULL(x.GroupStudentIsActive, 0) = 1)",
                    "Message_Category", "''", "CreateDate", "MAX(sg.GroupStudentCreatedOn)", "PostedBy", "''",
                    "Message_IsRead", "MIN(IFNULL(sg.IsRead, 0))", "StudentID", "sg.StudentID",
                    "SortDate", digits("MAX(sg.GroupStudentCreatedOn)")));
            cards.add(card("tbl_StudentExamResult", "StudentExamResult", "tbl_StudentExamResult r",
                    "MessageServerID", "r.StudentExamResult_ID", "Message_Type", "'StudentExamResult'",
                    "Message_Title", "r.StudentExamResult_ExamName", "MessageColor", "r.StudentExamResult_ExamName",
                    "Message_Body", "r.StudentExamNotes", "CreateDate", "r.StudentExamResultPublishedOn",
                    "MessageCreatedOn", "r.StudentExamResultPublishedOn",
                    "PostedBy", empName("r.StudentExamResult_PublishedBy"), "E_EmpName", empName("r.StudentExamResult_PublishedBy"),
                    "EmpID", "r.StudentExamResult_PublishedBy",
                    "messagecount", count("tbl_StudentResultUpload u", "u.StudentResultUpload_StudentExamResultID ="
                            + " r.StudentExamResult_ID"),
                    "Message_IsRead", "r.IsRead", "StudentID", "r.StudentID", "DatabaseID", "r.DatabaseID",
                    "SortDate", digits("r.StudentExamResultPublishedOn")));
            cards.add(card("tbl_CBSEExamBatchFileDetail", "StudentExamResult", "tbl_CBSEExamBatchFileDetail b",
                    "MessageServerID", "b.SERID", "Message_Type", "'StudentExamResultNew'", "Message_Title", "b.ExamName",
                    "MessageColor", "b.ExamName", "Message_Body", "b.StudentExamNotes", "CreateDate", "b.ExamResultPublishedOn",
                    "MessageCreatedOn", "b.ExamResultPublishedOn", "PostedBy", empName("b.PublishedBy"),
                    "E_EmpName", empName("b.PublishedBy"), "EmpID", "b.PublishedBy",
                    "messagecount", "CASE WHEN b.FileURL IS NULL OR b.FileURL = '' THEN 0 ELSE 1 END",
                    "Message_IsRead", "b.IsRead", "StudentID", "b.StudentID", "DatabaseID", "b.DatabaseID",
                    "SortDate", digits("b.ExamResultPublishedOn")));
            cards.add(assessment("QuizMaster", "Quiz", "(SELECT 1 FROM QuizResult r WHERE r.QuizMasterID = q.ID AND"
                    + " r.StudentID = q.StudentID AND IFNULL(r.IsQuizCompleted, 0) = 1)"));
            cards.add(assessment("tbl_ParentSurveyMaster", "ParentSurvey", "(SELECT 1 FROM tbl_ParentSurveyResult r WHERE"
                    + " r.ParentSurveyId = q.ID AND r.StudentID = q.StudentID AND IFNULL(r.IsSurveyCompleted, 0) = 1)"));
            cards.add(card("tbl_feeReceipt", "Fees Receipt", "tbl_feeReceipt f",
                    "MessageServerID", "f.ID", "Message_Title", "'Fees Receipt'", "Message_Type", "'Fees Receipt'",
                    "Message_Body", "f.Content", "MessageCreatedOn", digits("f.LeafUpdatedDate"),
                    "CreateDate", "f.LeafUpdatedDate", "PostedBy", "f.CollectedBy", "E_EmpName", "f.CollectedBy",
                    "IsAdmin", "f.IsCancel", "messagecount", "f.IsDeclined", "SchoolLogo", "f.ReceiptURL",
                    "SchoolOldlogo", "f.ReceiptURL", "Message_IsRead", "f.IsRead", "StudentID", "f.StudentID",
                    "DatabaseID", "f.DatabaseID", "SortDate", digits("f.LeafUpdatedDate")));
            cards.add(card("tbl_FeesReminderMaster", "Fees Reminder", "tbl_FeesReminderMaster f WHERE IFNULL(f.IsActive, 1) = 1",
                    "MessageServerID", "f.FeesReminderMasterID", "Message_Title", "'Fees Reminder'",
                    "Message_Type", "'Fees Reminder'", "MessageColor", "f.Amount", "Message_Body", "f.Notes",
                    "CreateDate", "f.CreatedOn", "CreateTime", "f.DueDate", "MessageCreatedOn", "f.CreatedOn",
                    "PostedBy", empName("f.CreatedBy"), "E_EmpName", empName("f.CreatedBy"), "EmpID", "f.CreatedBy",
                    "Message_IsRead", "f.IsRead", "StudentID", "f.StudentID", "DatabaseID", "f.DatabaseID",
                    "SortDate", digits("f.CreatedOn")));
            cards.add(card("tbl_FeesRefundDetail", "Fees Refund", "tbl_FeesRefundDetail f",
                    "MessageServerID", "f.FeesRefundID", "Message_Title", "'Fees Refund'", "Message_Type", "'Fees Refund'",
                    "MessageColor", "f.Amount", "Message_Body", "f.Notes", "MessageCreatedOn", digits("f.CreatedOn"),
                    "CreateDate", "f.CreatedOn", "PostedBy", empName("f.CreatedBy"), "E_EmpName", empName("f.CreatedBy"),
                    "EmpID", "f.CreatedBy", "SchoolLogo", "f.RefundURL", "SchoolOldlogo", "f.RefundURL",
                    "Message_IsRead", "f.IsRead", "StudentID", "f.StudentID", "DatabaseID", "f.DatabaseID",
                    "SortDate", digits("f.CreatedOn")));
            cards.add(card("tbl_TestReminder", "Test Reminder", "tbl_TestReminder t WHERE IFNULL(t.Test_IsActive, 1) = 1",
                    "MessageServerID", "t.Test_ID", "Message_Title", "t.Test_FeesName", "Message_Type", "'Test Reminder'",
                    "Message_Body", "t.Test_Notes", "MessageCreatedOn", "t.Test_DueDate", "CreateDate",
                    plainDate("t.Test_CreatedOn"), "CreateTime", "t.Test_DueDate", "isDeletedEvent", flag("t.Test_IsSoftDelete"),
                    "PostedBy", "COALESCE(t.Emp_Name, " + empName("t.Test_CreatedBy") + ")",
                    "E_EmpName", "COALESCE(t.Emp_Name, " + empName("t.Test_CreatedBy") + ")", "EmpID", "t.Test_CreatedBy",
                    "Message_IsRead", "t.IsRead", "StudentID", "t.StudentID", "DatabaseID", "t.DatabaseID",
                    "SortDate", digits("t.Test_CreatedOn"), "DateKey", dayKey("t.Test_DueDate"),
                    "StartKey", "substr(" + digits("t.Test_DueDate") + ", 9, 4)"));
            cards.add(card("tbl_paymentReminder", "Payment Reminder", "tbl_paymentReminder p"
                            + " WHERE IFNULL(p.Payment_IsActive, 1) = 1",
                    "MessageServerID", "p.Payment_ID", "Message_Title", "p.Payment_FeesName",
                    "Message_Type", "'Payment Reminder'", "Message_Body", "p.Payment_Notes", "MessageColor", "p.Payment_Amount",
                    "MessageCreatedOn", "p.Payment_DueDate", "CreateDate", plainDate("p.Payment_CreatedOn"),
                    "CreateTime", "p.Payment_DueDate", "isDeletedEvent", flag("p.Payment_IsSoftDelete"),
                    "PostedBy", "COALESCE(p.Emp_Name, " + empName("p.Payment_CreatedBy") + ")",
                    "E_EmpName", "COALESCE(p.Emp_Name, " + empName("p.Payment_CreatedBy") + ")", "EmpID", "p.Payment_CreatedBy",
                    "Message_IsRead", "p.IsRead", "StudentID", "p.StudentID", "DatabaseID", "p.DatabaseID",
                    "SortDate", digits("p.Payment_CreatedOn"), "DateKey", dayKey("p.Payment_DueDate"),
                    "StartKey", "substr(" + digits("p.Payment_DueDate") + ", 9, 4)"));
            return join(" UNION ALL ", cards);
        }

        /** "1" when a newer-module result has scores to show (average and maximum), else "0". */
        static final String SCORES_SHOWN = "CASE WHEN EXISTS (SELECT 1 FROM tbl_ScholasticResultDetail d WHERE d.ResultMasterID ="
                + " s.ID AND d.StudentID = s.StudentID AND d.Score IS NOT NULL) THEN '1' ELSE '0' END";

        /** Assignment, NewsLetter, Notice, Study and Career share one shape ("prefix_Title", ...). */
        private static String content(String table, String cardType, String prefix, String attachmentTable,
                                      String attachmentColumn, String messageType) {
            String createdOn = "x." + prefix + "_CreatedOn";
            return card(table, cardType, table + " x WHERE IFNULL(x." + prefix + "_IsActive, 1) = 1",
                    "MessageServerID", "x." + prefix + "_ID", "Message_Title", "x." + prefix + "_Title",
                    "Message_Type", messageType, "Message_Body", "x." + prefix + "_Description",
                    "MessageCreatedOn", plainDate(createdOn), "CreateDate", createdOn, "PostedBy", "x.Emp_Name",
                    "E_EmpName", "x.Emp_Name", "EmpID", "x." + prefix + "_CreatedBy", "MessageColor", "''",
                    "messagecount", count(attachmentTable + " t", "t." + attachmentColumn + " = x." + prefix + "_ID"),
                    "Message_IsRead", "x.IsRead", "StudentID", "x.StudentID", "ClubID", "x.ClubMasterID",
                    "SortDate", digits(createdOn));
        }

        private static String exam(String table, String messageType, String subjectTable) {
            return card(table, "Exam", table + " e WHERE IFNULL(e.Exam_IsActive, 1) = 1",
                    "MessageServerID", "e.Exam_ID", "Message_Title", "e.Exam_Name", "Message_Type", "'" + messageType + "'",
                    "Message_Body", "e.Exam_Description", "MessageCreatedOn", "e.Exam_CreatedOn", "CreateDate", "e.Exam_CreatedOn",
                    "CreateTime", time("e.Exam_CreatedOn"), "UpdatedDateTime", "e.Exam_UpdatedOn",
                    "PostedBy", empName("e.Exam_CreatedBy"), "E_EmpName", empName("e.Exam_CreatedBy"), "EmpID", "e.Exam_CreatedBy",
                    "messagecount", count(subjectTable + " s", "s.ExamSubject_ExamID = e.Exam_ID AND s.StudentID = e.StudentID"),
                    "isDeletedEvent", flag("e.Exam_IsCancelled"), "IsAdmin", "1", "Message_IsRead", "e.IsRead",
                    "StudentID", "e.StudentID", "DatabaseID", "e.DatabaseID",
                    "SortDate", digits("COALESCE(e.Exam_UpdatedOn, e.Exam_CreatedOn)"));
        }

        /**
         * Quiz and ParentSurvey cards; completed: the student has finished it. IsAdmin marks a card
         * that can no longer be taken (inactive, withdrawn, or a finished quiz): it offers the result and a
         * view. A finished survey can still be resumed to update its answers.
         */
        private static String assessment(String table, String cardType, String completed) {
            String poster = "COALESCE(q.Emp_Name, " + empName("q.CreatedBy") + ")";
            return card(table, cardType, table + " q",
                    "MessageServerID", "q.ID", "Server_StudentID", "q.StudentID", "Message_Title", "q.Title",
                    "Message_Type", "'" + cardType + "'", "Message_Body", "q.Description", "messagecount", "q.TotalQuestion",
                    "MessageCreatedOn", "q.CreatedOn", "CreateTime", "q.CreatedOn",
                    "CreateDate", cardType.equals("ParentSurvey") ? "q.EndDate" : "q.UpdatedOn",
                    "UpdatedDateTime", "q.UpdatedOn", "PostedBy", poster, "E_EmpName", poster, "EmpID", "q.CreatedBy",
                    "MessageColor", "CASE WHEN EXISTS " + completed + " THEN '1' ELSE '0' END",
                    "isDeletedEvent", flag("q.IsDeleted"),
                    "IsAdmin", "CASE WHEN IFNULL(q.IsActive, 1) = 0 OR IFNULL(q.IsDeleted, 0) = 1"
                            + (cardType.equals("Quiz") ? " OR EXISTS " + completed : "") + " THEN 1 ELSE 0 END",
                    "Message_IsRead", "q.IsRead", "StudentID", "q.StudentID", "DatabaseID", "q.DatabaseID",
                    "SortDate", digits("COALESCE(q.UpdatedOn, q.CreatedOn)"));
        }

        /** The dated cards (events, holidays, test and payment reminders). */
        static String eventByDateSql() {
            return "SELECT * FROM " + VIEW_WALL_POST + " WHERE CardType IN ('Event', 'Holiday', 'Test Reminder',"
                    + " 'Payment Reminder')";
        }
    }
}
