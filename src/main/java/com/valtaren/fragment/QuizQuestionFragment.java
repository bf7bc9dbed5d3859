package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.valtaren.QuizActivity;
import com.valtaren.model.Quiz;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.UserSession;

/**
 * Quiz screen: shows one question at a time from the local database. Each chosen answer is written
 * to the database at once, so an attempt that is left resumes with its answers at the first
 * unanswered question. Ending the quiz, by the user or when a timed quiz runs out, scores the
 * answers and stores the result, which QuizResultFragment shows and the sync uploads. Deleted,
 * admin or completed quizzes open read-only with the correct answers marked.
 */
public class QuizQuestionFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private DatabaseHelper database;
    private TextView subjectNameText, questionNoText, questionTotalText, timerText, questionText;
    private ImageView nextButton, previousButton;
    private Button endQuizButton;
    private RadioGroup answersRadioGroup;
    private RadioButton optionOneButton, optionTwoButton, optionThreeButton, optionFourButton;
    private WallPost wallPost;
    private ArrayList<Quiz> quizList;
    private String quizStartTime, resultKey;

    private int resultId;
    private int resultServerId;
    private boolean isQuizSynced;
    private UserSession session;
    private int currentIndex = 0;
    private View questionContainer;
    private CountDownTimer quizTimer;
    /**
     * isBindingQuestion is true while showQuestion sets the radio group, so those checks are not
     * taken for the user's answers. isResultSaved makes sure a quiz is scored only once.
     */
    private boolean isViewOnly = false, isBindingQuestion = false, isResultSaved = false;

    /**
     * The values travel as arguments, so a fragment recreated by the system still has its quiz.
     */
    public static QuizQuestionFragment newInstance(WallPost wallPost, int resultId, int resultServerId, String quizStartTime, boolean isQuizSynced) {
        Bundle args = new Bundle();
        args.putSerializable("WallPost", wallPost);
        args.putInt("resultId", resultId);
        args.putInt("ResultServerId", resultServerId);
        args.putString("quizStartAppDateTime", quizStartTime);
        args.putBoolean("isQuizSynced", isQuizSynced);
        QuizQuestionFragment quizQuestionFragment = new QuizQuestionFragment();
        quizQuestionFragment.setArguments(args);
        return quizQuestionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            wallPost = (WallPost) getArguments().getSerializable("WallPost");
            resultId = getArguments().getInt("resultId", 0);
            resultServerId = getArguments().getInt("ResultServerId", 0);
            quizStartTime = getArguments().getString("quizStartAppDateTime");
            isQuizSynced = getArguments().getBoolean("isQuizSynced", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        database = new DatabaseHelper(activity);
        session = UserSession.getInstance(activity);
        quizList = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_quiz_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

        // With no quiz there is nothing to show, so the host activity is closed rather than left
        // blank.
        if (wallPost == null) {
            activity.finish();
            return;
        }

        subjectNameText.setText(wallPost.Message_Title);
        endQuizButton.setText(R.string.end_quiz);
        endQuizButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        answersRadioGroup.setOnCheckedChangeListener(this);

        // Deleted quizzes, admins and quizzes already completed can only be viewed.
        isViewOnly = "1".equals(wallPost.isDeletedEvent) || wallPost.IsAdmin || isQuizCompleted();
        if (isViewOnly) {
            optionOneButton.setEnabled(false);
            optionTwoButton.setEnabled(false);
            optionThreeButton.setEnabled(false);
            optionFourButton.setEnabled(false);
            endQuizButton.setVisibility(View.GONE);
        }

        resultKey = findResultKey();

        // Views must be bound before this, since loadQuestions shows the resumed question straight
        // away.
        loadQuestions();
        questionTotalText.setText("" + quizList.size());

        setCardStroke();

        // Only a timed quiz (MessageColor "1", minutes in CreateTime) that can still be answered
        // shows the countdown.
        if (!isViewOnly && !quizList.isEmpty() && "1".equals(wallPost.MessageColor)) {
            startTimer();
        } else {
            timerText.setVisibility(View.GONE);
        }

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                if (isViewOnly) {
                    actionBar.setTitle(R.string.view_quiz);
                } else {
                    actionBar.setTitle(R.string.title_take_quiz);
                }
            }
        }

        // Posted so selection is set after layout; a TextView with marquee ellipsizing only
        // scrolls while selected.
        subjectNameText.post(new Runnable() {
            @Override
            public void run() {
                subjectNameText.setSelected(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        stopTimer();
        super.onDestroyView();
    }

    /**
     * Up leaves the quiz like back does. The answers are already stored, so the attempt resumes
     * the next time it is opened.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    /**
     * Reloads the questions and their stored answers, keeping the shown question where it can.
     */
    @Override
    public void refresh() {
        if (wallPost == null || quizList == null || answersRadioGroup == null) {
            return;
        }
        int shownIndex = currentIndex;
        resultKey = findResultKey();
        quizList.clear();
        loadQuestions();
        if (!quizList.isEmpty()) {
            currentIndex = Math.min(shownIndex, quizList.size() - 1);
            showQuestion();
        }
        questionTotalText.setText("" + quizList.size());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_button_quiz:
                // Guards the ends of the list even though showQuestion also disables the buttons
                // there.
                if (currentIndex < (quizList.size() - 1)) {
                    moveQuestion(true);
                }
                break;

            case R.id.previous_button_quiz:
                if (currentIndex > 0) {
                    moveQuestion(false);
                }
                break;

            case R.id.end_quiz_button:
                confirmEndQuiz();
                break;
        }
    }

    /**
     * Stores the answer as soon as it is chosen. Checks made by showQuestion while it restores a
     * question are not answers and are skipped.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (isBindingQuestion || isViewOnly || isResultSaved || quizList.isEmpty()) {
            return;
        }

        int selectedAnswer = 0;

        if (checkedId == R.id.quiz_option_one) {
            selectedAnswer = 1;
        } else if (checkedId == R.id.quiz_option_two) {
            selectedAnswer = 2;
        } else if (checkedId == R.id.quiz_option_three) {
            selectedAnswer = 3;
        } else if (checkedId == R.id.quiz_option_four) {
            selectedAnswer = 4;
        }

        if (selectedAnswer > 0) {
            saveAnswer(quizList.get(currentIndex), selectedAnswer);
        }
    }

    /**
     * Asks before ending. The message warns when some questions are still unanswered.
     */
    public void confirmEndQuiz() {
        if (isViewOnly || isResultSaved) {
            activity.finish();
            return;
        }

        String message;

        if (getAttemptedCount() < quizList.size()) {
            message = getString(R.string.end_quiz_question_attempt);
        } else {
            message = getString(R.string.end_quiz_msg);
        }

        AppUtils.showConfirmDialog(activity, getString(R.string.end_quiz), getString(R.string.continue_quiz), message, new DialogCallback() {
            @Override
            public void onConfirm() {
                if (saveQuizResult()) {
                    openResultActivity();
                }
            }
        });
    }

    /**
     * Writes the answer of one question under resultKey, only when it changed.
     */
    private void saveAnswer(Quiz quiz, int selectedAnswer) {
        if (quiz.getSelectedAnswer() == selectedAnswer) {
            return;
        }

        quiz.setSelectedAnswer(selectedAnswer);
        // Read again each time: a sync that uploads the attempt meanwhile moves its answers to the
        // server's result id.
        resultKey = findResultKey();
        long rowId = database.saveQuizAnswer(resultKey, quiz.getId(), selectedAnswer, "" + session.getStudentId());
        Log.e("Quiz", "saveQuizAnswer " + rowId);
    }

    private int getAttemptedCount() {
        int attempted = 0;

        for (Quiz quiz : quizList) {
            // 0 means unanswered. Options are numbered 1 to 4.
            if (quiz.getSelectedAnswer() > 0) {
                attempted++;
            }
        }
        return attempted;
    }

    /**
     * Key the attempt's answers are stored under. It is the key on the stored result row when that
     * has one (the server's result id once a sync uploaded the attempt), else the server's id
     * passed in for a synced result, else the three ids joined as text, as QuizResultFragment
     * builds it, e.g. quiz 12, student 345 and database 6 give "123456".
     */
    private String findResultKey() {
        String storedKey = null;
        Cursor cursor = database.getQuizResult("" + wallPost.MessageServerID, "" + session.getStudentId(), session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                storedKey = cursor.getString(cursor.getColumnIndex("QuizResultServerId"));
            }
            cursor.close();
        }

        if (storedKey != null && storedKey.trim().length() > 0) {
            storedKey = storedKey.trim();
            try {
                // 0 and -1 mean no key has been given yet.
                if (Long.parseLong(storedKey) > 0) {
                    return storedKey;
                }
            } catch (NumberFormatException e) {
                return storedKey;
            }
        }

        if (isQuizSynced && resultServerId > 0) {
            return "" + resultServerId;
        }
        return "" + wallPost.MessageServerID + session.getStudentId() + session.getDatabaseId();
    }

    /**
     * Reads IsQuizCompleted of the stored attempt. A quiz with no stored attempt is not completed.
     */
    private boolean isQuizCompleted() {
        boolean isCompleted = false;
        Cursor cursor = database.getQuizResult("" + wallPost.MessageServerID, "" + session.getStudentId(), session.getDatabaseId());

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isCompleted = cursor.getInt(cursor.getColumnIndex("IsQuizCompleted")) == 1;
            }
            cursor.close();
        }
        return isCompleted;
    }

    /**
     * Builds quizList from the database with the answers stored under resultKey, and shows the
     * first unanswered question (the first question when viewing, the last one when all are
     * answered).
     */
    private void loadQuestions() {
        Cursor cursor = database.getQuizQuestions("" + wallPost.MessageServerID, resultKey);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Quiz quiz = new Quiz();

                    quiz.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    quiz.setQuestion(cursor.getString(cursor.getColumnIndex("Question")));
                    quiz.setOption1(cursor.getString(cursor.getColumnIndex("Option1")));
                    quiz.setOption2(cursor.getString(cursor.getColumnIndex("Option2")));
                    quiz.setOption3(cursor.getString(cursor.getColumnIndex("Option3")));
                    quiz.setOption4(cursor.getString(cursor.getColumnIndex("Option4")));
                    quiz.setSelectedAnswer(cursor.getInt(cursor.getColumnIndex("SelectedOption")));
                    quiz.setCorrectAnswer(cursor.getInt(cursor.getColumnIndex("CorrectOption")));
                    quiz.setQuizResultDetailServerId(cursor.getInt(cursor.getColumnIndex("QuisResultDetailServerId")));

                    quizList.add(quiz);
                } while (cursor.moveToNext());

                currentIndex = 0;

                if (!isViewOnly) {
                    currentIndex = quizList.size() - 1;

                    for (int i = 0; i < quizList.size(); i++) {
                        if (quizList.get(i).getSelectedAnswer() == 0) {
                            currentIndex = i;
                            break;
                        }
                    }
                }

                showQuestion();
            } else {
                // With no questions, the screen closes once the alert is dismissed.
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

    public void moveQuestion(boolean moveNext) {
        if (moveNext) {
            currentIndex++;
        } else {
            currentIndex--;
        }

        showQuestion();
    }

    /**
     * Renders quizList[currentIndex]. Views are reused for every question, so check state,
     * visibility and colours are all reset here.
     */
    public void showQuestion() {
        Quiz quiz = quizList.get(currentIndex);

        isBindingQuestion = true;
        // Clears the previous question's check before restoring this one's.
        answersRadioGroup.clearCheck();

        // The label is 1-based, while currentIndex is 0-based.
        questionNoText.setText("" + (currentIndex + 1));

        // Next is disabled on the last question and previous on the first, matching the guards in
        // onClick.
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

        questionText.setText("Q. " + quiz.getQuestion());

        showOption(optionOneButton, quiz.getOption1());
        showOption(optionTwoButton, quiz.getOption2());
        showOption(optionThreeButton, quiz.getOption3());
        showOption(optionFourButton, quiz.getOption4());

        // Only a notice: the question still shows, and nothing can be selected for it.
        if (optionOneButton.getVisibility() == View.GONE && optionTwoButton.getVisibility() == View.GONE && optionThreeButton.getVisibility() == View.GONE && optionFourButton.getVisibility() == View.GONE) {
            AppUtils.showMessage(activity, getString(R.string.no_answer_found));
        }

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
        isBindingQuestion = false;

        // When viewing, the correct option is shown in green. All options are first reset to black
        // so an earlier question's highlight does not remain.
        optionOneButton.setTextColor(getResources().getColor(R.color.colorBlack));
        optionTwoButton.setTextColor(getResources().getColor(R.color.colorBlack));
        optionThreeButton.setTextColor(getResources().getColor(R.color.colorBlack));
        optionFourButton.setTextColor(getResources().getColor(R.color.colorBlack));

        if (isViewOnly) {
            int correctAnswer = quiz.getCorrectAnswer();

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
     * A blank option is hidden.
     */
    private void showOption(RadioButton optionButton, String option) {
        if (option == null || option.trim().length() == 0) {
            optionButton.setVisibility(View.GONE);
        } else {
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setText(option);
        }
    }

    /**
     * Scores the stored answers and saves the result as not yet synced, under resultKey, the key
     * the answers were stored with. A sync is started so the result reaches the server. Example: 2
     * correct of 3 questions gives 66.666664, rounded to 66.67.
     */
    private boolean saveQuizResult() {
        if (isResultSaved) {
            return false;
        }
        isResultSaved = true;
        stopTimer();

        int totalQuestions = quizList.size();
        int attemptedCount = 0, correctCount = 0;

        for (Quiz quiz : quizList) {
            // An answer is correct only if it was attempted and equals the correct option.
            if (quiz.getSelectedAnswer() > 0) {
                attemptedCount++;
                if (quiz.getSelectedAnswer() == quiz.getCorrectAnswer()) {
                    correctCount++;
                }
            }
        }

        float percentage = 0;
        if (totalQuestions > 0) {
            percentage = (correctCount * 100f) / totalQuestions;
        }
        // US symbols keep the decimal point a '.', which parseFloat needs.
        percentage = Float.parseFloat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(percentage));

        String endAppDate = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        resultKey = findResultKey();

        // Completion type 1 marks a quiz ended in the app with its score computed here.
        database.saveQuizResult("" + wallPost.MessageServerID, "" + session.getStudentId(), true,
                endAppDate, "1", endAppDate, percentage, attemptedCount, correctCount, totalQuestions,
                session.getDatabaseId(), resultKey, false, "");

        if (AppUtils.isNetworkAvailable(activity)) {
            syncData("" + session.getStudentId());
        }
        return true;
    }

    /**
     * Reopens QuizActivity in result mode. This activity is finished first so back does not
     * return to the questions.
     */
    public void openResultActivity() {
        Intent intent = new Intent(activity, QuizActivity.class);
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("resultId", resultId);
        intent.putExtra("OptionType", "QuizResult");
        activity.finish();
        startActivity(intent);
    }

    /**
     * Counts down from the attempt's start time plus CreateTime minutes. A quiz whose time is
     * already over, for example one reopened later, ends at once.
     */
    private void startTimer() {
        int minutes;

        try {
            minutes = Integer.parseInt(wallPost.CreateTime.trim());
        } catch (Exception e) {
            e.printStackTrace();
            timerText.setVisibility(View.GONE);
            return;
        }

        Date startDate = null;

        if (quizStartTime != null) {
            // A server time such as "2018-05-04T10:15:00.123" is brought to the app's pattern.
            String startTime = quizStartTime.replace("T", " ");
            if (startTime.contains(".")) {
                startTime = startTime.substring(0, startTime.indexOf("."));
            }
            startDate = DateUtils.parseDate("yyyy-MM-dd HH:mm:ss", startTime);
        }

        if (startDate == null) {
            startDate = new Date();
        }

        long remaining = startDate.getTime() + minutes * 60000L - System.currentTimeMillis();

        timerText.setVisibility(View.VISIBLE);

        if (remaining <= 0) {
            timerText.setText("00:00");
            onTimeOver();
            return;
        }

        quizTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                timerText.setText("00:00");
                onTimeOver();
            }
        };
        quizTimer.start();
    }

    private void stopTimer() {
        if (quizTimer != null) {
            quizTimer.cancel();
            quizTimer = null;
        }
    }

    /**
     * The time is up: the answers given so far are scored and saved, and the result opens once
     * the alert is dismissed.
     */
    private void onTimeOver() {
        if (!saveQuizResult()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        AppUtils.showAlertDialog(activity, getString(R.string.quiz_time_over), new DialogCallback() {
            @Override
            public void onConfirm() {
                openResultActivity();
            }
        });
    }

    /**
     * Draws a 1dp border on the question card. If the background is not a GradientDrawable, the
     * cast fails and is only logged.
     */
    private void setCardStroke() {
        try {
            int strokeColor = getResources().getColor(R.color.card_bg_quiz);
            int strokeWidth = (int) AppUtils.dpToPx(1.0f, activity.getResources());
            GradientDrawable gdDefault = (GradientDrawable) questionContainer.getBackground();
            gdDefault.setStroke(strokeWidth, strokeColor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
