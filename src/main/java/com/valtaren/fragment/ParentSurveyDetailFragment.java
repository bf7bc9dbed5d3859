package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtaren.SurveyActivity;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.UserSession;

/**
 * Shows a wall-posted parent survey (title, dates, number of questions) and starts it, or resumes
 * the stored result so the answers can be changed until the last date.
 */
public class ParentSurveyDetailFragment extends BaseFragment implements View.OnClickListener {

    private WallPost wallPost;
    /**
     * 0 means no result has been stored for this survey and student.
     */
    private int studentId, resultId = 0, resultServerId = 0;
    private String databaseId, surveyStartDateTime;
    private boolean hasResult, isViewOnly;
    private View containerView;
    private Button takeSurveyButton;

    public static ParentSurveyDetailFragment newInstance(WallPost wallPost) {
        Bundle args = new Bundle();
        args.putSerializable("WallPost", wallPost);
        ParentSurveyDetailFragment fragment = new ParentSurveyDetailFragment();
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
        if (getArguments() != null) {
            wallPost = (WallPost) getArguments().getSerializable("WallPost");
        }

        UserSession userSession = UserSession.getInstance(activity);
        studentId = userSession.getStudentId();
        databaseId = userSession.getDatabaseId();

        return inflater.inflate(R.layout.fragment_parent_survey_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        takeSurveyButton = view.findViewById(R.id.take_survey_button);
        final TextView surveyTitle = view.findViewById(R.id.survey_title_textview);
        TextView surveyPostDate = view.findViewById(R.id.survey_post_date_textview);
        TextView surveyPostedBy = view.findViewById(R.id.survey_posted_by_textview);
        TextView surveyLastDate = view.findViewById(R.id.survey_last_date_textview);
        TextView questionCount = view.findViewById(R.id.survey_question_count_textview);
        TextView surveyDetail = view.findViewById(R.id.survey_detail_textview);
        containerView = view.findViewById(R.id.survey_detail_container);

        // With no survey there is nothing to show, so the host activity is closed.
        if (wallPost == null) {
            activity.finish();
            return;
        }

        takeSurveyButton.setOnClickListener(this);
        applyContainerStroke();

        // Server timestamps come as yyyy-MM-ddTHH:mm:ss. The post date is shown the way the wall
        // card shows it; the last date (CreateDate) as a plain date.
        String postDate = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a",
                DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm a", wallPost.MessageCreatedOn));
        String lastDate = DateUtils.reformatDate("yyyy-MM-dd'T'HH:mm:ss", "EEE, dd MMM yyyy", wallPost.CreateDate);

        surveyTitle.setText(wallPost.Message_Title);
        surveyPostDate.setText(postDate);
        surveyPostedBy.setText(wallPost.E_EmpName);
        surveyLastDate.setText(lastDate != null ? lastDate : "");
        questionCount.setText("" + wallPost.messageCount);

        String body = wallPost.Message_Body;
        if (body != null) {
            body = body.replaceAll("<br>", "\n").replaceAll("<br />", "\n").replaceAll("<br/ >", "\n").replaceAll("<br/>", "\n");
            surveyDetail.setText(body);
        }

        // Midnight today. A survey whose last date is an earlier day is over and can only be
        // viewed, as on the question screen.
        String currentDate = DateUtils.formatNow("yyyy-MM-dd'T'00:00:00");
        boolean isExpired = DateUtils.compareDates(wallPost.CreateDate, currentDate, "yyyy-MM-dd'T'HH:mm:ss") < 0;
        isViewOnly = "1".equals(wallPost.isDeletedEvent) || wallPost.IsAdmin || isExpired;

        // Fills the stored result the button click relies on, and the button text.
        loadSurveyResult();

        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                if (isViewOnly)
                    actionBar.setTitle(R.string.view_survey);
                else
                    actionBar.setTitle(R.string.title_take_survey);
            }
        }

        // Selection is set after layout. A TextView only scrolls its marquee while selected.
        surveyTitle.post(new Runnable() {
            @Override
            public void run() {
                surveyTitle.setSelected(true);
            }
        });
    }

    /**
     * Every menu item, including home, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activity.onBackPressed();
        return true;
    }

    /**
     * A sync may have stored or replaced this student's result, so it is read again.
     */
    @Override
    public void refresh() {
        if (wallPost != null && takeSurveyButton != null) {
            loadSurveyResult();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take_survey_button:
                // A stored result is resumed with its ids and start time, so its answers are shown
                // and a synced result is updated on the server. A new attempt starts now.
                if (hasResult) {
                    String startTime = surveyStartDateTime;
                    if (startTime == null || startTime.trim().length() == 0) {
                        startTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
                    }
                    openSurvey(resultId, resultServerId, startTime, resultServerId > 0);
                } else {
                    openSurvey(0, 0, DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"), false);
                }
                break;
        }
    }

    /**
     * Opens the questions with the extras SurveyActivity reads for "SurveyQuestion". Finishing
     * first keeps this detail screen out of the back stack.
     */
    private void openSurvey(int resultId, int resultServerId, String surveyStartDateTime, boolean isSurveySynced) {
        Intent intent = new Intent(activity, SurveyActivity.class);
        intent.putExtra("OptionType", "SurveyQuestion");
        intent.putExtra("WallPost", wallPost);
        intent.putExtra("resultId", resultId);
        intent.putExtra("ResultServerId", resultServerId);
        intent.putExtra("surveyStartAppDateTime", surveyStartDateTime);
        intent.putExtra("isSurveySynced", isSurveySynced);
        activity.finish();
        startActivity(intent);
    }

    private void applyContainerStroke() {
        try {
            int strokeColor = getResources().getColor(R.color.card_bg_parent_survey);
            // Assumes a GradientDrawable background. Any other type throws, and the stroke is
            // skipped.
            GradientDrawable drawable = (GradientDrawable) containerView.getBackground();
            int strokeWidth = (int) AppUtils.dpToPx(1f, activity.getResources());
            drawable.setStroke(strokeWidth, strokeColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the first stored result of this survey. With none, the fields keep 0, false and null
     * and the button starts the survey.
     */
    private void loadSurveyResult() {
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        Cursor cursor = dbHelper.getSurveyResult("" + wallPost.MessageServerID, "" + studentId, databaseId);

        hasResult = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hasResult = true;
                resultId = cursor.getInt(cursor.getColumnIndex("Id"));
                resultServerId = cursor.getInt(cursor.getColumnIndex("ResultServerId"));
                surveyStartDateTime = cursor.getString(cursor.getColumnIndex("SurveyStartAppDateTime"));
            }
            cursor.close();
        }

        if (isViewOnly) {
            takeSurveyButton.setText(R.string.view_survey);
        } else if (hasResult) {
            takeSurveyButton.setText(R.string.continue_survey);
        } else {
            takeSurveyButton.setText(R.string.title_take_survey);
        }
    }
}
