/*
 * Shows one quiz post, received as a serialized WallPost, and launches QuizActivity to take or
 * view it. Title, date, author, body and time limit are filled in onViewCreated, and the button
 * text and action bar title switch to view mode for deleted events or admins. loadQuizResult runs
 * during view setup and records whether this student already has a local result row for the quiz.
 * A click then either resumes with that row's ids and start time or inserts a new started result
 * and opens the quiz with the new row id.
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
import android.widget.TextView;

import com.valtaren.QuizActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;
import unnamed.AppUtils;

public class QuizDetailFragment extends BaseFragment implements View.OnClickListener {

    private WallPost wallPost;
    /**
     * Both ids stay -1 unless loadQuizResult finds a row; a freshly started quiz passes
     * resultServerId as -1 to QuizActivity.
     */
    private int studentId, resultId = -1, resultServerId = -1;
    private String databaseId, quizStartDateTime;
    private boolean isQuizStarted, isQuizSynced;
    private View containerView;

    public static QuizDetailFragment newInstance(WallPost wallPost) {
        Bundle args = new Bundle();
        args.putSerializable("WallPost", wallPost);
        QuizDetailFragment fragment = new QuizDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        wallPost = (WallPost)getArguments().getSerializable("WallPost");

        UserSession userSession = UserSession.getInstance(activity);
        studentId = userSession.getStudentId();
        databaseId = userSession.getDatabaseId();

        return inflater.inflate(R.layout.fragment_quiz_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button takeQuiz = view.findViewById(R.id.take_quiz_button);
        TextView quizTitle = view.findViewById(R.id.quiz_title_textview);
        TextView quizTimer = view.findViewById(R.id.quiz_timer_textview);
        TextView quizPostDate = view.findViewById(R.id.quiz_post_date_textView);
        TextView quizPostedBy = view.findViewById(R.id.quiz_posted_by_textView);
        TextView quizDetail = view.findViewById(R.id.quiz_detail_text_view);
        TextView instructionTime = view.findViewById(R.id.qiuz_instruction_time_textview);
        TextView instruction = view.findViewById(R.id.qiuz_instruction_textview);
        containerView = view.findViewById(R.id.quiz_detail_container);

        takeQuiz.setOnClickListener(this);

        applyContainerStroke();

        // MessageCreatedOn is parsed as a "T"-separated timestamp, re-rendered in a 12-hour
        // "yyyy-MM-dd hh:mm a" pattern, and then handed to formatSmartDate with that same pattern.
        String quizFormattedDate =
                DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a",
                DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd hh:mm a",wallPost.MessageCreatedOn));

        quizTitle.setText(wallPost.Message_Title);
        quizPostDate.setText(quizFormattedDate);
        quizPostedBy.setText(wallPost.E_EmpName);
        quizDetail.setText(wallPost.Message_Body);
        quizTimer.setText("Time to Answer: "+wallPost.CreateTime+" mins.");

        // A MessageColor of "1" reveals the time instruction line; any other value hides the timer
        // line instead.
        if(wallPost.MessageColor.equals("1")) {
            instructionTime.setVisibility(View.VISIBLE);
        } else
            quizTimer.setVisibility(View.GONE);

        // Deleted events and admins get view mode: the button text changes and all timing and
        // instruction lines are hidden. The click handler itself does not check this condition.
        if(wallPost.isDeletedEvent.equals("1") || wallPost.IsAdmin) {
            takeQuiz.setText(getString(R.string.view_quiz));
            quizTimer.setVisibility(View.GONE);
            instructionTime.setVisibility(View.GONE);
            instruction.setVisibility(View.GONE);
        }

        // Must run before any button click, since onClick reads the state it fills.
        loadQuizResult();

        if(activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if(wallPost.isDeletedEvent.equals("1") || wallPost.IsAdmin)
                    actionBar.setTitle(R.string.view_quiz);
                else
                    actionBar.setTitle(R.string.title_take_quiz);
            }
        }

        // A TextView only runs a marquee while it is selected; posting the call defers it until
        // the title is attached and laid out.
        quizTitle.post(new Runnable() {
            @Override
            public void run() {
                quizTitle.setSelected(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, is handled as a back press.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.take_quiz_button:
                // An existing started result is resumed with its stored ids and original start
                // time, so the quiz clock is not restarted.
                if(isQuizStarted){
                    openQuiz(resultId,resultServerId,quizStartDateTime);
                } else {

                    String currentAppDateTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                    DatabaseHelper dbHelper = new DatabaseHelper(activity);

                    // Both timestamps get the same current time, and the started flag is true. A
                    // returned id above zero means the row was inserted; otherwise the click does
                    // nothing.
                    int lastResultInsertedId = dbHelper.insertQuizResult(
                            wallPost.MessageServerID,
                            studentId, true,
                            currentAppDateTime,
                            currentAppDateTime,
                            databaseId);

                    if(lastResultInsertedId > 0){
                        openQuiz(lastResultInsertedId,resultServerId,currentAppDateTime);
                    }
                }
                break;
        }
    }

    /**
     * This screen's activity is finished as QuizActivity starts, so it is not left beneath the
     * quiz. isQuizSynced comes from the loaded row and stays false for a new start.
     */
    private void openQuiz(int resultId, int resultServerId, String quizStartDateTime){
        Intent intent = new Intent(activity, QuizActivity.class);
        intent.putExtra("OptionType", "QuizQuestion");
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("resultId", resultId);
        intent.putExtra("ResultServerId", resultServerId);
        intent.putExtra("quizStartAppDateTime", quizStartDateTime);
        intent.putExtra("isQuizSynced", isQuizSynced);
        activity.finish();
        startActivity(intent);
    }

    /**
     * Assumes the container background is a GradientDrawable; any other type throws
     * ClassCastException, which is printed, leaving the background unchanged.
     */
    private void applyContainerStroke(){
        try{
            int strokeColor = getResources().getColor(R.color.card_bg_quiz);
            GradientDrawable drawable = (GradientDrawable)containerView.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1f,activity.getResources());
            drawable.setStroke(strokeWidth,strokeColor);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first matching row is used. With no row, the defaults remain: not started, both ids
     * -1, and not synced. The logged count is diagnostic only.
     */
    private void loadQuizResult(){

        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        Log.e("Quiz","count "+dbHelper.getQuizResultCount(""+wallPost.MessageServerID,""+studentId)+"  MessageServerID "+wallPost.MessageServerID);


        Cursor cursor = dbHelper.getQuizResult(""+wallPost.MessageServerID, ""+studentId,databaseId);

        if(cursor != null){
            if(cursor.moveToFirst()){
                resultId = cursor.getInt(cursor.getColumnIndex("ID"));
                resultServerId = cursor.getInt(cursor.getColumnIndex("QuizResultServerId"));
                isQuizStarted = cursor.getInt(cursor.getColumnIndex("IsQuizStarted")) == 1;
                quizStartDateTime = cursor.getString(cursor.getColumnIndex("QuizStartAppDateTime"));
                isQuizSynced = cursor.getInt(cursor.getColumnIndex("QuizResultIsSynced")) == 1;
            }
            cursor.close();
        }
    }

}
