/*
 * Robolectric tests of parent surveys against the school server. Surveys are reached from More,
 * from a wall card or from a notification. A list, a details screen, a question screen and a
 * result screen are all SurveyActivity, chosen by the OptionType extra. next() builds the
 * SurveyActivity that the previous screen started. The tests answer questions, end the survey and
 * check the server's stored result and details through serverAnswers(). They also cover resuming a
 * result already on the server, a duplicate result from another phone, the last-day boundary, and
 * withdrawn or inactive surveys, which must open read-only and post nothing.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.MylyGcmListenerService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parent surveys (issue 14), reached as the app reaches them: More "Parent Survey", the survey card
 * on the wall, a notification. Student 1001 sees survey 391 (two questions, open) and 392 (one
 * question, its last day long past).
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * A fresh server and data for each test, so added results never carry over.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Card titles of survey 391 (open, two questions) and 392 (one question, past its last date in
     * the default data).
     */
    private static final String OPEN = "Parent satisfaction survey 2024", PAST = "Annual Day feedback";

    @Test
    public void moreParentSurveyListsTheSurveysWithTheirStateAndOpensOne() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        SurveyActivity list = surveyList();
        // The list screen's action bar reads Survey List.
        assertEquals("Survey List", list.getSupportActionBar().getTitle());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View past = card(list, PAST);
        // A survey past its last day offers View instead of Start.
        assertEquals("View", text(past, R.id.wall_reply_text_view));
        // The card detail begins with the last date and the question count.
        assertTrue(text(past, R.id.wall_post_deatil_textview).startsWith("Last Date: 30-Nov-24\nOne question"));
        View open = card(list, OPEN);
        assertEquals("Start", text(open, R.id.wall_reply_text_view));
        open.findViewById(R.id.wall_bottom_icon_container2).performClick();
        // peek, so next() can still take the same intent.
        Intent details = shadowOf(list).peekNextStartedActivity();
        assertEquals("ParentSurvey", details.getStringExtra("OptionType"));
        // The WallPost passed on carries server id 391, the open survey.
        assertEquals(391, ((WallPost) details.getSerializableExtra("WallPost")).MessageServerID);
        // The details screen built from that intent shows who posted the survey.
        assertEquals("Fr. Thomas Mathew", text(next(list), R.id.survey_posted_by_textview));
    }

    @Test
    public void surveyNotificationOpensTheDetailsWhoseButtonStartsTheSurvey() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // The extras mimic a survey notification for survey 391 and student 1001, delivered as a
        // messaging event intent.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("MessageType", "SurveyCreate")
                .putExtra("MainServerID", "391").putExtra("MemberID", "1001").putExtra("suggestionDate", "2024-12-02T12:00:00")
                .putExtra("topic", "New survey").putExtra("message", OPEN).putExtra("com.valtaren.service.extra.DataId", "7");
        // create() then startCommand() runs the listener service with this intent as Android
        // would.
        Robolectric.buildService(MylyGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The notification may be posted after other work, so the test waits until one is present.
        SchoolServerRule.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The saved intent of the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();

        // MainActivity, opened with that intent, goes straight on to the survey details.
        SurveyActivity details = next(main);
        assertEquals(OPEN, text(details, R.id.survey_title_textview));
        // Survey 391 ends on the last day of 2099.
        assertEquals("Thu, 31 Dec 2099", text(details, R.id.survey_last_date_textview));
        assertEquals("2", text(details, R.id.survey_question_count_textview));
        assertEquals(app.getString(R.string.title_take_survey), details.getSupportActionBar().getTitle());
        assertEquals(app.getString(R.string.title_take_survey), text(details, R.id.take_survey_button));
        // The button starts the question screen and closes the details.
        details.findViewById(R.id.take_survey_button).performClick();
        assertTrue(details.isFinishing());
        Intent start = shadowOf(details).peekNextStartedActivity();
        assertEquals("SurveyQuestion", start.getStringExtra("OptionType"));
        // A survey not yet started carries result id 0 and is marked not synced.
        assertEquals(0, start.getIntExtra("ResultServerId", -1));
        assertFalse(start.getBooleanExtra("isSurveySynced", true));
        assertNotNull(start.getStringExtra("surveyStartAppDateTime"));
        SurveyActivity questions = next(details);
        assertEquals("Q. How satisfied are you with the school's communication?", text(questions, R.id.quiz_question_text_view));
        // The question number and total are separate views, joined here as 1/2.
        assertEquals("1/2", text(questions, R.id.question_no_textview) + "/" + text(questions, R.id.question_total_textview));
        // An open survey's options can be chosen.
        assertTrue(questions.findViewById(R.id.quiz_option_one).isEnabled());
    }

    @Test
    public void wallSurveyCardIsAnsweredAndBackAsksBeforeEndingIt() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView wall = main.findViewById(R.id.wall_recyclerview);
        // Waits until the synced cards have loaded, as wall() does in RequestsTest.
        SchoolServerRule.idleUntil(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 2);
        card(wall, OPEN).findViewById(R.id.wall_bottom_icon_container2).performClick();
        SurveyActivity details = next(main);
        details.findViewById(R.id.take_survey_button).performClick();
        SurveyActivity questions = next(details);
        // Answers the first question with option two and moves to the second question.
        questions.findViewById(R.id.quiz_option_two).performClick();
        questions.findViewById(R.id.next_button_quiz).performClick();

        // Leaving with one of two questions answered asks whether to end the attempt.
        questions.onBackPressed();
        assertEquals(app.getString(R.string.end_survey_question_attempt), message(dialog()));
        assertEquals(app.getString(R.string.continue_survey), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The negative button is Continue: it closes the dialog and keeps the questions open.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
        assertFalse(questions.isFinishing());
        // With the second question answered too, Back asks to end the survey with another message.
        questions.findViewById(R.id.quiz_option_four).performClick();
        questions.onBackPressed();
        assertEquals(app.getString(R.string.end_survey_msg), message(dialog()));
        // confirmEnd ends the survey and returns the server's answer, the save success message.
        assertEquals(app.getString(R.string.survey_save_success), confirmEnd());

        JsonObject result = data().find("ParentSurveyResult", "StudentMasterID", "1001");
        assertEquals(391, result.get("ParentSurveyMasterID").getAsInt());
        // Both questions count as attempted and the result is complete.
        assertEquals(2, result.get("TotalAttempted").getAsInt());
        assertTrue(result.get("IsSurveyCompleted").getAsBoolean());
        // Each entry is question detail id and chosen option, so 3911:2 and 3912:4 are the two
        // picks made above.
        assertEquals(Arrays.asList("3911:2", "3912:4"), serverAnswers(result));
        // Dismissing the success alert closes the questions and opens the result screen.
        ok();
        assertTrue(questions.isFinishing());
        assertEquals("SurveyResult", shadowOf(questions).peekNextStartedActivity().getStringExtra("OptionType"));
    }

    @Test
    public void resultScreenShowsTheAnswersGiven() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        SurveyActivity questions = questions(surveyList(), OPEN);
        // Only the first question is answered before the survey is ended.
        questions.findViewById(R.id.quiz_option_three).performClick();
        questions.findViewById(R.id.end_quiz_button).performClick();
        confirmEnd();
        ok();

        SurveyActivity result = next(questions);
        assertEquals(OPEN, text(result, R.id.quiz_result_title_textview));
        // The result screen shows today's date in this pattern, for example a Thursday as Thu,
        // then day, month and two-digit year.
        assertEquals(new SimpleDateFormat("EEE, dd MMM,yy", Locale.US).format(Calendar.getInstance().getTime()),
                text(result, R.id.test_taken_on_date));
        // One answer marked: the third option of the first question.
        assertEquals(Arrays.asList("3. Not satisfied (Your answer)"), answers(result));
    }

    @Test
    public void answersKeepTheirServerIdThroughTheNextSyncAndResumingUpdatesThem() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        SurveyActivity list = surveyList();
        SurveyActivity questions = questions(list, OPEN);
        questions.findViewById(R.id.quiz_option_one).performClick();
        questions.findViewById(R.id.end_quiz_button).performClick();
        confirmEnd();
        // The id the server gave the new result.
        String serverId = data().find("ParentSurveyResult", "StudentMasterID", "1001").get("ID").getAsString();
        // The SQL joins the local result's server id and its IsSynced flag with a space; the
        // expected value is that id followed by 1.
        assertEquals(serverId + " 1", SyncedApp.value("SELECT ResultServerId || ' ' || IsSynced FROM tbl_ParentSurveyResult"));

        // Only the calls made after this index belong to the next sync.
        int before = server.server().calls().size();
        SyncedApp.sync();
        for (JsonObject call : server.server().calls().subList(before, server.server().calls().size())) {
            // The synced result is not posted again.
            assertNotEquals("PostSaveUpdateParentSurveyResult", call.get("Method").getAsString());
        }
        // The inner count gives 1 local result; the outer count gives 2 detail rows that still
        // carry the server's id after the sync.
        assertEquals("1 2", SyncedApp.value("SELECT (SELECT COUNT(*) FROM tbl_ParentSurveyResult) || ' ' || COUNT(*)"
                + " FROM tbl_ParentSurveyResultDetail WHERE ResultServerId = '" + serverId + "'"));

        // Resuming: the details offer to continue and hand on the server's id, so the answers update that result.
        card(list, OPEN).findViewById(R.id.wall_bottom_icon_container2).performClick();
        SurveyActivity details = next(list);
        // A result already on the server makes the details offer Continue.
        assertEquals(app.getString(R.string.continue_survey), text(details, R.id.take_survey_button));
        details.findViewById(R.id.take_survey_button).performClick();
        // The default of false means only an extra set to true passes.
        assertTrue(shadowOf(details).peekNextStartedActivity().getBooleanExtra("isSurveySynced", false));
        questions = next(details);
        // The first question opens with the answer saved earlier already checked.
        assertTrue(((android.widget.RadioButton) questions.findViewById(R.id.quiz_option_one)).isChecked());
        questions.findViewById(R.id.next_button_quiz).performClick();
        questions.findViewById(R.id.quiz_option_three).performClick();
        questions.findViewById(R.id.end_quiz_button).performClick();
        assertEquals(app.getString(R.string.survey_save_success), confirmEnd());
        // Still one result on the server, so the server's result was updated rather than a second
        // one added.
        assertEquals(1, data().records("ParentSurveyResult").size());
        assertEquals(Arrays.asList("3911:1", "3912:3"), serverAnswers(data().find("ParentSurveyResult", "ID", serverId)));
        // The detail rows were also updated in place: two rows, not four.
        assertEquals(2, data().records("ParentSurveyResultDetail").size());
    }

    @Test
    public void surveyAlreadySubmittedElsewhereKeepsTheServersAnswers() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // Adds result 395 for 391 before the phone answers, as if it had been sent from another
        // phone.
        answeredOnTheServer();
        SurveyActivity questions = questions(surveyList(), OPEN);
        questions.findViewById(R.id.quiz_option_two).performClick();
        questions.findViewById(R.id.end_quiz_button).performClick();
        // The server refuses the second result as a duplicate.
        assertEquals(app.getString(R.string.error_duplicate_survey_submit), confirmEnd());
        ok();

        // The result screen shows the server's answers, 3 and 1, not the option two chosen here.
        assertEquals(Arrays.asList("3. Not satisfied (Your answer)", "1. Very satisfied (Your answer)"), answers(next(questions)));
        // The server's details for 395 are unchanged.
        assertEquals(Arrays.asList("3911:3", "3912:1"), serverAnswers(data().find("ParentSurveyResult", "ID", "395")));
    }

    @Test
    public void surveyIsOpenThroughItsLastDayAndReadOnlyAfter() throws Exception {
        Calendar day = Calendar.getInstance();
        // 391 ends today at midnight, so it must still count as open for the whole day.
        data().find("ParentSurveyMaster", "ID", "391").addProperty("EndDate", date("yyyy-MM-dd'T'00:00:00", day));
        day.add(Calendar.DATE, -1);
        // 392 ended at the last second of yesterday, so it must count as past.
        data().find("ParentSurveyMaster", "ID", "392").addProperty("EndDate", date("yyyy-MM-dd'T'23:59:59", day));
        // The dates are changed before login, so the first sync already carries them.
        SyncedApp.loginAndSync(server, 1001);
        SurveyActivity list = surveyList();
        assertEquals("Start", text(card(list, OPEN), R.id.wall_reply_text_view));
        assertEquals("View", text(card(list, PAST), R.id.wall_reply_text_view));

        SurveyActivity open = questions(list, OPEN);
        assertTrue(open.findViewById(R.id.quiz_option_one).isEnabled());
        assertEquals(View.VISIBLE, open.findViewById(R.id.end_quiz_button).getVisibility());
        SurveyActivity past = questions(list, PAST);
        // A past survey's question screen is titled View Survey, with options disabled and no End
        // button.
        assertEquals(app.getString(R.string.view_survey), past.getSupportActionBar().getTitle());
        assertFalse(past.findViewById(R.id.quiz_option_one).isEnabled());
        assertEquals(View.GONE, past.findViewById(R.id.end_quiz_button).getVisibility());
        past.onBackPressed();
        assertTrue(past.isFinishing());
        // Leaving a read-only survey finishes it without any dialog.
        assertNull(dialog());
    }

    @Test
    public void withdrawnOrClosedSurveysOpenReadOnly() throws Exception {
        // The server holds answers 3 and 1 for survey 391 before login.
        answeredOnTheServer();
        data().find("ParentSurveyMaster", "ID", "391").addProperty("IsDeleted", true);
        JsonObject closed = data().find("ParentSurveyMaster", "ID", "392");
        closed.addProperty("IsActive", false);
        // A far end date, so only IsActive false makes 392 closed.
        closed.addProperty("EndDate", "2099-12-31T00:00:00");
        SyncedApp.loginAndSync(server, 1001);
        SurveyActivity list = surveyList();

        // Withdrawn after the parent answered: the answers given show in green, nothing can change.
        SurveyActivity withdrawn = questions(list, OPEN);
        assertEquals(app.getString(R.string.view_survey), withdrawn.getSupportActionBar().getTitle());
        assertFalse(withdrawn.findViewById(R.id.quiz_option_three).isEnabled());
        assertEquals(View.GONE, withdrawn.findViewById(R.id.end_quiz_button).getVisibility());
        // Read from resources, so the checks compare against whatever color the app defines.
        int green = app.getResources().getColor(R.color.quiz_green);
        // On the first question, option three (the stored answer) is green and option one is not.
        assertEquals(green, ((TextView) withdrawn.findViewById(R.id.quiz_option_three)).getCurrentTextColor());
        assertNotEquals(green, ((TextView) withdrawn.findViewById(R.id.quiz_option_one)).getCurrentTextColor());
        // Next to the second question, where option one, the stored answer, is green instead.
        withdrawn.findViewById(R.id.next_button_quiz).performClick();
        assertEquals(green, ((TextView) withdrawn.findViewById(R.id.quiz_option_one)).getCurrentTextColor());
        assertNotEquals(green, ((TextView) withdrawn.findViewById(R.id.quiz_option_three)).getCurrentTextColor());

        // Closed by the school before its last day: leaving it ends nothing and posts nothing.
        SurveyActivity inactive = questions(list, PAST);
        // The inactive survey's options are disabled.
        assertFalse(inactive.findViewById(R.id.quiz_option_one).isEnabled());
        inactive.onBackPressed();
        assertTrue(inactive.isFinishing());
        assertNull(dialog());
        // The only result is 395 from answeredOnTheServer, so nothing was posted.
        assertEquals(1, data().records("ParentSurveyResult").size());
    }

    // ------------------------------------------------------------------------------------------ helpers

    private SchoolData data() {
        // The live data of this test's server. Changes made here are what the next sync reads.
        return server.server().data();
    }

    /** Survey 391 answered by student 1001 on another phone (options 3 and 1), as the server keeps it. */
    private void answeredOnTheServer() {
        // One stamp for the result and both detail rows, so all three records carry the same
        // _updated value.
        String now = data().stamp();
        // Gson's fromJson is lenient, so the unquoted names and single-quoted strings in this text
        // still parse.
        data().records("ParentSurveyResult").add(new Gson().fromJson("{ID: 395, StudentMasterID: 1001, ParentSurveyMasterID: 391,"
                + " IsSurveyStarted: true, SurveyStartAppDateTime: '2024-12-03 09:00:00', IsSurveyCompleted: true,"
                + " SurveyCompleteAppDateTime: '2024-12-03 09:05:00', SurveyCompletionType: 1, TotalQuestion: 2, TotalAttempted: 2,"
                + " IsParentSurveyConflicted: false, DatabaseID: 7, _updated: '" + now + "'}", JsonObject.class));
        // Each string holds detail id, question detail id and option, split on comma and space;
        // 3951, 3911, 3 means option 3 for question 3911.
        for (String a : new String[]{"3951, 3911, 3", "3952, 3912, 1"}) {
            String[] v = a.split(", ");
            data().records("ParentSurveyResultDetail").add(new Gson().fromJson("{ID: " + v[0] + ", ParentSurveyResultID: 395,"
                    + " ParentSurveyDetailID: " + v[1] + ", SelectedOption: " + v[2] + ", _updated: '" + now + "'}", JsonObject.class));
        }
    }

    /** More "Parent Survey" from MainActivity as after login, once the list has its cards. */
    private SurveyActivity surveyList() throws InterruptedException {
        // Built fresh and not kept; the list screen stays usable after this method returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        // Lets the More panel open before its survey entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.more_options_survey_container).performClick();
        // The More entry opens SurveyActivity in list mode.
        assertEquals("ParentSurveyList", shadowOf(main).peekNextStartedActivity().getStringExtra("OptionType"));
        SurveyActivity list = next(main);
        // The list fills after loading, so the test waits until at least one card is present.
        SchoolServerRule.idleUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return list;
    }

    /** The question screen of a listed survey: its card's Start/View, then the details' button. */
    private static SurveyActivity questions(SurveyActivity list, String title) {
        // Start/View sits in one container. When that one is hidden, the card's other container is
        // clicked instead.
        View card = card(list, title);
        View start = card.findViewById(R.id.wall_bottom_icon_container2);
        (start.getVisibility() == View.VISIBLE ? start : card.findViewById(R.id.wall_bottom_icon_container)).performClick();
        // The details screen's button then opens the questions.
        SurveyActivity details = next(list);
        details.findViewById(R.id.take_survey_button).performClick();
        return next(details);
    }

    /** The SurveyActivity that from started last, created as Android would. */
    private static SurveyActivity next(Activity from) {
        // Takes the next started activity and requires it to be SurveyActivity; any other screen
        // fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is passed on, so OptionType and the other extras reach the new
        // screen.
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    /**
     * The survey list screen keeps its cards in recycler_view.
     */
    private static View card(SurveyActivity list, String title) {
        return card((RecyclerView) list.findViewById(R.id.recycler_view), title);
    }

    /** The card of the titled survey in a wall-card list, laid out. */
    private static View card(RecyclerView list, String title) {
        // The filtered posts are what the adapter shows, so index i matches adapter position i.
        List<WallPost> posts = ((WallAdapter) list.getAdapter()).getFilteredPosts();
        for (int i = 0; i < posts.size(); i++) {
            // Only survey cards are matched, so a wall post with the same title is skipped.
            if ("ParentSurvey".equals(posts.get(i).CardType) && title.equals(posts.get(i).Message_Title)) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(0, 0);
                // A very tall layout makes the list bind the holder at i after the scroll, so the
                // lookup by position does not return null.
                list.layout(0, 0, 1080, 20000);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Thrown when no survey card has this title.
        throw new AssertionError("no card " + title);
    }

    /** Confirms the End Survey dialog and returns the message of the alert that answers the post (not an earlier one). */
    private static String confirmEnd() throws InterruptedException {
        // A copy of the dialogs shown so far. An alert already on screen, such as the end
        // confirmation, cannot end the wait below.
        List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
        ok();
        // Waits for an alert that was not in the copy, namely the server's answer to the post.
        SchoolServerRule.idleUntil(() -> dialog() != null && !before.contains(dialog()));
        return message(dialog());
    }

    /** Taps the positive button of the dialog showing. */
    private static void ok() {
        // Throws NullPointerException if no alert is showing.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alert dialog showing, if any (the progress spinner aside). */
    private static AlertDialog dialog() {
        // Scanned from the end, so the most recently shown alert that is still visible is
        // returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Non-AlertDialog entries, such as a progress dialog, and hidden alerts are passed
            // over.
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    /**
     * The alert's text sits in the standard android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return text(dialog.findViewById(android.R.id.message));
    }

    /**
     * These overloads only differ in where the view is looked up; all of them cast it to TextView.
     */
    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The options the result screen marks as answered, question by question. */
    private static List<String> answers(SurveyActivity result) {
        // The sheet has one row per question.
        RecyclerView sheet = result.findViewById(R.id.recycler_view);
        sheet.measure(0, 0);
        // Laid out tall enough that every row's holder is bound and can be found by position.
        sheet.layout(0, 0, 1080, 5000);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < sheet.getAdapter().getItemCount(); i++) {
            View item = sheet.findViewHolderForAdapterPosition(i).itemView;
            // Each row has four option views, checked in order one to four.
            for (int id : new int[]{R.id.quiz_result_option1_textview, R.id.quiz_result_option2_textview,
                    R.id.quiz_result_option3_textview, R.id.quiz_result_option4_textview}) {
                // The app appends the your-answer string to a chosen option, so the text's ending
                // marks the answer.
                if (text(item, id).endsWith(result.getString(R.string.quiz_result_your_answer))) marked.add(text(item, id));
            }
        }
        return marked;
    }

    /** question:option of each answer the server keeps for a result. */
    private List<String> serverAnswers(JsonObject result) {
        // Collects the detail rows whose ParentSurveyResultID equals the result's ID.
        List<String> answers = new ArrayList<>();
        for (com.google.gson.JsonElement e : data().records("ParentSurveyResultDetail")) {
            JsonObject a = e.getAsJsonObject();
            // Both ids are compared as strings, so a number and its string form match.
            if (a.get("ParentSurveyResultID").getAsString().equals(result.get("ID").getAsString())) {
                answers.add(a.get("ParentSurveyDetailID").getAsString() + ":" + a.get("SelectedOption").getAsString());
            }
        }
        return answers;
    }

    /**
     * Formatted in the US locale, so month names do not depend on the machine's locale.
     */
    private static String date(String pattern, Calendar day) {
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }
}
