/*
 * Shows one survey's questions one at a time from the local database, lets the user pick one of up
 * to four options per question, and posts all answers to a web service once the user confirms
 * ending. newInstance passes the wall post and result ids into fields through setSurveyData, and
 * onViewCreated needs them there. It builds resultKey, calls loadQuestions to fill quizList and
 * count answers already given, and decides whether the survey is read-only (deleted, admin or
 * expired). Navigation and ending both go through saveSelectedAnswer, so the radio choice for the
 * current question is written into its Quiz before the view changes. postSurveyResult sends the
 * request with this fragment as listener; onResponse stores the server's result and answers
 * locally, then opens the result screen once the user dismisses the alert.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valtaren.SurveyActivity;
import com.valtaren.model.Quiz;
import com.valtaren.model.SurveyResult;
import com.valtaren.model.SurveySaveResponse;
import com.valtaren.model.SurveySaveResult;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Handles the previous, next and end buttons through onClick, and receives the save request's
 * reply through onResponse or onError.
 */
public class SurveyQuestionFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
    private DatabaseHelper database;
    private TextView subjectNameText, questionNoText, questionTotalText, timerText, questionText;
    private ImageView nextButton, previousButton;
    private Button endQuizButton;
    private RadioGroup answersRadioGroup;
    private RadioButton optionOneButton, optionTwoButton, optionThreeButton, optionFourButton;
    private WallPost wallPost;
    /**
     * Filled in cursor order by loadQuestions and indexed by currentIndex; each Quiz holds its
     * chosen option as 0 for none or 1 to 4.
     */
    private ArrayList<Quiz> quizList;
    /**
     * Set in submitSurvey and read back in onResponse when the local result row is written.
     */
    private int totalQuestions;
    /**
     * surveyStartTime comes from the caller and is posted as SurveyStartAppDateTime; resultKey is
     * the key the answer rows are stored under locally.
     */
    private String surveyStartTime, resultKey;

    /**
     * Above zero it becomes resultKey, and together with isUpdate it adds the existing result ID
     * to the posted JSON.
     */
    private int parentResultId = 0;
    private int resultId;
    private String completeTime;
    private UserSession session;
    private int currentIndex = 0;
    /**
     * Counts questions with a non-zero answer; it starts from stored answers and grows only when a
     * question goes from 0 to a choice, so changing an answer is not counted twice.
     */
    private int attemptedCount = 0;
    private View questionContainer;
    /**
     * isExpired is set in onViewCreated when the post's CreateDate compares before today; it then
     * makes the options menu close the screen instead of ending.
     */
    private boolean isUpdate, isExpired = false;

    /**
     * Data goes into fields, not the arguments Bundle, so a fragment created without this call has
     * a null wallPost and onViewCreated finishes the activity.
     */
    public static SurveyQuestionFragment newInstance(WallPost wallPost, int resultId, int parentResultId, String surveyStartTime, boolean isUpdate) {
        SurveyQuestionFragment surveyQuestionFragment = new SurveyQuestionFragment();
        surveyQuestionFragment.setSurveyData(wallPost, resultId, parentResultId, surveyStartTime, isUpdate);
        return surveyQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive action bar item clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // database, session and quizList are created here because onViewCreated uses all three;
        // quizList starts empty every time the view is built.
        database = new DatabaseHelper(activity);
        session = UserSession.getInstance(activity);
        quizList = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_quiz_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        answersRadioGroup = view.findViewById(R.id.answers_radio_group);
        optionOneButton = view.findViewById(R.id.quiz_option_one);
        optionTwoButton = view.findViewById(R.id.quiz_option_two);
        optionThreeButton = view.findViewById(R.id.quiz_option_three);
        optionFourButton = view.findViewById(R.id.quiz_option_four);
        subjectNameText = view.findViewById(R.id.quiz_subject_name);
        questionNoText = view.findViewById(R.id.question_no_textview);
        questionTotalText = view.findViewById(R.id.question_total_textview);
        timerText = view.findViewById(R.id.qiuz_timer_textview);
        questionText = view.findViewById(R.id.quiz_question_text_view);
        nextButton = view.findViewById(R.id.next_button_quiz);
        previousButton = view.findViewById(R.id.previous_button_quiz);
        endQuizButton = view.findViewById(R.id.end_quiz_button);
        questionContainer = view.findViewById(R.id.quiz_question_container);

        if (wallPost == null) {
            activity.finish();
            return;
        }

        subjectNameText.setText(wallPost.Message_Title);
        endQuizButton.setText(R.string.end_survey);
        endQuizButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        // A deleted survey (isDeletedEvent "1") or an admin viewer sees it read-only: all four
        // options are disabled and the end button is hidden.
        if (wallPost.isDeletedEvent.equals("1") || wallPost.IsAdmin) {
            optionOneButton.setEnabled(false);
            optionTwoButton.setEnabled(false);
            optionThreeButton.setEnabled(false);
            optionFourButton.setEnabled(false);
            endQuizButton.setVisibility(View.GONE);
        }

        // Example: parentResultId 57 gives "57"; otherwise the ids are joined as text with no
        // separator, so server id 12, student 345 and database 6 give "123456".
        if (parentResultId > 0) {
            resultKey = "" + parentResultId;
        } else {
            resultKey = "" + wallPost.MessageServerID + session.getStudentId() + session.getDatabaseId();
        }

        // Fills quizList and shows the first question; the total label comes from
        // wallPost.messageCount, not from the number of rows loaded.
        loadQuestions();
        questionTotalText.setText("" + wallPost.messageCount);

        timerText.setVisibility(View.GONE);
        setCardStroke();

        // The time part is fixed at midnight, so only the calendar date of CreateDate decides
        // expiry, not the current time of day.
        String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'00:00:00");

        if (DateUtils.compareDates(wallPost.CreateDate, currentDate, "yyyy-MM-dd'T'HH:mm:ss") < 0) { // compare only date
            // Expired surveys are made read-only the same way as deleted or admin ones.
            isExpired = true;
            endQuizButton.setVisibility(View.GONE);
            optionOneButton.setEnabled(false);
            optionTwoButton.setEnabled(false);
            optionThreeButton.setEnabled(false);
            optionFourButton.setEnabled(false);
        }

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                // The title says "view" for every read-only case and "take" otherwise.
                if (wallPost.isDeletedEvent.equals("1") || wallPost.IsAdmin || isExpired) {
                    actionBar.setTitle(R.string.view_survey);
                } else {
                    actionBar.setTitle(R.string.title_take_survey);
                }
            }
        }


        // Set after layout is posted; a TextView must be selected to run a marquee.
        subjectNameText.post(new Runnable() {
            @Override
            public void run() {
                subjectNameText.setSelected(true);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every menu item returns true; deleted or expired surveys close at once, and everything else
     * goes through confirmEndSurvey, which also closes admin views.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (wallPost.isDeletedEvent.equals("1")) {
            activity.finish();
            return true;
        }

        if (isExpired) {
            activity.finish();
            return true;
        }

        confirmEndSurvey();

        return true;
    }

    /**
     * Ends the survey after confirmation. Deleted, admin or expired surveys just close, with
     * nothing posted.
     */
    public void confirmEndSurvey() {
        try {
            if (wallPost.isDeletedEvent.equals("1") || wallPost.IsAdmin) {
                activity.finish();
                return;
            }

            if (isExpired) {
                activity.finish();
                return;
            }

            // Saves the on-screen choice first so attemptedCount includes it. Example: 5
            // questions, 4 answered, with the fifth checked but not yet saved would wrongly get
            // the "unanswered questions" message.
            saveSelectedAnswer();
            String message;

            if (attemptedCount < quizList.size()) {
                message = getString(R.string.end_survey_question_attempt);
            } else {
                message = getString(R.string.end_survey_msg);
            }

            // Only the confirm button submits; dismissing the dialog leaves the survey open with
            // answers kept in quizList.
            AppUtils.showConfirmDialog(activity, getString(R.string.end_survey), getString(R.string.continue_survey), message, new DialogCallback() {
                @Override
                public void onConfirm() {
                    submitSurvey();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSurveyData(WallPost wallPost, int resultId, int parentResultId, String surveyStartTime, boolean isUpdate) {
        this.resultId = resultId;
        this.wallPost = wallPost;
        this.parentResultId = parentResultId;
        this.surveyStartTime = surveyStartTime;
        this.isUpdate = isUpdate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_button_quiz:
                // Moves only within bounds: next stops at the last index and previous at 0, as a
                // second guard beside the buttons showQuestion disables.
                if (currentIndex != (quizList.size() - 1)) {
                    moveQuestion(true);
                }
                break;

            case R.id.previous_button_quiz:
                if (currentIndex != 0) {
                    moveQuestion(false);
                }
                break;

            // Same path as confirmEndSurvey without its read-only checks, which this button does
            // not need because it is hidden in all those states.
            case R.id.end_quiz_button:
                saveSelectedAnswer();
                String message;

                if (attemptedCount < quizList.size()) {
                    message = getString(R.string.end_survey_question_attempt);
                } else {
                    message = getString(R.string.end_survey_msg);
                }

                AppUtils.showConfirmDialog(activity, getString(R.string.end_survey), getString(R.string.continue_survey), message, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        submitSurvey();
                    }
                });
                break;
        }
    }


    @Override
    public <T> void onResponse(T data, String methodName, Bundle bundle) {
        showProgress(false);

        if (data != null) {
            try {
                Gson gson = new GsonBuilder().create();
                SurveySaveResponse surveySaveResponse = null;

                try {
                    surveySaveResponse = gson.fromJson(data.toString(), SurveySaveResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (surveySaveResponse != null && surveySaveResponse.getStatus() == 1) {
                    ArrayList<SurveyResult> surveyResultList;
                    SurveySaveResult surveySaveResult = surveySaveResponse.getResult().get(0);
                    surveyResultList = surveySaveResult.getSurveyResult();

                    if (surveyResultList != null && !surveyResultList.isEmpty()) {
                        for (SurveyResult surveyResult : surveyResultList) {

                            // A conflicted result means the server already holds this survey: its
                            // copy, detail rows and sync time are stored locally, the user is
                            // told, and the result screen opens after that.
                            if (surveyResult.isConflicted()) {
                                database.saveSurveyConflict(surveyResult, "" + session.getStudentId(), session.getDatabaseId(), surveyResult.getLastSyncDate());
                                database.saveSurveyResultDetails(surveyResult.getParentSurveyResultDetail(), "" + session.getStudentId());
                                database.saveLastSync(surveyResult.getLastSyncDate(), "GetStudentParentSurveyCompressed", "" + session.getStudentId(), "" + session.getDatabaseId());

                                AppUtils.showAlertDialog(activity, getString(R.string.error_duplicate_survey_submit), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        openResultActivity();
                                    }
                                });
                            } else {
                                // totalQuestions and completeTime are the values submitSurvey set
                                // before posting; the server result id links the local row to the
                                // server.
                                database.insertSurveyResult("" + wallPost.MessageServerID, "" + session.getStudentId(), true, completeTime, "1", completeTime, attemptedCount, totalQuestions, session.getDatabaseId(), "" + surveyResult.getId(), true, surveyResult.getLastSyncDate());

                                for (Quiz quiz : quizList) {
                                    // One answer row per question under resultKey, with 0 stored
                                    // for unanswered questions; the returned row id is only
                                    // logged.
                                    long rowId = database.insertSurveyAnswer(resultKey, "" + surveyResult.getId(), "" + quiz.getId(), "" + quiz.getSelectedAnswer(), "" + session.getStudentId());
                                    Log.e("Survey Result", "insertSurveyAnswers " + rowId);
                                }

                                // Stores the server's sync time under the
                                // "GetStudentParentSurveyCompressed" key for this student and
                                // database.
                                database.saveLastSync(surveyResult.getLastSyncDate(), "GetStudentParentSurveyCompressed", "" + session.getStudentId(), "" + session.getDatabaseId());

                                AppUtils.showAlertDialog(activity, getString(R.string.survey_save_success), new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        openResultActivity();
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        try {
            showProgress(false);
            AppUtils.showMessage(activity, getString(R.string.error_connection_failed));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Draws a 1 dp border in the survey card colour. The cast needs the container's background to
     * be a GradientDrawable; any other background throws, the exception is printed, and no border
     * is drawn.
     */
    private void setCardStroke() {
        try {
            int strokeColor = getResources().getColor(R.color.card_bg_parent_survey);
            int strokeWidth = (int) AppUtils.dpToPx(1.0f, activity.getResources());
            GradientDrawable gdDefault = (GradientDrawable) questionContainer.getBackground();
            gdDefault.setStroke(strokeWidth, strokeColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadQuestions() {
        // Marks the survey read before its questions are queried.
        database.markSurveyRead("" + wallPost.MessageServerID, "" + session.getStudentId());
        Cursor cursor = database.getSurveyQuestions("" + wallPost.MessageServerID, "" + session.getStudentId(), session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Quiz quiz = new Quiz();
                    // The stored choice, where 0 means the question has not been answered yet.
                    int selectedAnswer = cursor.getInt(cursor.getColumnIndex("selectedOption"));

                    quiz.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    quiz.setQuestion(cursor.getString(cursor.getColumnIndex("Question")));
                    quiz.setOption1(cursor.getString(cursor.getColumnIndex("Option1")));
                    quiz.setOption2(cursor.getString(cursor.getColumnIndex("Option2")));
                    quiz.setOption3(cursor.getString(cursor.getColumnIndex("Option3")));
                    quiz.setOption4(cursor.getString(cursor.getColumnIndex("Option4")));
                    quiz.setSelectedAnswer(selectedAnswer);
                    // A survey has no right answer: the one given is shown as it (deleted surveys).
                    quiz.setCorrectAnswer(selectedAnswer);
                    quiz.setQuizResultDetailServerId(cursor.getInt(cursor.getColumnIndex("ResultDetailServerId")));
                    quiz.setQuizResultDetailId(cursor.getInt(cursor.getColumnIndex("ResultDetailId")));

                    // Seeds attemptedCount from stored answers, e.g. reopening with 3 of 5
                    // answered starts it at 3.
                    if (selectedAnswer > 0) {
                        attemptedCount++;
                    }

                    quizList.add(quiz);
                } while (cursor.moveToNext());

                // Reached only with at least one row, so showQuestion can read index 0.
                showQuestion();
            } else {
                // No rows: the user is told and the activity closes on confirm.
                AppUtils.showAlertDialog(activity, getString(R.string.no_question_found), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                });
            }
            cursor.close();
        }
    }

    /**
     * Maps the checked radio button to 1 to 4. With nothing checked (id -1) it gives 0, and the
     * stored answer is left as it was, so an answered question can never go back to unanswered.
     */
    public void saveSelectedAnswer() {
        int selectedId = answersRadioGroup.getCheckedRadioButtonId();
        int selectedAnswer = 0;

        if (selectedId == R.id.quiz_option_one) {
            selectedAnswer = 1;
        } else if (selectedId == R.id.quiz_option_two) {
            selectedAnswer = 2;
        } else if (selectedId == R.id.quiz_option_three) {
            selectedAnswer = 3;
        } else if (selectedId == R.id.quiz_option_four) {
            selectedAnswer = 4;
        }

        if (selectedAnswer > 0) {
            Quiz quiz = quizList.get(currentIndex);
            // Counts a question only on its first answer.
            if (quiz.getSelectedAnswer() == 0) {
                attemptedCount++;
            }

            quiz.setSelectedAnswer(selectedAnswer);
        }
    }

    /**
     * Must save before changing the index, because showQuestion clears the radio group for the new
     * question. The label is one-based: index 2 shows "3". Callers keep the new index in range.
     */
    public void moveQuestion(boolean moveNext) {
        // for save current selected answer
        saveSelectedAnswer();

        if (moveNext) {
            currentIndex++;
            questionNoText.setText("" + (currentIndex + 1));
        } else {
            currentIndex--;
            questionNoText.setText("" + (currentIndex + 1));
        }

        showQuestion();
    }

    public void showQuestion() {
        // Clears the previous question's choice so it does not carry over; the stored choice is
        // checked again further down.
        answersRadioGroup.clearCheck();

        Quiz quiz = quizList.get(currentIndex);


        // With a single question both buttons end up disabled.
        if (currentIndex == (quizList.size() - 1)) {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.ic_quiz_next_diabled);
        } else {
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setImageResource(R.drawable.ic_quiz_next_enabled);
        }

        if (currentIndex == 0) {
            previousButton.setEnabled(false);
            previousButton.setClickable(false);
            previousButton.setImageResource(R.drawable.ic_quiz_prev_diabled);
        } else {
            previousButton.setEnabled(true);
            previousButton.setClickable(true);
            previousButton.setImageResource(R.drawable.ic_quiz_prev_enabled);
        }

        // Setting question
        questionText.setText("Q. " + quiz.getQuestion());

        // Setting question options
        if (quiz.getOption1() == null || quiz.getOption1().trim().length() == 0) {
            optionOneButton.setVisibility(View.GONE);
        } else {
            optionOneButton.setVisibility(View.VISIBLE);
            optionOneButton.setText(quiz.getOption1());
        }

        if (quiz.getOption2() == null || quiz.getOption2().trim().length() == 0) {
            optionTwoButton.setVisibility(View.GONE);
        } else {
            optionTwoButton.setVisibility(View.VISIBLE);
            optionTwoButton.setText(quiz.getOption2());
        }

        if (quiz.getOption3() == null || quiz.getOption3().trim().length() == 0) {
            optionThreeButton.setVisibility(View.GONE);
        } else {
            optionThreeButton.setVisibility(View.VISIBLE);
            optionThreeButton.setText(quiz.getOption3());
        }

        if (quiz.getOption4() == null || quiz.getOption4().trim().length() == 0) {
            optionFourButton.setVisibility(View.GONE);
        } else {
            optionFourButton.setVisibility(View.VISIBLE);
            optionFourButton.setText(quiz.getOption4());
        }

        // All four options hidden: only a message is shown and the question stays on screen.
        if (optionOneButton.getVisibility() == View.GONE && optionTwoButton.getVisibility() == View.GONE && optionThreeButton.getVisibility() == View.GONE && optionFourButton.getVisibility() == View.GONE) {
            AppUtils.showMessage(activity, getString(R.string.no_answer_found));
        }

        // Checks the stored choice; 0 leaves every option unchecked.
        int selectedAnswer = quiz.getSelectedAnswer();

        if (selectedAnswer == 1) {
            optionOneButton.setChecked(true);
        } else if (selectedAnswer == 2) {
            optionTwoButton.setChecked(true);
        } else if (selectedAnswer == 3) {
            optionThreeButton.setChecked(true);
        } else if (selectedAnswer == 4) {
            optionFourButton.setChecked(true);
        }

        // For deleted surveys every option is reset to black, then the option stored as
        // correctAnswer (the user's own choice) is drawn green.
        if (wallPost.isDeletedEvent.equals("1")) {
            int correctAnswer = quiz.getCorrectAnswer();
            optionOneButton.setTextColor(getResources().getColor(R.color.colorBlack));
            optionTwoButton.setTextColor(getResources().getColor(R.color.colorBlack));
            optionThreeButton.setTextColor(getResources().getColor(R.color.colorBlack));
            optionFourButton.setTextColor(getResources().getColor(R.color.colorBlack));

            if (correctAnswer == 1) {
                optionOneButton.setTextColor(getResources().getColor(R.color.quiz_green));
            } else if (correctAnswer == 2) {
                optionTwoButton.setTextColor(getResources().getColor(R.color.quiz_green));
            } else if (correctAnswer == 3) {
                optionThreeButton.setTextColor(getResources().getColor(R.color.quiz_green));
            } else if (correctAnswer == 4) {
                optionFourButton.setTextColor(getResources().getColor(R.color.quiz_green));
            }
        }
    }

    /**
     * Sets totalQuestions and completeTime in fields, because onResponse writes them into the
     * local result. Without a network, nothing is posted and the answers stay in memory.
     */
    public void submitSurvey() {
        totalQuestions = quizList.size();
        completeTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");

        if (AppUtils.isNetworkAvailable(activity)) {
            postSurveyResult(totalQuestions, completeTime);
        } else {
            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
        }
    }

    /**
     * Reopens SurveyActivity in "SurveyResult" mode with the wall post and the resultId passed at
     * creation, not the id from the server reply, and finishes this activity.
     */
    public void openResultActivity() {
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("resultId", resultId);
        intent.putExtra("OptionType", "SurveyResult");
        activity.finish();
        startActivity(intent);
    }

    /**
     * Builds a body with a ParentSurveyResult array holding one result object, plus AppVersion and
     * DatabaseID. Each detail row carries the question id and its SelectedOption (0 when
     * unanswered). Example: 3 questions with 2 answered are posted as TotalQuestion 3 and
     * TotalAttempted 2.
     */
    private void postSurveyResult(int totalQuestion, String completionDateTime) {
        try {
            showProgress(true);

            JSONObject jsonSubmitTest = new JSONObject();
            JSONObject jsonSurveyAnswer = new JSONObject();
            JSONArray result = new JSONArray();
            JSONArray jsonSurveyAnswerDetail = new JSONArray();

            for (Quiz quiz : quizList) {
                JSONObject jobj_Answer = new JSONObject();

                // Only detail rows that already have a server id (above 0) are sent with an ID.
                if (quiz.getQuizResultDetailServerId() > 0) {
                    jobj_Answer.put("ID", quiz.getQuizResultDetailServerId());
                }

                // In update mode each detail row also names the parent result it belongs to.
                if (parentResultId > 0 && isUpdate) {
                    jobj_Answer.put("ParentSurveyResultID", parentResultId);
                }

                jobj_Answer.put("ParentSurveyDetailID", quiz.getId());
                jobj_Answer.put("SelectedOption", quiz.getSelectedAnswer());

                jsonSurveyAnswerDetail.put(jobj_Answer);
            }

            // In update mode the result itself carries the existing id; otherwise it is posted
            // without one.
            if (parentResultId > 0 && isUpdate) {
                jsonSurveyAnswer.put("ID", parentResultId);
            }

            jsonSurveyAnswer.put("ParentSurveyMasterID", wallPost.MessageServerID);
            jsonSurveyAnswer.put("StudentMasterID", session.getStudentId());
            // Started and completed are both sent as true with completion type 1, since this path
            // runs only when the user ends the survey.
            jsonSurveyAnswer.put("IsSurveyStarted", true);
            jsonSurveyAnswer.put("SurveyStartAppDateTime", surveyStartTime);
            jsonSurveyAnswer.put("IsSurveyCompleted", true);
            jsonSurveyAnswer.put("SurveyCompleteAppDateTime", completionDateTime);
            jsonSurveyAnswer.put("SurveyCompletionType", 1);
            jsonSurveyAnswer.put("TotalQuestion", totalQuestion);
            jsonSurveyAnswer.put("TotalAttempted", attemptedCount);
            jsonSurveyAnswer.put("ParentSurveyResultDetail", jsonSurveyAnswerDetail);

            result.put(jsonSurveyAnswer);

            jsonSubmitTest.put("ParentSurveyResult", result);
            jsonSubmitTest.put("AppVersion", getString(R.string.appversion));
            jsonSubmitTest.put("DatabaseID", session.getDatabaseId());

            // This fragment is the listener, so the reply comes back through onResponse or
            // onError.
            new WebServiceTask(activity.getApplicationContext(), getString(R.string.web_service_new) + "PostSaveUpdateParentSurveyResult", 1, "PostSaveUpdateParentSurveyResult", jsonSubmitTest.toString(), SurveyQuestionFragment.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
