/*
 * Shows a read-only view of the user's stored answers for one survey wall post. newInstance puts
 * the wall post into the arguments Bundle, onCreate reads it back, and onViewCreated finishes the
 * activity when it is missing. loadAnswers fills the list given to the answer adapter from the
 * local question rows. bindSummary then reads the stored result row to show when the survey was
 * started and last synced. The totals block is hidden after binding, so only the dates and answers
 * appear.
 */
package com.valtaren.fragment;

import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtaren.model.Quiz;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DatabaseHelper;
import unnamed.QuizResultAdapter;
import unnamed.UserSession;

public class SurveyResultFragment extends BaseFragment {

    private TextView subjectNameText;
    private TextView takenOnText;
    private TextView syncedDateText;
    private TextView totalQuestionText;
    private TextView attemptedText;
    private TextView correctAnswerText;
    private TextView percentageText;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ScrollView resultContainer;
    private QuizResultAdapter answerAdapter;
    private ArrayList<Quiz> quizList;
    private int resultId = 0;
    private WallPost wallPost;
    private UserSession session;
    private DatabaseHelper database;

    /**
     * The wall post goes in as a Serializable and resultId as a string; since these are fragment
     * arguments, the framework keeps them when it recreates the fragment.
     */
    public static SurveyResultFragment newInstance(String resultId, WallPost wallPost) {
        SurveyResultFragment fragment = new SurveyResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("wallPost", wallPost);
        args.putString("resultId", resultId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any menu item goes back (see onOptionsItemSelected), so the options menu must be enabled
        // here.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        if (wallPost == null) {
            activity.finish();
            return;
        }

        // loadAnswers adds to this list and then notifies the adapter built with it, so it must
        // exist before the adapter is created.
        quizList = new ArrayList<>();

        session = UserSession.getInstance(activity);
        database = new DatabaseHelper(activity);

        subjectNameText = view.findViewById(R.id.quiz_result_subject_name);
        takenOnText = view.findViewById(R.id.test_taken_on_date);
        syncedDateText = view.findViewById(R.id.data_synced_date);

        totalQuestionText = view.findViewById(R.id.quiz_result_total_question);
        attemptedText = view.findViewById(R.id.quiz_result_attempted);
        correctAnswerText = view.findViewById(R.id.quiz_result_correct_answer);
        percentageText = view.findViewById(R.id.quiz_result_percentage);
        titleText = view.findViewById(R.id.quiz_result_title_textview);

        recyclerView = view.findViewById(R.id.recycler_view);
        resultContainer = view.findViewById(R.id.quiz_result_container);

        TextView answerBreakUpText = view.findViewById(R.id.quiz_result);
        answerBreakUpText.setText("Answers");

        answerAdapter = new QuizResultAdapter(activity, quizList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Focus goes to the scroll container before its children.
        resultContainer.setFocusableInTouchMode(true);
        resultContainer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(answerAdapter);

        subjectNameText.setText(wallPost.Message_Title);
        setCardStroke();
        // Answers are loaded before the summary; bindSummary also marks the survey read.
        loadAnswers();
        bindSummary();

        View quizResultSummeryView = view.findViewById(R.id.quiz_result_summery_container);
        // The totals, attempted, correct and percentage views are found but never filled, because
        // their container is hidden here.
        quizResultSummeryView.setVisibility(View.GONE);

        titleText.post(new Runnable() {
            @Override
            public void run() {
                titleText.setSelected(true);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    public void readArguments(Bundle args) {
        wallPost = (WallPost) args.getSerializable("wallPost");
    }

    /**
     * Same 1 dp border as the question screen, drawn on the result container; any background that
     * is not a GradientDrawable throws, and the exception is printed.
     */
    private void setCardStroke() {
        try {
            int strokeColor = getResources().getColor(R.color.card_bg_parent_survey);
            int strokeWidth = (int) AppUtils.dpToPx(1.0f, activity.getResources());
            GradientDrawable gdDefault = (GradientDrawable) resultContainer.getBackground();
            gdDefault.setStroke(strokeWidth, strokeColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first result row. A missing cursor or an empty result leaves the date labels
     * as the layout set them.
     */
    private void bindSummary() {

        titleText.setText(wallPost.Message_Title);
        database.markSurveyRead("" + wallPost.MessageServerID, "" + session.getStudentId());
        Cursor cursor = database.getSurveyResult("" + wallPost.MessageServerID, "" + session.getStudentId(), session.getDatabaseId());

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                long resultId = cursor.getLong(cursor.getColumnIndex("ResultServerId"));
                String surveyStartTime = cursor.getString(cursor.getColumnIndex("SurveyStartAppDateTime"));
                String totalAttempted = cursor.getString(cursor.getColumnIndex("TotalAttempted"));
                String totalQuestion = cursor.getString(cursor.getColumnIndex("TotalQuestion"));
                int surveyCompletionType = cursor.getInt(cursor.getColumnIndex("SurveyCompletionType"));
                int isSurveyCompleted = cursor.getInt(cursor.getColumnIndex("IsSurveyCompleted"));
                String lastSyncedDateTime = cursor.getString(cursor.getColumnIndex("lastSyncDateTime"));
                String takenDate;

                // A 'T' separator is replaced by a space so the value parses with "yyyy-MM-dd
                // HH:mm:ss"; it is shown as "EEE, dd MMM,yy".
                surveyStartTime = surveyStartTime.contains("T") ? surveyStartTime.replace("T", " ") : surveyStartTime;
                takenDate = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "EEE, dd MMM,yy", surveyStartTime);

                takenOnText.setText(takenDate);

                // A null or blank sync time leaves the synced label unchanged.
                if (lastSyncedDateTime != null && lastSyncedDateTime.trim().length() > 0) {

                    if (lastSyncedDateTime.contains("T")) {
                        lastSyncedDateTime = lastSyncedDateTime.replace("T", " ");
                    }
                    // Drops fractional seconds after the first '.', which the parse pattern has no
                    // field for.
                    String syncedDate = lastSyncedDateTime.contains(".") ? lastSyncedDateTime.substring(0, lastSyncedDateTime.indexOf(".")) : lastSyncedDateTime;
                    syncedDate = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "EEE, dd MMM,yy", syncedDate);
                    syncedDateText.setText(syncedDate);
                }
            }

            cursor.close();
        }
    }

    private void loadAnswers() {
        // Each question row becomes a Quiz with its text, four options and stored choice (0 when
        // unanswered); with no rows the list stays empty.
        Cursor cursor = database.getSurveyQuestions("" + wallPost.MessageServerID, "" + session.getStudentId(), session.getDatabaseId());

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {
                    Quiz quiz = new Quiz();
                    quiz.setQuestion(cursor.getString(cursor.getColumnIndex("Question")));
                    quiz.setOption1(cursor.getString(cursor.getColumnIndex("Option1")));
                    quiz.setOption2(cursor.getString(cursor.getColumnIndex("Option2")));
                    quiz.setOption3(cursor.getString(cursor.getColumnIndex("Option3")));
                    quiz.setOption4(cursor.getString(cursor.getColumnIndex("Option4")));
                    quiz.setSelectedAnswer(cursor.getInt(cursor.getColumnIndex("selectedOption")));
                    // the chosen answer is shown as the highlighted one
                    quiz.setCorrectAnswer(quiz.getSelectedAnswer());

                    quizList.add(quiz);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // Tells the adapter about the new rows once, after all of them have been added.
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {

    }
}
