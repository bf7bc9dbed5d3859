/*
 * Defines the content URIs that address each table of a content provider under one authority. Each
 * constant is built once, as the class initializes, by appending one path segment to baseUri;
 * studentsUri, for example, is baseUri followed by a slash and tbl_Students. A content resolver
 * routes a request by the authority and path of the URI it is given. Path text is compared exactly
 * and case for case, so each literal must stay as written.
 */
package unnamed;

import android.net.Uri;

/**
 * Every field here is static, so callers read them as ProviderUris members and never need an
 * instance.
 */
public class ProviderUris extends ContractBase {
	/**
	 * This must stay the first field. The others reach it by qualified name, which the compiler
	 * accepts even before its declaration. If it were moved lower, it would still be null while
	 * they initialize, and withAppendedPath would fail when the class loads.
	 */
	public static final Uri baseUri = Uri.parse("content://schoolapp.provider.example");

	// Student Table URI
	public static final Uri studentsUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Students");

	/**
	 * Resolves to baseUri plus /tbl_Parent. Most segments use the tbl_ prefix, but some below
	 * carry none, such as AdvertisementAttachment, ParentMessageEmpID, HolidayMaster and
	 * ExamResult. A new constant must therefore copy the exact segment rather than assume the
	 * prefix.
	 */
	public static final Uri parentUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Parent");

	// Results And Grades URI
	public static final Uri resultsAndGradesUri = Uri.withAppendedPath(ProviderUris.baseUri,
			"tbl_ResultsAndGrades");

	// Contact Us URI
	public static final Uri contactUsUri = Uri.withAppendedPath(ProviderUris.baseUri,
			"tbl_Contactus");

	// Event Table URI
	public static final Uri eventUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Event");
	
	// Grade Test Grid Data
	public static final Uri gradeTestGridDataUri = Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GradeTestGridData");
	
	// Messages URI
	public static final Uri messagesUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Messages");
	
	// Parent Reply
	public static final Uri parentReplyUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ParentReply");
	
	// ETA
	public static final Uri etaUri =Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ETA");
		
	//Attendance
	public static final Uri attendanceUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Attendance");
	
	//Student Setting
	public static final Uri studentSettingsUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_StudentSettings");
	
	//Study Planner
	public static final Uri studyPlannerUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_StudyPlanner");
	
	//Upcoming test
	public static final Uri upcomingTestUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_UpcomingTest");
	
	//Time Table
	public static final Uri timeTableUri =Uri.withAppendedPath(ProviderUris.baseUri, "tbl_TimeTable");
	
	//gallary
	public static final Uri gallaryUri =Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Gallary");
	
	//gallaryImages
	public static final Uri gallaryImagesUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GallaryImages");

	//Attachment
	public static final Uri attachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Attachment");
	
	//MessageQueue
	public static final Uri messageQueueUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_MessageQueue");

	//EmployeeInfo
	public static final Uri employeeInfoUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_EmployeeInfo");
	
	//Fee Management
	public static final Uri feeManagementUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_FeeManagement");
	
	// School Logo
	public static final Uri schoolLogoUri = Uri.withAppendedPath(ProviderUris.baseUri, "tbl_SchoolLogo");
	
	//Student Migration
	public static final Uri studentMigrationUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_StudentMigration");
	
	//Advertisement
	public static final Uri advertisementUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Advertisement");
			
	//Advertisement Attachment
	public static final Uri advertisementAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"AdvertisementAttachment");
	
	//Payment Details
	public static final Uri paymentDetailsUri=Uri.withAppendedPath(ProviderUris.baseUri, "tblPaymentDetails");
	
	//Parent Message Emp ID
	public static final Uri parentMessageEmpIdUri=Uri.withAppendedPath(ProviderUris.baseUri, "ParentMessageEmpID");
	
	//News Letter
	public static final Uri newsLetterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_NewsLetter");
	
	//News Letter Attachment
	public static final Uri newsLetterAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri, "NewsLetterAttachment");
	
	//Assignment
	public static final Uri assignmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"Assignement");
	
	//Assignment Attachment
	public static final Uri assignmentAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"AssignementAttachment");
	
	//Period
	public static final Uri periodUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Period");
	
	//Subject
	public static final Uri subjectUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Subject");
	
	//Holiday Master
	public static final Uri holidayMasterUri=Uri.withAppendedPath(ProviderUris.baseUri, "HolidayMaster");
	
	/**
	 * This segment begins with a lowercase t, unlike tbl_TimeTable and tbl_TimeTableMaster.
	 * Because paths are matched case for case, that spelling is part of the address.
	 */
	public static final Uri timeTableDayOffUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_timeTableDayOff");
	
	/**
	 * tbl_TimeTableMaster begins with the same text as tbl_TimeTable, but each is one whole
	 * segment directly under the authority, not a parent and child path.
	 */
	public static final Uri timeTableMasterUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_TimeTableMaster");
	
	/**
	 * tbl_Exam and tbl_ExamNew are separate segments, so the two URIs differ and code must pick
	 * the constant for the table it means.
	 */
	public static final Uri examUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Exam");
	
	/**
	 * getLastPathSegment on this URI returns tbl_ExamNew, the text that tells it apart from
	 * examUri.
	 */
	public static final Uri examNewUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamNew");
	
	/**
	 * Paired with examSubjectNewUri in the same way as examUri is paired with examNewUri: two
	 * distinct segments, one with the New suffix.
	 */
	public static final Uri examSubjectUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamSubject");
	
	/**
	 * Resolves to baseUri plus /tbl_ExamSubjectNew.
	 */
	public static final Uri examSubjectNewUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamSubjectNew");
	
	/**
	 * Built like the rest, from baseUri, a slash, then tbl_ExamAttributeMaster.
	 */
	public static final Uri examAttributeMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ExamAttributeMaster");
	
	/**
	 * ExamResult and ExamSubjectResult carry no tbl_ prefix, while related segments such as
	 * tbl_StudentExamResult below do. The URI contains exactly the literal text.
	 */
	public static final Uri examResultUri=Uri.withAppendedPath(ProviderUris.baseUri, "ExamResult");
	
	/**
	 * getLastPathSegment on this URI returns ExamSubjectResult.
	 */
	public static final Uri examSubjectResultUri=Uri.withAppendedPath(ProviderUris.baseUri, "ExamSubjectResult");
	
	
	
	/**
	 * android.net.Uri objects are immutable, so sharing this single public static final instance
	 * among all callers cannot let one caller change another's address.
	 */
	public static final Uri examOtherResultSkillDetailUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamOtherResultSkillDetail");
	
	/**
	 * Resolves to baseUri plus /tbl_ExamOtherSkills.
	 */
	public static final Uri examOtherSkillsUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamOtherSkills");
	
	/**
	 * Resolves to baseUri plus /tbl_ExamOtherSubType.
	 */
	public static final Uri examOtherSubTypeUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamOtherSubType");
	
	/**
	 * examTermUri and examTermMasterUri, declared further down, use the separate segments
	 * tbl_ExamTerm and tbl_ExamTermMaster.
	 */
	public static final Uri examTermUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamTerm");
	
	/**
	 * The constants carry no row id. ContentUris.withAppendedId(examTypeUri, 5) yields this table
	 * path followed by /5.
	 */
	public static final Uri examTypeUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamType");
	
	
	
	
	
	//Other Result Detail
	public static final Uri examOtherResultDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ExamOtherResultDetail");
	
	//Student Info
	public static final Uri studentInfoUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_StudentInfo");
	
	//Club Information 
	public static final Uri clubUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Club");
	
	//Group Master
	public static final Uri groupMasterUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_GroupMaster");
	
	//Club Class
	public static final Uri clubClassUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ClubClass");
	
	//Student Group
	public static final Uri studentGroupUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_StudentGroup");
	
	//Branch Association
	public static final Uri branchAssociationUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_BranchAssociation");
	
	//Student Exam Result
	public static final Uri studentExamResultUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_StudentExamResult");
	
	//Student Result Upload
	public static final Uri studentResultUploadUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_StudentResultUpload");
	
	//Parent Message Attachment
	public static final Uri parentMessageAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ParentMessageAttachment");
	
	//Menu Table
	public static final Uri menuUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Menu");
	
	//Quiz Master
	public static final Uri quizMasterUri=Uri.withAppendedPath(ProviderUris.baseUri, "QuizMaster");
	
	//Quiz Detail
	public static final Uri quizDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"QuizDetail");
	
	//Quiz Result
	public static final Uri quizResultUri=Uri.withAppendedPath(ProviderUris.baseUri,"QuizResult");
	
	//Quiz Result Detail
	public static final Uri quizResultDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"QuizResultDetail");
	
	//Last Sync Date Time
	public static final Uri lastSyncDateTimeUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_LastSyncDateTime");
	
	//Gallery Comments
	public static final Uri galleryCommentsUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_GalleryComments");
	
	//Gallery Detail Comments
	public static final Uri galleryDetailCommentsUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GalleryDetailComments");
	
	//Gallery Detail Like Comments
	public static final Uri galleryDetailLikeCommentsUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GalleryDetailLikeComments");
	
	//Gallery Detail Likes
	public static final Uri galleryDetailLikesUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GalleryDetailLikes");
	
	//Gallery Like Comments
	public static final Uri galleryLikeCommentsUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GalleryLikeComments");
	
	//Gallery Likes
	public static final Uri galleryLikesUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_GalleryLikes");
	
	//Fee receipt
	public static final Uri feeReceiptUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_feeReceipt");

	//Co-Scholastic Master
	public static final Uri coScholasticMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_CoScholasticMaster");
	
	//Activity Master
	public static final Uri activityMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ActivityMaster");
	
	//CBSE Exam Coscholastic Detail
	public static final Uri cbseExamCoscholasticeDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_CBSEExamCoscholasticeDetail");
	
	//Scholastic Result Master
	public static final Uri scholasticResultMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ScholasticResultMaster");
	
	//Scholastic Result Detail
	public static final Uri scholasticResultDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ScholasticResultDetail");
	
	//Exam Term Master
	public static final Uri examTermMasterUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamTermMaster");
	
	//Exam Attachment
	public static final Uri examAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ExamAttachment");
	
	//Exam Attachment New
	public static final Uri examAttachmentNewUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_ExamAttachmentNew");
	
	//CBSE Exam Batch File Detail
	public static final Uri cbseExamBatchFileDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_CBSEExamBatchFileDetail");
	
	//S3 Bucket
	public static final Uri s3BucketUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_S3bucket");
	
	//Notice
	public static final Uri noticeUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_Notice");
	
	//Notice Attachment
	public static final Uri noticeAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_NoticeAttachment");
	
	//GPS Club Data
	public static final Uri gpsClubDataUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_GpsClubData");
	
	//Fee Reminder Master
	public static final Uri feesReminderMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_FeesReminderMaster");
	
	//Fee Reminder Detail
	public static final Uri feesReminderDetailUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_FeesReminderDetail");
	
	//Fees Refund Detail
	public static final Uri feesRefundDetailUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_FeesRefundDetail");
	
	//Search History
	public static final Uri searchHistoryUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_searchHistory");
	
	//Study
	public static final Uri studyUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Study");
	
	//Career
	public static final Uri careerUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_Career");
	
	//Study Attachment
	public static final Uri studyAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_StudyAttachment");
	
	//Career Attachment
	public static final Uri careerAttachmentUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_CareerAttachment");
			
	//Parent Survey Master
	public static final Uri parentSurveyMasterUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ParentSurveyMaster");		
			
	//Parent Survey Detail
	public static final Uri parentSurveyDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ParentSurveyDetail");
		
	//Parent Survey Result
	public static final Uri parentSurveyResultUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ParentSurveyResult");
		
	//Parent Survey Result Detail
	public static final Uri parentSurveyResultDetailUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_ParentSurveyResultDetail");
	
	//Payment Reminder
	public static final Uri paymentReminderUri=Uri.withAppendedPath(ProviderUris.baseUri, "tbl_paymentReminder");
	
	//Payment Reminder Date
	public static final Uri paymentReminderDateUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_PaymentReminderDate");
	
	//Test Reminder 
	public static final Uri testReminderUri=Uri.withAppendedPath(ProviderUris.baseUri,"tbl_TestReminder");
	
	//Wall Post
	public static final Uri wallPostUri=Uri.withAppendedPath(ProviderUris.baseUri, "WallPost");
	
	//Event by date
	public static final Uri eventByDateUri=Uri.withAppendedPath(ProviderUris.baseUri, "EventByDate");
}
