/*
 * Builds the "more" options screen, which has three parts: a list of the parent's children read
 * from the local database, an institution header, and option rows that each open a detail screen.
 * loadStudents runs on resume, on refresh and after any returned screen. It rebuilds the child
 * rows, and for the default child it fills the header, records branchId, hides the menu-controlled
 * option rows and shows again those whose menu IDs that child has. Every tap on a static option
 * goes through one onClick switch, which starts OptionsDetialActivity, QuizActivity or
 * SurveyActivity with an OptionType extra. Tapping a non-default child makes it default through
 * selectStudent and asks MainActivity to sync. Child rows and studentList are filled in the same
 * order, and toggleChildren relies on that.
 */
package com.valtaren.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valtaren.LoginActivity;
import com.valtaren.MainActivity;
import com.valtaren.MylyApplication;
import com.valtaren.OptionsDetialActivity;
import com.valtaren.QuizActivity;
import com.valtaren.SurveyActivity;
import com.valtaren.model.StudentDetails;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import com.squareup.picasso.Picasso;
import unnamed.UserSession;

/**
 * The fragment is its own click listener for every static option view; the child rows built at run
 * time get their own anonymous listeners in addStudentView.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Students in the order their rows were added to childContainer, so index i here matches child
     * view i, which the collapse branch of toggleChildren depends on. It is recreated empty in
     * onCreateView and cleared at each load.
     */
    private ArrayList<StudentDetails> studentList;
    /**
     * True when only the default child's row is shown; set back to true on every reload because
     * rows are rebuilt in that state.
     */
    private boolean childrenCollapsed = true;
    private LinearLayout childContainer;
    /**
     * Kept as a field because menu ID 15 and hideAllMenuItems switch its visibility directly
     * instead of looking it up through rootView.
     */
    private LinearLayout timeTableContainer;
    /**
     * Taken from the host activity in onStart and used to inflate child rows; onCreateView uses
     * its own parameter of the same name, not this field.
     */
    private LayoutInflater inflater;
    /**
     * Set in onStart; loadStudents reads the parent ID from it and selectStudent writes the chosen
     * student and database IDs into it.
     */
    private UserSession sessionManager;
    private ImageView instituteLogoImageView;
    private TextView branchNameTextView;
    /**
     * Hidden until a load finds more than one child; tapping it toggles the list, and its icon
     * shows whether the list is open.
     */
    private ImageView childArrowDownImageView;
    /**
     * Branch of the current default child, set in loadStudents or selectStudent and sent as text
     * to the three About screens. It stays 0 until a default child is seen and keeps its last
     * value if a later load finds none.
     */
    private int branchId;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static MoreFragment newInstance() {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches the inflater and session on each start, before onResume runs loadStudents, which
     * needs both.
     */
    @Override
    public void onStart() {
        super.onStart();
        inflater = activity.getLayoutInflater();
        sessionManager = UserSession.getInstance(activity);
    }

    /**
     * Reloads the children on request; the activity, finishing and attached checks keep it from
     * touching views when the fragment is not attached, and any exception is printed instead of
     * thrown.
     */
    @Override
    public void refresh() {
        try {
            showProgress(false);
            if (activity != null && !activity.isFinishing() && isAdded()) {
                this.loadStudents();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the children after every returned screen, whatever its code, so the list and menu
     * rows match the database after that screen closes. Request code 2 is used only by the
     * Settings option, so a RESULT_OK from it sends the user to login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loadStudents();
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            redirectToLogin();
        }
    }

    /**
     * Gives studentList a fresh empty list each time the view is made, so entries from an earlier
     * view are not carried over.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        studentList = new ArrayList<StudentDetails>();
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    /**
     * Set in onViewCreated; the menu methods look up option rows and dividers through it, so they
     * must not run before the view exists.
     */
    private View rootView;

    /**
     * Binds views and registers this fragment as the click listener for each option. A view
     * registered here without a matching case in onClick does nothing when tapped. The arrow
     * starts hidden until loadStudents counts the children.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        LinearLayout clubContainer = view.findViewById(R.id.more_options_club_container);
        LinearLayout gpsTrackContainer = view.findViewById(R.id.more_options_gps_track_container);
        LinearLayout assignmentContainer = view.findViewById(R.id.more_options_assignment_container);
        LinearLayout newsletterContainer = view.findViewById(R.id.more_options_newsletter_container);
        LinearLayout feeContainer = view.findViewById(R.id.more_options_fee_container);
        LinearLayout messageContainer = view.findViewById(R.id.more_options_message_container);
        LinearLayout examResultContainer = view.findViewById(R.id.more_options_exam_result_container);
        LinearLayout academicsContainer = view.findViewById(R.id.more_options_academics_container);
        LinearLayout attendanceContainer = view.findViewById(R.id.more_options_attendance_container);
        LinearLayout sendRequestContainer = view.findViewById(R.id.more_options_send_request_container);
        LinearLayout quizContainer = view.findViewById(R.id.more_options_quiz_container);
        LinearLayout noticeContainer = view.findViewById(R.id.more_options_notice_container);
        LinearLayout studyContainer = view.findViewById(R.id.more_options_study_container);
        LinearLayout careerContainer = view.findViewById(R.id.more_options_career_container);
        LinearLayout surveyContainer = view.findViewById(R.id.more_options_survey_container);
        childContainer = view.findViewById(R.id.child_container);
        timeTableContainer = view.findViewById(R.id.more_options_time_table_container);
        TextView assignmentTextView = view.findViewById(R.id.more_options_assignment_textview);
        TextView newsletterTextView = view.findViewById(R.id.more_options_newsletter_textview);
        TextView feeTextView = view.findViewById(R.id.more_options_fee_textview);
        branchNameTextView = view.findViewById(R.id.more_options_about_institution_textview);
        TextView settingTextView = view.findViewById(R.id.more_options_setting_textview);
        instituteLogoImageView = view.findViewById(R.id.more_option_institute_logo_imageview);
        childArrowDownImageView = view.findViewById(R.id.child_arrow_down_imageview);

        // These two images open the About screens in onClick.
        ImageView mylyImageView = view.findViewById(R.id.more_options_myly_imageview);
        ImageView eduImageView = view.findViewById(R.id.more_options_edu_imageview);

        assignmentContainer.setOnClickListener(this);
        newsletterContainer.setOnClickListener(this);
        feeContainer.setOnClickListener(this);
        noticeContainer.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        examResultContainer.setOnClickListener(this);
        academicsContainer.setOnClickListener(this);
        attendanceContainer.setOnClickListener(this);
        clubContainer.setOnClickListener(this);
        sendRequestContainer.setOnClickListener(this);

        assignmentTextView.setOnClickListener(this);
        newsletterTextView.setOnClickListener(this);
        timeTableContainer.setOnClickListener(this);
        gpsTrackContainer.setOnClickListener(this);
        feeTextView.setOnClickListener(this);
        quizContainer.setOnClickListener(this);
        studyContainer.setOnClickListener(this);
        careerContainer.setOnClickListener(this);
        surveyContainer.setOnClickListener(this);
        // The handbook screen that OptionsDetialActivity hosts has no other way in.
        view.findViewById(R.id.more_options_handbook_container).setOnClickListener(this);
        mylyImageView.setOnClickListener(this);
        eduImageView.setOnClickListener(this);
        settingTextView.setOnClickListener(this);
        branchNameTextView.setOnClickListener(this);
        instituteLogoImageView.setOnClickListener(this);
        childArrowDownImageView.setOnClickListener(this);

        childArrowDownImageView.setVisibility(View.GONE);
    }

    /**
     * Reloads on every return to the foreground, so the child list and menus follow database
     * changes made while the fragment was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadStudents();
    }

    /**
     * Opens login with the isUserLogout flag and finishes the host activity, so this screen is not
     * left behind it.
     */
    private void redirectToLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isUserLogout", true);
        startActivity(intent);
        activity.finish();
    }

    /**
     * Dispatches by view ID. Most options open OptionsDetialActivity with an OptionType string
     * naming the screen; quiz and survey use their own activities. All use request code 1 except
     * Settings, which uses 2 so that onActivityResult can tell a logout apart. Where one case
     * lists two IDs, such as a container and its text, both open the same screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_options_myly_imageview:
                Intent aboutMylyIntent = new Intent(activity, OptionsDetialActivity.class);
                aboutMylyIntent.putExtra("OptionType", "AboutMyly");
                // Only the three About screens get the branch, sent as text: a branchId of 12
                // becomes the string 12.
                aboutMylyIntent.putExtra("BranchId", branchId + "");

                startActivityForResult(aboutMylyIntent, 1);
                break;
            case R.id.more_options_edu_imageview:
                Intent aboutPartnerIntent = new Intent(activity, OptionsDetialActivity.class);
                aboutPartnerIntent.putExtra("OptionType", "AboutPartner");
                aboutPartnerIntent.putExtra("BranchId", branchId + "");

                startActivityForResult(aboutPartnerIntent, 1);
                break;
            case R.id.more_option_institute_logo_imageview:
            case R.id.more_options_about_institution_textview:
                Intent aboutInstitutionIntent = new Intent(activity, OptionsDetialActivity.class);
                aboutInstitutionIntent.putExtra("OptionType", "AboutInstitution");
                aboutInstitutionIntent.putExtra("BranchId", branchId + "");

                startActivityForResult(aboutInstitutionIntent, 1);
                break;
            case R.id.more_options_assignment_container:
            case R.id.more_options_assignment_textview:
                Intent assignmentIntent = new Intent(activity, OptionsDetialActivity.class);
                assignmentIntent.putExtra("OptionType", "Assignment");

                startActivityForResult(assignmentIntent, 1);
                break;
            case R.id.more_options_setting_textview:
                Intent settingIntent = new Intent(activity, OptionsDetialActivity.class);
                settingIntent.putExtra("OptionType", "Setting");

                // Request code 2 marks the Settings screen; onActivityResult logs the user out
                // when it returns RESULT_OK.
                startActivityForResult(settingIntent, 2);
                break;
            case R.id.more_options_newsletter_container:
            case R.id.more_options_newsletter_textview:
                Intent newsletterIntent = new Intent(activity, OptionsDetialActivity.class);
                newsletterIntent.putExtra("OptionType", "Newsletter");
                startActivityForResult(newsletterIntent, 1);
                break;
            case R.id.more_options_time_table_container:
                Intent timeTableIntent = new Intent(activity, OptionsDetialActivity.class);
                timeTableIntent.putExtra("OptionType", "TimeTable");
                startActivityForResult(timeTableIntent, 1);
                break;
            case R.id.more_options_fee_container:
            case R.id.more_options_fee_textview:
                Intent feeIntent = new Intent(activity, OptionsDetialActivity.class);
                feeIntent.putExtra("OptionType", "Fee");
                startActivityForResult(feeIntent, 1);
                break;
            case R.id.more_options_notice_container:
                Intent noticeIntent = new Intent(activity, OptionsDetialActivity.class);
                noticeIntent.putExtra("OptionType", "NoticeList");
                startActivityForResult(noticeIntent, 1);
                break;
            case R.id.more_options_message_container:
                Intent messagesIntent = new Intent(activity, OptionsDetialActivity.class);
                messagesIntent.putExtra("OptionType", "Messages");
                startActivityForResult(messagesIntent, 1);
                break;
            case R.id.more_options_exam_result_container:
                Intent examResultIntent = new Intent(activity, OptionsDetialActivity.class);
                examResultIntent.putExtra("OptionType", "ExamResultList");
                startActivityForResult(examResultIntent, 1);
                break;
            case R.id.more_options_academics_container:
                Intent academicsIntent = new Intent(activity, OptionsDetialActivity.class);
                academicsIntent.putExtra("OptionType", "academics");
                startActivityForResult(academicsIntent, 1);
                break;
            // The arrow only toggles the child list and starts no screen.
            case R.id.child_arrow_down_imageview:
                toggleChildren();
                break;
            case R.id.more_options_attendance_container:
                Intent attendanceIntent = new Intent(activity, OptionsDetialActivity.class);
                attendanceIntent.putExtra("OptionType", "Attendance");
                startActivityForResult(attendanceIntent, 1);
                break;
            case R.id.more_options_club_container:
                Intent clubHouseIntent = new Intent(activity, OptionsDetialActivity.class);
                clubHouseIntent.putExtra("OptionType", "Club/Houses");
                startActivityForResult(clubHouseIntent, 1);
                break;
            case R.id.more_options_send_request_container:
                Intent sendRequestIntent = new Intent(activity, OptionsDetialActivity.class);
                sendRequestIntent.putExtra("OptionType", "SendRequestList");
                startActivityForResult(sendRequestIntent, 1);
                break;
            case R.id.more_options_gps_track_container:
                openGpsTrack();
                break;
            case R.id.more_options_quiz_container:
                // Quiz and survey go to their own activities but still carry an OptionType extra.
                Intent quizIntent = new Intent(activity, QuizActivity.class);
                quizIntent.putExtra("OptionType", "QuizList");
                startActivityForResult(quizIntent, 1);
                break;
            case R.id.more_options_study_container:
                Intent studyMaterialIntent = new Intent(activity, OptionsDetialActivity.class);
                studyMaterialIntent.putExtra("OptionType", "StudyMaterialList");
                startActivityForResult(studyMaterialIntent, 1);
                break;
            case R.id.more_options_career_container:
                Intent careerIntent = new Intent(activity, OptionsDetialActivity.class);
                careerIntent.putExtra("OptionType", "CareerList");
                startActivityForResult(careerIntent, 1);
                break;
            case R.id.more_options_survey_container:
                Intent surveyIntent = new Intent(activity, SurveyActivity.class);
                surveyIntent.putExtra("OptionType", "ParentSurveyList");
                startActivityForResult(surveyIntent, 1);
                break;
            case R.id.more_options_handbook_container:
                startActivityForResult(new Intent(activity, OptionsDetialActivity.class).putExtra("OptionType", "Handbook"), 1);
                break;
        }
    }

    /**
     * Rebuilds the child list from the database for the parent held in the session. For each row
     * it makes a StudentDetails, adds its view and appends it to studentList, in that order. The
     * default child also drives the header, branchId and the visible menu rows. With a null cursor
     * or no rows the list stays empty, the arrow keeps its previous visibility and the menus are
     * left as they were. Exceptions are printed and the load stops where it failed.
     */
    private void loadStudents() {
        try {
            // Stops when the fragment is detached or the activity is closing, when views and
            // context may no longer be usable.
            if (this.activity == null || this.activity.isFinishing() || !isAdded()) {
                return;
            }
            // Cleared together with the views below so the two stay in step when rebuilt.
            studentList.clear();

            int parentId = sessionManager.getParentId();
            // Old rows are removed before new ones are added, so repeated loads do not stack
            // duplicate children.
            childContainer.removeAllViews();
            // The rows are rebuilt collapsed (see addStudentView), so the flag and arrow say so too.
            childrenCollapsed = true;
            childArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue);

            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            Cursor studentCursor = dbHelper.getStudents(parentId);
            // moveToFirst is false for an empty result, so nothing is added and the loop is
            // skipped.
            if (studentCursor != null && studentCursor.moveToFirst()) {
                // The arrow only matters when there is a choice: with one child it is hidden, with
                // two or more it is shown.
                if (studentCursor.getCount() > 1) {
                    childArrowDownImageView.setVisibility(View.VISIBLE);
                } else {
                    childArrowDownImageView.setVisibility(View.GONE);
                }
                do {
                    StudentDetails studentDetails = new StudentDetails();
                    // Student_ID holds the server ID column, not the local DatabaseID, which is
                    // stored separately through setDatabaseID; getStudent and getMenus are both
                    // given the server one.
                    studentDetails.Student_ID = studentCursor.getInt(studentCursor.getColumnIndex("StudentServer_ID"));
                    studentDetails.Student_FirstName = studentCursor.getString(studentCursor.getColumnIndex("Student_FirstName"));
                    studentDetails.Student_Gender = studentCursor.getString(studentCursor.getColumnIndex("Student_Gender"));
                    studentDetails.Student_DOB = studentCursor.getString(studentCursor.getColumnIndex("Student_DOB"));
                    studentDetails.Class_Name = studentCursor.getString(studentCursor.getColumnIndex("Class_Name"));
                    studentDetails.Student_BranchID = studentCursor.getInt(studentCursor.getColumnIndex("Student_BranchID"));
                    studentDetails.Student_SchoolID = studentCursor.getInt(studentCursor.getColumnIndex("Student_SchoolID"));
                    // Stored as an integer flag; only 1 counts as true, so 0 or 2 both give false.
                    studentDetails.isImageExist = studentCursor.getInt(studentCursor.getColumnIndex("isImageExist")) == 1;
                    studentDetails.Branch_Name = studentCursor.getString(studentCursor.getColumnIndex("Branch_Name"));
                    studentDetails.isDefault = studentCursor.getInt(studentCursor.getColumnIndex("isDefault")) == 1;
                    studentDetails.SchoolLogo = studentCursor.getString(studentCursor.getColumnIndex("SchoolLogo"));
                    studentDetails.setDatabaseID(studentCursor.getInt(studentCursor.getColumnIndex("DatabaseID")));
                    // Only the default child fills the header and the menu rows. If several rows
                    // are default, each later one hides all menus again and applies its own, so
                    // the last one wins. If none is, the menus and branchId stay as they were.
                    if (studentDetails.isDefault) {
                        // The branch ID is passed as text, and only element 0 of the result is
                        // used, as the logo address that addStudentView loads.
                        String[] schoolInfo = dbHelper.getBranchInfo(studentDetails.Student_BranchID + "");
                        if (schoolInfo != null) {
                            studentDetails.BranchLogo = schoolInfo[0];
                        }

                        updateMenuVisibility(dbHelper, studentDetails.Student_ID + "", studentDetails.Student_BranchID + "");
                        branchId = studentDetails.Student_BranchID;
                    }

                    // Runs after BranchLogo is set, so the default child's row can load the
                    // institute logo.
                    addStudentView(studentDetails);

                    // Added right after its view, so index i in studentList matches child i of
                    // childContainer.
                    studentList.add(studentDetails);
                } while (studentCursor.moveToNext());
            }

            if (studentCursor != null)
                studentCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every menu-controlled row, then walks the student's menu rows and shows each matching
     * option with its divider. Several IDs can map to one option: 14 or 75 both show Fee, and 47
     * or 87 both show GPS. An ID with no branch is ignored, and a duplicate ID just sets the same
     * rows visible again.
     */
    private void updateMenuVisibility(DatabaseHelper dbHelper, String studentId, String branchId) {
        // Hiding first means options that belonged to a previously selected child disappear when
        // the new child lacks them.
        hideAllMenuItems();

        Cursor cursor = dbHelper.getMenus(studentId);
        // A null cursor leaves every menu-controlled row hidden.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int menuId = cursor.getInt(cursor.getColumnIndex("MenuID"));

                    if (menuId == 1) {  //attendance
                        rootView.findViewById(R.id.more_options_attendance_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.attendance_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 5) {   //newsletter
                        rootView.findViewById(R.id.more_options_newsletter_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.newsletter_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 8) {   //assignment
                        rootView.findViewById(R.id.more_options_assignment_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.assignment_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 10 || menuId == 60 || menuId == 76) { //exam
                        boolean isItemVisible = dbHelper.isExamResultEnabled(branchId);

                        if (isItemVisible) {
                            rootView.findViewById(R.id.more_options_exam_result_container).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.exam_result_divider).setVisibility(View.VISIBLE);
                        }
                    } else if (menuId == 15) {  //time table/view course
                        timeTableContainer.setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.time_table_divider).setVisibility(View.VISIBLE);

                        rootView.findViewById(R.id.more_options_academics_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.academics_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 34) {  //club house
                        rootView.findViewById(R.id.more_options_club_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.club_house_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 41) {  //send request
                        rootView.findViewById(R.id.more_options_send_request_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.send_request_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 14 || menuId == 75) {  //fee
                        rootView.findViewById(R.id.more_options_fee_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fee_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 47 || menuId == 87) {  //gps
                        rootView.findViewById(R.id.more_options_gps_track_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.track_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 49) {  //quiz
                        rootView.findViewById(R.id.more_options_quiz_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.quiz_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 72) {  //notice
                        rootView.findViewById(R.id.more_options_notice_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.notice_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 80) {  //study material
                        rootView.findViewById(R.id.more_options_study_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.study_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 82) {  //carrer
                        rootView.findViewById(R.id.more_options_career_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.career_divider).setVisibility(View.VISIBLE);
                    } else if (menuId == 79) {  //survey
                        rootView.findViewById(R.id.more_options_survey_container).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.survey_divider).setVisibility(View.VISIBLE);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
    }

    /**
     * Hides every option row that updateMenuVisibility can show, together with their dividers, so
     * an option added there must be added here too. Rows not listed, such as the handbook, keep
     * whatever visibility the layout gives them.
     */
    private void hideAllMenuItems() {
        rootView.findViewById(R.id.more_options_exam_result_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_assignment_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_newsletter_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_academics_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_fee_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_attendance_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_club_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_send_request_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_gps_track_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_quiz_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_notice_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_study_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_career_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.more_options_survey_container).setVisibility(View.GONE);

        rootView.findViewById(R.id.assignment_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.newsletter_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.academics_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.exam_result_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.time_table_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.fee_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.attendance_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.send_request_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.club_house_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.track_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.quiz_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.notice_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.career_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.study_divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.survey_divider).setVisibility(View.GONE);

        timeTableContainer.setVisibility(View.GONE);
    }

    /**
     * Inflates one child row, fills in the name and picture, and appends the row to
     * childContainer. Only the default child's row starts visible and the rest are GONE, which is
     * the collapsed state that loadStudents records. The row is tagged with its StudentDetails so
     * the listeners can read it back.
     */
    private void addStudentView(StudentDetails studentDetails) {
        // Truncated to whole pixels: a result of 2.625 becomes 2, so the images below are fitted
        // into a 1200 by 400 pixel box.
        int dp1 = (int) AppUtils.dpToPx(1.0F, activity.getResources());

        View itemView = inflater.inflate(R.layout.list_item_student, childContainer, false);
        ImageView imageView = itemView.findViewById(R.id.student_imageview);
        TextView nameTextView = itemView.findViewById(R.id.student_name_textview);
        Button editButton = itemView.findViewById(R.id.student_edit_button);
        nameTextView.setText(studentDetails.Student_FirstName);

        if (studentDetails.isImageExist) {
            String imagePath = null;
            // Looks up the picture path by the student's server ID; a missing row, or a null or
            // blank path, leaves the layout's own image in place.
            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            Cursor imageCursor = dbHelper.getStudent(studentDetails.Student_ID + "");
            if (imageCursor != null) {
                if (imageCursor.moveToFirst()) {
                    imagePath = imageCursor.getString(imageCursor.getColumnIndex("serverImagePath"));
                }
                imageCursor.close();
            }

            if (imagePath != null && imagePath.trim().length() > 0) {
                // centerInside scales the picture to fit within the box without cropping it.
                Picasso.with(activity).load(imagePath).resize(600 * dp1, 200 * dp1).centerInside().into(imageView);
            }
        } else {
            // From API 21 the theme-aware getDrawable overload is used; older versions use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_student_icon, activity.getTheme()));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_student_icon));
            }
        }

        if (studentDetails.isDefault) {
            editButton.setVisibility(View.VISIBLE);

            // The default child sets the branch name shown in the header.
            branchNameTextView.setText(studentDetails.getBranch_Name());

            if (studentDetails.BranchLogo != null && studentDetails.BranchLogo.length() > 0) {
                // Spaces in the logo address are encoded, so a b.png is requested as a%20b.png;
                // the school drawable is shown while the logo loads.
                Picasso.with(activity).load(studentDetails.BranchLogo.replace(" ", "%20")).resize(600 * dp1, 200 * dp1).centerInside().placeholder(R.drawable.school).into(instituteLogoImageView);
            }
        } else {
            editButton.setVisibility(View.GONE);
            // Non-default rows start hidden and appear only when toggleChildren expands the list.
            itemView.setVisibility(View.GONE);
        }

        // The tag is what the three listeners below read to find which child was tapped.
        itemView.setTag(studentDetails);

        childContainer.addView(itemView);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button must be a direct child of the row root, because the tag is read from
                // its parent view.
                StudentDetails studentDetails = (StudentDetails) ((View) view.getParent()).getTag();
                if (studentDetails.isDefault) {
                    Intent editIntent = new Intent(activity, OptionsDetialActivity.class);
                    editIntent.putExtra("OptionType", "Profile");
                    // The profile screen is told whether a picture exists. It is started without a
                    // result, so closing it does not trigger onActivityResult.
                    editIntent.putExtra("isImageExist", studentDetails.isImageExist);
                    startActivity(editIntent);
                } else {
                    AppUtils.showMessage(activity, MoreFragment.this.getString(R.string.child_edit_btn_error));
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentDetails studentDetails = (StudentDetails) ((View) view.getParent()).getTag();
                // Tapping a non-default child makes it default and starts a sync; tapping the
                // default child only toggles the list. The toggle runs in both cases.
                if (!studentDetails.isDefault) {
                    selectStudent(studentDetails);
                }

                toggleChildren();
            }
        });

        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudentDetails studentDetails = (StudentDetails) ((View) view.getParent()).getTag();
                if (!studentDetails.isDefault) {
                    selectStudent(studentDetails);
                }

                toggleChildren();
            }
        });
    }

    /**
     * Expanding shows every row. Collapsing walks the rows by index and keeps only default ones,
     * reading isDefault from studentList at the same index, so studentList and childContainer must
     * hold the same number of entries in the same order. The arrow shows up when the list is
     * expanded and down when it is collapsed.
     */
    private void toggleChildren() {
        if (childrenCollapsed) {
            childrenCollapsed = false;
            int childCount = childContainer.getChildCount();
            childArrowDownImageView.setImageResource(R.drawable.ic_arrow_up_blue);
            for (int i = 0; i < childCount; i++) {
                View view = childContainer.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            int childCount = childContainer.getChildCount();
            childArrowDownImageView.setImageResource(R.drawable.ic_arrow_down_blue);
            for (int i = 0; i < childCount; i++) {
                // Reads the flags as they were at load time; a child just chosen in selectStudent
                // is still non-default here until the next load.
                StudentDetails studentDetails = studentList.get(i);
                View view = childContainer.getChildAt(i);
                if (studentDetails.isDefault) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            childrenCollapsed = true;
        }
    }

    /**
     * Makes the given child the default in the database and in the session, updates branchId and
     * sets the crash-report user identifier to the student ID, then asks the host to sync. The
     * list and menus are not rebuilt here; that happens on the next loadStudents.
     */
    private void selectStudent(StudentDetails studentDetails) {
        Crashlytics.setUserIdentifier(studentDetails.getStudent_ID() + "");

        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        dbHelper.setDefaultStudent(String.valueOf(studentDetails.getStudent_ID()));
        sessionManager.setStudentId(studentDetails.getStudent_ID());
        // The local database ID is stored in the session as text.
        sessionManager.setDatabaseId(studentDetails.getDatabaseID() + "");
        branchId = studentDetails.Student_BranchID;

        reloadMainActivity();
    }

    /**
     * The host activity is cast directly, so it must be MainActivity. The application is marked
     * foregrounded before the sync is started with true.
     */
    private void reloadMainActivity() {
        MylyApplication.setForegrounded(true);
        ((MainActivity) activity).startSync(true);
    }

    /**
     * GPS tracking goes straight to the route selection screen.
     */
    private void openGpsTrack() {
        openSelectRoute();
    }

    /**
     * Uses request code 1, so when it returns the children are only reloaded.
     */
    private void openSelectRoute() {
        Intent selectRouteIntent = new Intent(activity, OptionsDetialActivity.class);
        selectRouteIntent.putExtra("OptionType", "selectRoute");
        startActivityForResult(selectRouteIntent, 1);
    }
}
