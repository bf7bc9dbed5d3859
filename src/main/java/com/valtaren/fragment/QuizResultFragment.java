/*
 * Shows the stored result of one quiz for the current student, given the quiz's WallPost. onCreate
 * restores the post from the arguments. onViewCreated binds the views, then loadQuizzes fills the
 * shared quizzes list from the question table, and then loadSavedResult reads the result row. That
 * order matters: when the row has completion type 0 and no percentage, saveResult scores the
 * already loaded answers, shows the summary and writes the result back. Otherwise the stored
 * totals are shown as they are.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DatabaseHelper;
import unnamed.QuizResultAdapter;
import unnamed.UserSession;

public class QuizResultFragment extends BaseFragment {

    private TextView subjectNameView, testDateView, syncedDateView, totalQuestionsView, percentageView, attemptedView,
            correctAnswerView, titleView;
    private UserSession userSession;
    private RecyclerView resultList;
    private QuizResultAdapter resultAdapter;
    private ArrayList<Quiz> quizzes;
    private DatabaseHelper resultStore;
    private WallPost wallPost;
    private ScrollView scrollView;
    /**
     * Running totals filled only by countAnswers. They start at zero and are only ever
     * incremented, so they hold the counts from one pass over quizzes.
     */
    private int attemptedCount = 0, correctCount;


    /**
     * The post travels as a Serializable under "wallPost", and readArguments restores it in
     * onCreate.
     */
    public static QuizResultFragment newInstance(String resultId, WallPost wallPost) {
        QuizResultFragment fragment = new QuizResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("wallPost",wallPost);
        args.putString("resultId", resultId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
           readArguments(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a post there is nothing to query, so the host activity is closed and the rest of
        // the setup is skipped.
        if(wallPost == null){activity.finish(); return;}
        quizzes = new ArrayList<>();
        userSession = UserSession.getInstance(activity);
        resultStore = new DatabaseHelper(activity);
        subjectNameView = view.findViewById(R.id.quiz_result_subject_name);
        testDateView = view.findViewById(R.id.test_taken_on_date);
        syncedDateView = view.findViewById(R.id.data_synced_date);
        totalQuestionsView = view.findViewById(R.id.quiz_result_total_question);
        attemptedView = view.findViewById(R.id.quiz_result_attempted);
        correctAnswerView = view.findViewById(R.id.quiz_result_correct_answer);
        percentageView = view.findViewById(R.id.quiz_result_percentage);
        titleView = view.findViewById(R.id.quiz_result_title_textview);
        resultList = view.findViewById(R.id.recycler_view);
        scrollView = view.findViewById(R.id.quiz_result_container);
        // The adapter is given the same quizzes instance, so loadQuizzes only has to add rows and
        // notify it.
        resultAdapter = new QuizResultAdapter(activity, quizzes);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        resultList.hasFixedSize();
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(resultAdapter);
        subjectNameView.setText(wallPost.Message_Title);
        applyCardStroke();
        // Must run before loadSavedResult, because saveResult counts answers in the quizzes list
        // that this call fills.
        loadQuizzes();
        loadSavedResult();


        // A TextView only runs a marquee while it is selected. Posting the change defers it until
        // the title has been attached and laid out.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleView.setSelected(true);
            }
        });
    }

    /**
     * Every menu item, including the up arrow, is treated as back navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    public void readArguments(Bundle args) {
        wallPost = (WallPost) args.getSerializable("wallPost");
    }

    /**
     * The cast fails if the container's background is not a GradientDrawable. The exception is
     * caught and printed so the screen still shows, only without the 1 dp border.
     */
    private void applyCardStroke() {
        try {
            int strokeColor = getResources().getColor(R.color.card_bg_quiz);
            GradientDrawable shape = (GradientDrawable) scrollView.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1, activity.getResources());
            shape.setStroke(strokeWidth, strokeColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadSavedResult() {
        titleView.setText(wallPost.Message_Title);
        // Ids are turned into strings by concatenating them with "". The same post and student
        // pair is then used to look up the result row.
        resultStore.markQuizRead("" + wallPost.MessageServerID, "" + userSession.getStudentId());
        Cursor cursor = resultStore.getQuizResult("" + wallPost.MessageServerID,
                "" + userSession.getStudentId(), userSession.getDatabaseId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long resultId = cursor.getLong(cursor.getColumnIndex("QuizResultServerId"));
                String startDate = cursor.getString(cursor.getColumnIndex("QuizStartAppDateTime"));
                String percentage = cursor.getString(cursor.getColumnIndex("Percentage"));
                String totalAttempted = cursor.getString(cursor.getColumnIndex("TotalAttempted"));
                String totalCorrectAnswer = cursor.getString(cursor.getColumnIndex("TotalCorrectAnswer"));
                String totalQuestion = cursor.getString(cursor.getColumnIndex("TotalQuestion"));
                int quizCompletionType = cursor.getInt(cursor.getColumnIndex("QuizCompletionType"));
                cursor.getInt(cursor.getColumnIndex("IsQuizCompleted"));
                String quizLastSyncDateTime = cursor.getString(cursor.getColumnIndex("QuizlastSyncDateTime"));
                // Stored times may separate date and time with 'T'. Replacing it with a space
                // makes the value match the "yyyy-MM-dd HH:mm:ss" pattern given to reformatDate.
                if(startDate.contains("T")){
                    startDate = startDate.replace("T", " ");
                }
                String reformatedDate = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss",
                        "EEE, dd MMM,yy", startDate);

                testDateView.setText(reformatedDate);
                // The synced date is only filled when a non-blank sync time exists; otherwise the
                // view keeps whatever the layout gives it.
                if(quizLastSyncDateTime != null && quizLastSyncDateTime.trim().length() > 0){
                    if(quizLastSyncDateTime.contains("T")){
                        quizLastSyncDateTime = quizLastSyncDateTime.replace("T", " ");
                    }
                    // Fractional seconds are cut at the first '.'. Without a dot the index is the
                    // full length, so substring keeps the whole string.
                    int index = quizLastSyncDateTime.contains(".") ? quizLastSyncDateTime.indexOf(".") : quizLastSyncDateTime.length();
                    quizLastSyncDateTime = quizLastSyncDateTime.substring(0, index);
                    reformatedDate = DateUtils.reformatDate("yyyy-MM-dd HH:mm:ss",
                            "EEE, dd MMM,yy", quizLastSyncDateTime);
                    syncedDateView.setText(reformatedDate);
                }

                // Completion type 0 with a null percentage means no score is stored yet, so it is
                // computed locally and saved. Any other row shows its stored values, with the
                // percentage formatted to two decimals.
                if(quizCompletionType == 0 && percentage == null){
                    saveResult(resultId);
                }else {
                    showSummary(totalQuestion, totalAttempted, totalCorrectAnswer,
                            String.format("%.2f", Float.parseFloat(percentage)));
                }
            }
            cursor.close();
        }
    }


    public void showSummary(String totalQuestion, String totalAttempted, String totalCorrectAnswer, String percentage) {
        totalQuestionsView.setText(totalQuestion);
        attemptedView.setText(totalAttempted);
        correctAnswerView.setText(totalCorrectAnswer);
        percentageView.setText(percentage + "%");
    }

    /**
     * Scores the loaded answers, shows them, then stores them. Example: 3 correct of 8 gives 37.5,
     * which "#.00" formats as "37.50" and parseFloat turns back to 37.5, shown as "37.5%".
     */
    public void saveResult(long resultId) {
        countAnswers();
        int totalQuestions = quizzes.size();
        String endAppDate = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        // With zero questions the percentage stays 0. "#.00" formats that as ".00", which
        // parseFloat still reads as 0.0.
        float percentage = 0;
        if (totalQuestions > 0) {
            percentage = (correctCount * 100f) / totalQuestions;
        }
        // US symbols force '.' as the decimal separator, so Float.parseFloat can read the
        // formatted text in any device locale.
        percentage = Float.parseFloat(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(percentage));

        showSummary("" + totalQuestions, "" + attemptedCount, "" + correctCount, "" + percentage);
        String quizResultId = "" + resultId;
        // Without a server id, a local id is built by plain string concatenation. For example,
        // post 12, student 7 and database "3" give "1273".
        if(resultId <= 0){
            quizResultId = "" + wallPost.MessageServerID +
                    userSession.getStudentId() + userSession.getDatabaseId();
        }
        // The current time is passed in both date positions of the saved record.
        resultStore.saveQuizResult("" + wallPost.MessageServerID, "" + userSession.getStudentId(), true,
                endAppDate, "0", endAppDate, percentage, attemptedCount, correctCount, totalQuestions,
             userSession.getDatabaseId(), quizResultId,  false, "");
    }

    /**
     * A selected option above 0 counts as attempted, so 0 means unanswered. An attempt is correct
     * only when it equals the stored correct option.
     */
    private void countAnswers() {
        for (Quiz quiz : quizzes) {
            if (quiz.getSelectedAnswer() > 0) {
                attemptedCount++;
                if (quiz.getSelectedAnswer() == quiz.getCorrectAnswer()) {
                    correctCount++;
                }
            }
        }
    }

    /**
     * Adds one Quiz per question row for this post, student and database, in cursor order. A null
     * or empty cursor leaves the list empty, but the adapter is still notified.
     */
    private void loadQuizzes() {
        Cursor cursor = resultStore.queryQuestions("" + wallPost.MessageServerID,
                "" + userSession.getStudentId(), userSession.getDatabaseId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Quiz quiz = new Quiz();
                    quiz.setQuestion(cursor.getString(cursor.getColumnIndex("Question")));
                    quiz.setOption1(cursor.getString(cursor.getColumnIndex("Option1")));
                    quiz.setOption2(cursor.getString(cursor.getColumnIndex("Option2")));
                    quiz.setOption3(cursor.getString(cursor.getColumnIndex("Option3")));
                    quiz.setOption4(cursor.getString(cursor.getColumnIndex("Option4")));
                    quiz.setSelectedAnswer(cursor.getInt(cursor.getColumnIndex("SelectedOption")));
                    quiz.setCorrectAnswer(cursor.getInt(cursor.getColumnIndex("CorrectOption")));
                    quizzes.add(quiz);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        resultAdapter.notifyDataSetChanged();
    }
}
