/*
 * Walks the quiz flows of QuizActivity, whose screen is chosen by the OptionType extra: QuizList,
 * Quiz (details), QuizQuestion and QuizResult. The helpers chain like the user's path: quizList
 * opens the list from MainActivity, detail taps a card's Start, take presses Take Quiz, answer
 * picks options, and end confirms End Quiz. Each helper returns the next screen's intent, which
 * open() builds into a new activity. Outcomes are checked in the local result row through
 * DatabaseHelper.getQuizResult, and after SyncedApp syncs they are checked in the stub server's
 * QuizResult and QuizResultDetail records. List rows are built and bound by hand through the
 * adapter, so no layout pass is needed.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valtaren.model.wall.WallPost;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 13: quizzes. Student 1001 has quiz 371 "General Knowledge Quiz" (3 questions, correct
 * options 2, 2, 3) and 373 "Science Week quiz"; 372 belongs to 1002 only.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The title of quiz 371, used to find its card in the lists.
     */
    private static final String GK = "General Knowledge Quiz";

    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the tasks queued on the main looper, such as work posted by dialog button clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // Each call consumes the recorded intent, so repeated calls return started activities in
        // order; a null result fails with "no screen opened".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private static QuizActivity open(Intent intent) {
        // Fails unless the intent targets QuizActivity; setup() then runs the activity through
        // create, start, resume and visible.
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row at the position, created and bound as the list does it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A new holder is created and bound at every call, so the view reflects the adapter's data
        // at this moment even though the RecyclerView was never laid out.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.wall_title_textview);
            // A row without a title view adds null, so indexes in the list still match adapter
            // positions.
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    /** Waits until the reloaded list shows the card with the title offering its "Result". */
    private static View resultCard(RecyclerView list, String title) throws InterruptedException {
        // Titles are recomputed on every poll because the reloaded adapter can change positions;
        // the card counts only once its update text reads "Result".
        SchoolServerRule.idleUntil(() -> titles(list).contains(title)
                && "Result".equals(text(row(list, titles(list).indexOf(title)), R.id.wall_update_textview)));
        return row(list, titles(list).indexOf(title));
    }

    /** The card of the list with the title, once the list has loaded. */
    private static View card(RecyclerView list, String title) throws InterruptedException {
        // The adapter is null until the list has loaded, so that check comes first.
        SchoolServerRule.idleUntil(() -> list.getAdapter() != null && titles(list).contains(title));
        int position = titles(list).indexOf(title);
        assertTrue("no card " + title, position >= 0);
        return row(list, position);
    }

    private static AlertDialog dialog() {
        // Robolectric's latest dialog, cast to the support AlertDialog that the screens show.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        // The positive button is clicked, then the looper is idled so the confirmed action runs
        // before the caller checks it.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** MainActivity after login and sync, with its More tab's "Quiz" tapped: the quiz list. */
    private ActivityController<QuizActivity> quizList() throws InterruptedException {
        // Logs in student 1001 and syncs, so the quizzes come from the local database that the
        // sync filled.
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        // Lets the page change settle before the quiz entry is clicked.
        idle();
        main.findViewById(R.id.more_options_quiz_container).performClick();
        Intent list = next(main);
        // The returned controller has already run setup(); callers needing pause and resume keep
        // the controller rather than the activity.
        assertEquals("QuizList", list.getStringExtra("OptionType"));
        return Robolectric.buildActivity(QuizActivity.class, list).setup();
    }

    /** The quiz's card in the list, tapped on "Start": its detail screen. */
    private QuizActivity detail(QuizActivity list, String title) throws InterruptedException {
        // The card is found once the list has loaded; its second bottom icon is the Start action.
        card(list.findViewById(R.id.recycler_view), title).findViewById(R.id.wall_bottom_icon_container2).performClick();
        return open(next(list));
    }

    /** "Take Quiz" on the detail screen, which closes: the question screen's intent. */
    private static Intent take(QuizActivity detail) {
        detail.findViewById(R.id.take_quiz_button).performClick();
        Intent questions = next(detail);
        // The details screen must finish when it opens the question screen, so Back from questions
        // does not return to it.
        assertTrue(detail.isFinishing());
        assertEquals("QuizQuestion", questions.getStringExtra("OptionType"));
        return questions;
    }

    /** Chooses the options of the questions in turn; 0 moves on without an answer. */
    private static void answer(QuizActivity questions, int... options) {
        // Index 0 is unused, so option n maps to ids[n]; 0 clicks nothing, leaving that question
        // unanswered.
        int[] ids = {0, R.id.quiz_option_one, R.id.quiz_option_two, R.id.quiz_option_three, R.id.quiz_option_four};
        for (int i = 0; i < options.length; i++) {
            if (options[i] > 0) questions.findViewById(ids[options[i]]).performClick();
            // Next is pressed between answers but not after the last, so answer(q, 2, 0, 1) picks
            // option two, skips question 2, picks option one and stays on question 3.
            if (i < options.length - 1) questions.findViewById(R.id.next_button_quiz).performClick();
        }
    }

    /** "End Quiz", confirmed: the result screen's intent. */
    private static Intent end(QuizActivity questions) {
        questions.findViewById(R.id.end_quiz_button).performClick();
        // Confirming the dialog must finish the question screen; the result screen's intent comes
        // next.
        confirm();
        assertTrue(questions.isFinishing());
        return next(questions);
    }

    private Cursor result(String quizId) {
        // Reads the row for student "1001" with the fixed third argument "7"; the assertion fails
        // when no result was saved.
        Cursor cursor = new DatabaseHelper(app).getQuizResult(quizId, "1001", "7");
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    private static String column(Cursor cursor, String name) {
        // Fails at once on a misspelt column rather than reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void moreQuizListsTheStudentsQuizzesSearchesAndOpensOne() throws Exception {
        QuizActivity list = quizList().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The card of a quiz not yet taken offers "Start".
        assertEquals("Start", text(card(recycler, GK), R.id.wall_reply_text_view));
        // Only 1001's quizzes are listed, Science Week first; quiz 372 of student 1002 is absent.
        assertEquals(List.of("Science Week quiz", GK), titles(recycler));

        SearchView search = list.findViewById(R.id.search_edittext);
        // A two-letter query is answered with the search error dialog and leaves both cards.
        search.setQuery("ab", true);
        idle();
        assertEquals(app.getString(R.string.msg_search_error), message(dialog()));
        assertEquals(2, recycler.getAdapter().getItemCount());
        search.setQuery("knowledge", true);
        // The lower-case "knowledge" finds "General Knowledge Quiz", so the match ignores case.
        SchoolServerRule.idleUntil(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(List.of(GK), titles(recycler));

        // Tapping the card body rather than Start opens the details screen, passing the WallPost
        // with server id 371.
        card(recycler, GK).findViewById(R.id.wall_cardview).performClick();
        Intent detail = next(list);
        assertEquals("Quiz", detail.getStringExtra("OptionType"));
        assertEquals(371, ((WallPost) detail.getSerializableExtra("WallPost")).MessageServerID);
    }

    @Test
    public void wallCardOpensDetailsThatStartThenResumeTheAttempt() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same quiz reached from the wall's card, through its Start icon.
        card(main.findViewById(R.id.wall_recyclerview), GK).findViewById(R.id.wall_bottom_icon_container2).performClick();
        Intent detailIntent = next(main);
        QuizActivity detail = open(detailIntent);
        assertEquals(GK, text(detail, R.id.quiz_title_textview));
        assertEquals("Mr. John D'Souza", text(detail, R.id.quiz_posted_by_textView));
        assertEquals("Wed, 04 Dec", text(detail, R.id.quiz_post_date_textView));
        assertEquals("Take Quiz", text(detail, R.id.take_quiz_button));

        Intent first = take(detail);
        // Take Quiz creates the result row as started and not completed, and passes that row's
        // local ID as "resultId".
        Cursor started = result("371");
        assertEquals("1", column(started, "IsQuizStarted"));
        assertEquals("0", column(started, "IsQuizCompleted"));
        assertEquals(started.getInt(started.getColumnIndex("ID")), first.getIntExtra("resultId", 0));
        QuizActivity questions = open(first);
        assertEquals("Q. Which planet is known as the Red Planet?", text(questions, R.id.quiz_question_text_view));
        assertEquals("3", text(questions, R.id.question_total_textview));
        // Only question 1 is answered, with option two, before Back closes the screen.
        answer(questions, 2);
        questions.onBackPressed();
        assertTrue(questions.isFinishing());

        // Opened again, the same attempt resumes at the first unanswered question.
        Intent resumed = take(open(detailIntent));
        assertEquals(first.getIntExtra("resultId", 0), resumed.getIntExtra("resultId", -1));
        assertEquals(column(started, "QuizStartAppDateTime"), resumed.getStringExtra("quizStartAppDateTime"));
        QuizActivity again = open(resumed);
        // Resumes at question 2, the first unanswered one; going back shows the earlier answer
        // still checked.
        assertEquals("2", text(again, R.id.question_no_textview));
        again.findViewById(R.id.previous_button_quiz).performClick();
        assertTrue(((RadioButton) again.findViewById(R.id.quiz_option_two)).isChecked());
        assertEquals(1, new DatabaseHelper(app).getQuizResultCount("371", "1001"));
    }

    @Test
    public void takingTheQuizSavesTheScoredResultAndStartsTheSync() throws Exception {
        QuizActivity questions = open(take(detail(quizList().get(), GK)));
        // With correct options 2, 2, 3, these picks give question 1 right, question 2 skipped and
        // question 3 wrong: 2 attempted, 1 correct, and 1 of 3 is 33.33 at two decimals.
        answer(questions, 2, 0, 1);
        assertEquals("3", text(questions, R.id.question_no_textview));
        questions.findViewById(R.id.end_quiz_button).performClick();
        assertEquals(app.getString(R.string.end_quiz_question_attempt), message(dialog()));
        // The negative button dismisses the warning and leaves the attempt open.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(questions.isFinishing());

        Intent resultIntent = end(questions);
        assertEquals("QuizResult", resultIntent.getStringExtra("OptionType"));
        Cursor saved = result("371");
        assertEquals("1", column(saved, "IsQuizCompleted"));
        assertEquals("1", column(saved, "QuizCompletionType"));
        assertEquals("3", column(saved, "TotalQuestion"));
        assertEquals("2", column(saved, "TotalAttempted"));
        assertEquals("1", column(saved, "TotalCorrectAnswer"));
        assertEquals("33.33", column(saved, "Percentage"));
        // The result stays unsynced until SyncIntentService, started on completion, uploads it.
        assertEquals("0", column(saved, "QuizResultIsSynced"));
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals("com.valtaren.service.SyncIntentService", sync.getComponent().getClassName());
    }

    @Test
    public void doneQuizCardOpensTheResultWithEachAnswer() throws Exception {
        ActivityController<QuizActivity> listScreen = quizList();
        QuizActivity list = listScreen.get();
        QuizActivity questions = open(take(detail(list, GK)));
        // Picks 2 then 1 leave question 3 unanswered, so 2 are attempted, 1 is correct and the
        // score is 33.33%.
        answer(questions, 2, 1);
        end(questions);
        // Pausing and resuming makes the list reload, after which the card shows "Result" and
        // hides Start.
        listScreen.pause().resume();

        View done = resultCard(list.findViewById(R.id.recycler_view), GK);
        assertEquals(View.GONE, done.findViewById(R.id.wall_bottom_icon_container2).getVisibility());
        done.findViewById(R.id.wall_update_textview).performClick();
        QuizActivity result = open(next(list));
        assertEquals(GK, text(result, R.id.quiz_result_subject_name));
        assertEquals("3", text(result, R.id.quiz_result_total_question));
        assertEquals("2", text(result, R.id.quiz_result_attempted));
        assertEquals("1", text(result, R.id.quiz_result_correct_answer));
        assertEquals("33.33%", text(result, R.id.quiz_result_percentage));

        RecyclerView answers = result.findViewById(R.id.recycler_view);
        assertEquals(3, answers.getAdapter().getItemCount());
        int green = app.getResources().getColor(R.color.quiz_green), red = app.getResources().getColor(R.color.colorRed);
        // A chosen correct option is green and marked "(Your answer)"; in row 1 the wrong pick 1
        // is red while the correct option 2 is green; in row 2 the unanswered correct option is
        // green with no suffix.
        TextView right = row(answers, 0).findViewById(R.id.quiz_result_option2_textview);
        assertEquals("2. Mars (Your answer)", right.getText().toString());
        assertEquals(green, right.getCurrentTextColor());
        View second = row(answers, 1);
        assertEquals("1. 0.34 (Your answer)", text(second, R.id.quiz_result_option1_textview));
        assertEquals(red, ((TextView) second.findViewById(R.id.quiz_result_option1_textview)).getCurrentTextColor());
        assertEquals(green, ((TextView) second.findViewById(R.id.quiz_result_option2_textview)).getCurrentTextColor());
        TextView unanswered = row(answers, 2).findViewById(R.id.quiz_result_option3_textview);
        assertEquals("3. Carbon dioxide", unanswered.getText().toString());
        assertEquals(green, unanswered.getCurrentTextColor());
    }

    @Test
    public void resultGoesToTheServerAtTheNextSyncAndItsIdComesBack() throws Exception {
        QuizActivity detail = detail(quizList().get(), GK);
        // Kept so the details screen can be reopened later to resume the attempt.
        Intent detailIntent = detail.getIntent();
        QuizActivity questions = open(take(detail));
        answer(questions, 2);
        questions.onBackPressed();

        // A sync during the attempt uploads it as started, with the answer so far.
        SyncedApp.sync();
        JsonObject stored = server.server().data().find("QuizResult", "QuizMasterID", "371");
        assertEquals("1001", SchoolData.str(stored, "StudentMasterID"));
        assertFalse(SchoolData.flag(stored, "IsQuizCompleted"));
        String serverId = SchoolData.str(stored, "ID");
        assertEquals(serverId, column(result("371"), "QuizResultServerId"));

        // The resumed intent tells the question screen that the attempt is already synced and
        // gives its server ID.
        Intent resumed = take(open(detailIntent));
        assertTrue(resumed.getBooleanExtra("isQuizSynced", false));
        assertEquals(serverId, "" + resumed.getIntExtra("ResultServerId", 0));
        questions = open(resumed);
        assertEquals("2", text(questions, R.id.question_no_textview));
        // From question 2, picks 2 and 3 join the earlier 2 for three correct answers, 100%.
        answer(questions, 2, 3);
        end(questions);
        // Runs the sync service that end() started.
        SyncedApp.run(shadowOf(app).getNextStartedService());

        // The completed attempt updates the record the first sync created rather than adding one,
        // which is why stored now reads as completed.
        assertEquals(1, server.server().data().visible("QuizResult", "1001").size());
        assertTrue(SchoolData.flag(stored, "IsQuizCompleted"));
        assertEquals(100f, Float.parseFloat(SchoolData.str(stored, "Percentage")), 0f);
        assertEquals("3", SchoolData.str(stored, "TotalCorrectAnswer"));
        List<String> answers = new ArrayList<>();
        for (JsonObject a : server.server().data().visible("QuizResultDetail", "1001")) {
            if (serverId.equals(SchoolData.str(a, "QuizResultID"))) answers.add(SchoolData.str(a, "QuizDetailID") + "=" + SchoolData.str(a, "SelectedOption"));
        }
        // One detail per question, in question order, each with the option chosen.
        assertEquals(List.of("3711=2", "3712=2", "3713=3"), answers);
        Cursor synced = result("371");
        assertEquals(serverId, column(synced, "QuizResultServerId"));
        assertEquals("1", column(synced, "QuizResultIsSynced"));
    }

    @Test
    public void conflictingResultRaisesANotificationThatOpensTheServersResult() throws Exception {
        QuizActivity questions = open(take(detail(quizList().get(), GK)));
        // Meanwhile the quiz was submitted from another device.
        SchoolData data = server.server().data();
        // A completed result for 371 is added directly to the server's records with a fresh
        // _updated stamp, so the next sync sees it alongside the local attempt.
        JsonObject other = new JsonObject();
        other.addProperty("ID", 390);
        other.addProperty("StudentMasterID", 1001);
        other.addProperty("QuizMasterID", 371);
        other.addProperty("IsQuizStarted", true);
        other.addProperty("IsQuizCompleted", true);
        other.addProperty("QuizStartAppDateTime", "2024-12-07 10:00:00");
        other.addProperty("QuizCompleteAppDateTime", "2024-12-07 10:04:00");
        other.addProperty("QuizCompletionType", 1);
        other.addProperty("TotalQuestion", 3);
        other.addProperty("TotalAttempted", 3);
        other.addProperty("TotalCorrectAnswer", 3);
        other.addProperty("Percentage", "100.00");
        other.addProperty("_updated", data.stamp());
        data.records("QuizResult").add(other);

        // Local picks 1, 1, 1; after the sync the local row takes the server's ID 390 and its
        // 100.00.
        answer(questions, 1, 1, 1);
        end(questions);
        SyncedApp.run(shadowOf(app).getNextStartedService());

        Cursor local = result("371");
        assertEquals("390", column(local, "QuizResultServerId"));
        assertEquals("100.00", column(local, "Percentage"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The conflict is reported in a notification titled with the quiz name.
        assertEquals("Duplicate submission in " + GK, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // MainActivity is started with the intent the notification would launch; the loop skips
        // any other screens it opens until the QuizActivity one, and next() fails if none follows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent())
                .setup().get();
        Intent opened;
        do {
            opened = next(main);
        } while (!QuizActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals("QuizResult", opened.getStringExtra("OptionType"));
        QuizActivity result = open(opened);
        assertEquals("3", text(result, R.id.quiz_result_correct_answer));
        assertEquals("100.00%", text(result, R.id.quiz_result_percentage));
        // The result screen shows the server result's values and its start time in the "EEE, dd
        // MMM,yy" style.
        assertEquals("Sat, 07 Dec,24", text(result, R.id.test_taken_on_date));
    }

    @Test
    public void backFromAStackedScreenReturnsToTheOneBelow() throws Exception {
        QuizActivity list = quizList().get();
        card(list.findViewById(R.id.recycler_view), GK).findViewById(R.id.wall_cardview).performClick();
        // Turning the phone re-creates the screen, which stacks a new detail over the restored one.
        ActivityController<QuizActivity> detail = Robolectric.buildActivity(QuizActivity.class, next(list)).setup().recreate();
        QuizActivity shown = detail.get();
        assertEquals(2, shown.getSupportFragmentManager().getBackStackEntryCount());
        // The first Back pops one entry and keeps the screen; only Back with one entry left
        // finishes it.
        shown.onBackPressed();
        idle();
        assertFalse(shown.isFinishing());
        assertEquals(1, shown.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(GK, text(shown, R.id.quiz_title_textview));
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void expiredQuizOffersItsResultAndOnlyAViewOfTheQuestions() throws Exception {
        ActivityController<QuizActivity> listScreen = quizList();
        JsonObject science = server.server().data().find("QuizMaster", "ID", "373");
        // Quiz 373 is deactivated on the server with a fresh stamp, synced, and the list reloaded.
        science.addProperty("IsActive", false);
        science.addProperty("_updated", server.server().data().stamp());
        SyncedApp.sync();
        listScreen.pause().resume();

        QuizActivity list = listScreen.get();
        View expired = resultCard(list.findViewById(R.id.recycler_view), "Science Week quiz");
        // An expired quiz's card offers "View" alongside its Result.
        assertEquals("View", text(expired, R.id.wall_attachment_count_textview));
        expired.findViewById(R.id.wall_attachment_count_textview).performClick();
        QuizActivity detail = open(next(list));
        // Details of an expired quiz are view-only: the button and toolbar read "View Quiz" and
        // the instructions are hidden.
        assertEquals("View Quiz", text(detail, R.id.take_quiz_button));
        assertEquals("View Quiz", detail.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.qiuz_instruction_textview).getVisibility());

        QuizActivity questions = open(take(detail));
        assertEquals("Q. What do bees make?", text(questions, R.id.quiz_question_text_view));
        // In view mode End Quiz is hidden and options are disabled, with the correct option shown
        // in green.
        assertEquals(View.GONE, questions.findViewById(R.id.end_quiz_button).getVisibility());
        RadioButton honey = questions.findViewById(R.id.quiz_option_two);
        assertFalse(honey.isEnabled());
        assertEquals(app.getResources().getColor(R.color.quiz_green), honey.getCurrentTextColor());
    }

    @Test
    public void unfinishedAttemptIsScoredWhenItsResultIsOpened() throws Exception {
        ActivityController<QuizActivity> listScreen = quizList();
        QuizActivity questions = open(take(detail(listScreen.get(), GK)));
        // Picks 2, 2, 1 give two correct of three attempted, 66.67%, but the attempt is left
        // unfinished.
        answer(questions, 2, 2, 1);
        questions.onBackPressed();
        // The first sync uploads the started attempt before the quiz is withdrawn and synced
        // again.
        SyncedApp.sync();
        // The quiz is withdrawn before the attempt was ended.
        JsonObject gk = server.server().data().find("QuizMaster", "ID", "371");
        gk.addProperty("IsActive", false);
        gk.addProperty("_updated", server.server().data().stamp());
        SyncedApp.sync();
        listScreen.pause().resume();

        QuizActivity list = listScreen.get();
        resultCard(list.findViewById(R.id.recycler_view), GK).findViewById(R.id.wall_update_textview).performClick();
        // A phone set to German writes decimals with a comma; the score is still computed and saved.
        Locale locale = Locale.getDefault();
        // The German default applies only while the result screen opens and is restored in finally
        // so later tests keep their locale; the score must still read "66.67", with a dot.
        Locale.setDefault(Locale.GERMANY);
        QuizActivity result;
        try {
            result = open(next(list));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("66.67%", text(result, R.id.quiz_result_percentage));
        assertEquals("3", text(result, R.id.quiz_result_attempted));
        Cursor scored = result("371");
        assertEquals("66.67", column(scored, "Percentage"));
        assertEquals("2", column(scored, "TotalCorrectAnswer"));
        // Opening the result marks the attempt completed and scored, and leaves it unsynced for
        // the next sync.
        assertEquals("1", column(scored, "IsQuizCompleted"));
        assertEquals("0", column(scored, "QuizResultIsSynced"));
    }

    @Test
    public void resultScreenWithoutItsPostCloses() {
        // Only OptionType is given, with no WallPost, so the result screen finishes at once.
        QuizActivity result = open(new Intent(app, QuizActivity.class).putExtra("OptionType", "QuizResult"));
        assertTrue(result.isFinishing());
    }
}
