/*
 * End-to-end Robolectric tests of what a parent sends to the school: a leave application, a
 * special request and a message to a teacher. Each test opens the screens through the app's own
 * buttons, intents and notifications, and checks the form's validation and the calls the server
 * receives. It then runs the sync the screen started and checks that the sent item shows up in the
 * open lists. Every test starts from wall(), which logs student 1001 in, syncs and opens
 * MainActivity. push() depends on the mainController that wall() stores. Helpers count posted
 * calls by their Method name so each wait can tell a new post from earlier traffic.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonObject;
import com.valtaren.fragment.CreateMessageFragment;
import com.valtaren.fragment.TeacherListFragment;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.SyncIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.SchoolData;
import unnamed.DatabaseHelper;
import unnamed.WallAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: what the parent sends to the school (leave, special request, message to a teacher),
 * started from the app's own buttons and sent to the stand-in server; each comes back with the next
 * sync.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * Gives each test its own running server with fresh data, so records added by one test never
     * reach another.
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    /**
     * The Robolectric application. It owns the queue of started services that wall() drains and
     * runStartedSync() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by wall(). push() needs it to deliver a new intent to the same MainActivity, so
     * push() must come after wall() in a test.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Runs every task now queued on the main looper. Clicks that post work, such as dialogs,
     * broadcasts and fragment changes, need it before their effects can be checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Student 1001 logged in and synced, on the wall (MainActivity) with its cards in. */
    private MainActivity wall() throws InterruptedException {
        // Logs in as student 1001 and completes a first sync, so the wall has local data to show.
        SyncedApp.loginAndSync(server, 1001);
        // Marks 1001 as the default student in the local database, so MainActivity opens on that
        // student's wall.
        new DatabaseHelper(app).setDefaultStudent("1001");
        // setup() takes the activity through create, start and resume, so its views and adapter
        // exist afterwards.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        RecyclerView list = main.findViewById(R.id.wall_recyclerview);
        // The adapter is attached asynchronously. Waiting for more than two cards, not just a
        // non-null adapter, makes sure the synced posts have been loaded.
        SchoolServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        while (shadowOf(app).getNextStartedService() != null) ;
        // The empty loop just above consumes every service started so far. runStartedSync() then
        // finds the sync a form starts as the next service, and a refused send can assert that
        // none was started.
        return main;
    }

    /** Taps the floating menu's button and starts, as Android would, the screen it asks for. */
    private static <T extends Activity> T fab(Activity host, String label, Class<T> next) {
        // The floating menu's buttons are its children. Each one is matched by its label text, not
        // by an id.
        FloatingActionMenu menu = host.findViewById(R.id.floating_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View v = menu.getChildAt(i);
            // Clicks every child whose label matches. If none matches, nothing is clicked and
            // start() fails on a missing or wrong intent.
            if (v instanceof FloatingActionButton && label.equals(((FloatingActionButton) v).getLabelText())) v.performClick();
        }
        // A clicked button only records an Intent under Robolectric, so start() has to build the
        // next screen itself.
        return start(host, next);
    }

    /**
     * Takes the next started activity from the shared queue and builds it. The assertion fails
     * early if the app opened another screen than expected.
     */
    private static <T extends Activity> T start(Activity host, Class<T> next) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The recorded intent is passed on, so the new screen sees the same extras the app put in.
        T screen = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Returns null unless the latest dialog is showing and has a standard message view. A
     * dismissed dialog therefore does not satisfy a later wait.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Casts the latest dialog to the support AlertDialog and taps its positive button. If the
     * latest dialog is of another kind, the cast throws.
     */
    private static void confirmDialog() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Assumes the id names a TextView or a subclass such as EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the error set on an EditText by the form's validation. Null means the field was
     * accepted.
     */
    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Counts the server's recorded calls whose Method field equals the name. A test compares
     * counts before and after a tap, or checks zero to prove validation stopped the post.
     */
    private int posts(String method) {
        int n = 0;
        for (JsonObject call : server.server().calls()) if (method.equals(SchoolData.str(call, "Method"))) n++;
        return n;
    }

    /** The records of the student the server keeps for that list, newest last. */
    private JsonObject lastRecord(String list) {
        // The last element of the named list; with three records this is index 2. An empty list
        // throws IndexOutOfBoundsException.
        return server.server().data().records(list).get(server.server().data().records(list).size() - 1).getAsJsonObject();
    }

    /** Sends the form (a tap on its button) and waits for the server's answer dialog or toast. */
    private void send(Activity a, int buttonId, String method) throws InterruptedException {
        // The count is taken before the click, so the wait below needs a post made by this tap,
        // not by an earlier one.
        int before = posts(method);
        a.findViewById(buttonId).performClick();
        // A form answers either with a dialog or with a toast, so either one ends the wait,
        // together with the new post.
        SchoolServerRule.idleUntil(() -> posts(method) > before && (dialogText() != null || ShadowToast.getLatestToast() != null));
    }

    /** Picks a date days from today in the date dialog the text view opens. */
    private static void pickDate(Activity a, int textViewId, int days) {
        // The click opens the date picker, which is then read as the latest dialog.
        a.findViewById(textViewId).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so three days from the 30th lands in the
        // next month.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so the value
        // passes through unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Tapping the positive button, rather than only updating the picker, is what sends the
        // chosen date to the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The titles of the cards a list shows now, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each card becomes title, colon and body. Reading getFilteredPosts means an active search
        // filter is reflected, as the search checks rely on.
        for (WallPost p : ((WallAdapter) list.getAdapter()).getFilteredPosts()) titles.add(p.Message_Title + ": " + p.Message_Body);
        return titles;
    }

    /** The sync the screen started on success, run until its status broadcast reaches the open screens. */
    private void runStartedSync() throws InterruptedException {
        // Consumes the next started service and requires it to be SyncIntentService. Unrelated
        // services were drained by wall().
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncIntentService.class.getName(), sync.getComponent().getClassName());
        // Hands the intent to SyncedApp.run. The idle afterwards delivers the sync's broadcast to
        // registered receivers.
        SyncedApp.run(sync);
        idle();
    }

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void leaveNeedsAReasonAndDatesInOrderThenShowsOnTheWallPending() throws Exception {
        // The reason check comes first: submitting an empty form sets an error on the reason
        // field.
        MainActivity main = wall();
        OptionsDetialActivity form = fab(main, "Apply For Leave", OptionsDetialActivity.class);
        form.findViewById(R.id.apply_leave_submit_button).performClick();
        assertEquals(form.getString(R.string.error_leave_reason_required), error(form, R.id.apply_leave_reason_edittext));
        ((EditText) form.findViewById(R.id.apply_leave_reason_edittext)).setText("Family wedding in Pune");
        // Only the from date, three days ahead, is picked, so the dates check must reject the
        // form.
        pickDate(form, R.id.apply_leave_from_date_textview, 3);
        form.findViewById(R.id.apply_leave_submit_button).performClick();
        idle();
        // The dates problem is reported in a dialog, unlike the reason problem, which is a field
        // error.
        assertEquals(form.getString(R.string.error_leave_dates), dialogText());
        // Zero posts shows that both checks stopped the form before any request went out.
        assertEquals(0, posts("PostApplyLeave"));

        // The to date is one day after the from date, so the pair is in order and the form is
        // accepted.
        pickDate(form, R.id.apply_leave_to_date_textview, 4);
        send(form, R.id.apply_leave_submit_button, "PostApplyLeave");
        assertEquals(form.getString(R.string.leave_apply_success), dialogText());
        confirmDialog();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
        JsonObject leave = lastRecord("ParentReply");
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 3);
        // %tF formats a Calendar as year-month-day. The expected value is the day three days ahead
        // plus midnight, matching the first pick.
        assertEquals(String.format("%tF", from) + "T00:00:00", SchoolData.str(leave, "ParentMessage_FromDate"));
        // The ParentMessageEmp list links the sent item to a teacher; here it is employee 201.
        assertEquals("201", SchoolData.str(lastRecord("ParentMessageEmp"), "E_EmpID"));

        // The sync it started brings the leave to the wall (newest first), where it opens pending.
        runStartedSync();
        RecyclerView list = main.findViewById(R.id.wall_recyclerview);
        // Index 0 is checked because the wall lists the newest card first.
        SchoolServerRule.idleUntil(() -> titles(list).get(0).equals("Leave Application: Family wedding in Pune"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_cardview).performClick();
        idle();
        // Tapping the card records a WallDetailsActivity intent. start() builds it from main's
        // queue.
        WallDetailsActivity detail = start(main, WallDetailsActivity.class);
        assertEquals("Family wedding in Pune", text(detail, R.id.event_detail_textview));
        assertEquals("Pending", text(detail, R.id.event_leave_status_textview));

        // A leave notification opens the same leave.
        assertEquals("Pending", text(push(main, "Leave", SchoolData.str(leave, "ParentMessage_ID"), WallDetailsActivity.class),
                R.id.event_leave_status_textview));
    }

    @Test
    public void specialRequestNeedsTextThenIsListedNewestFirstAndOpens() throws Exception {
        // The special request list is opened first and stays open under the form, so the test can
        // see it refresh when the sync's broadcast arrives.
        MainActivity main = wall();
        // The sent requests are open (More, "SendRequestList") while a request is written.
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        // Lets the More panel open before its send-request entry is clicked.
        idle();
        main.findViewById(R.id.more_options_send_request_container).performClick();
        OptionsDetialActivity requests = start(main, OptionsDetialActivity.class);
        // The list screen reuses the fee_recyclerview id for its cards.
        RecyclerView list = requests.findViewById(R.id.fee_recyclerview);
        // Student 1001 starts with exactly one request on the server.
        SchoolServerRule.idleUntil(() -> titles(list).size() == 1);
        assertEquals(Arrays.asList("Change of bus stop: We have moved. Please let Rohan get off at the Carter Road stop from next week."),
                titles(list));

        // The form is opened from the wall's floating menu while the request list is still alive.
        OptionsDetialActivity form = fab(main, "Send Request", OptionsDetialActivity.class);
        form.findViewById(R.id.special_request_send_button).performClick();
        assertEquals(form.getString(R.string.error_request_required), error(form, R.id.special_request_edittext));
        // An empty request sets a field error and posts nothing.
        assertEquals(0, posts("PostSpecialRequest"));
        ((EditText) form.findViewById(R.id.special_request_edittext)).setText("Please send Rohan home with his sister on Friday.");
        send(form, R.id.special_request_send_button, "PostSpecialRequest");
        assertEquals(form.getString(R.string.request_send_success), dialogText());
        confirmDialog();
        assertTrue(form.isFinishing());

        // The sync's broadcast refreshes the open list; the new request comes first and opens.
        runStartedSync();
        // Two cards appear only after the sync's broadcast reaches the open list screen.
        SchoolServerRule.idleUntil(() -> titles(list).size() == 2);
        assertEquals("Special Request: Please send Rohan home with his sister on Friday.", titles(list).get(0));
        SearchView search = requests.findViewById(R.id.search_edittext);
        // Submitting the query filters the list to the one matching card.
        search.setQuery("bus stop", true);
        assertEquals(1, titles(list).size());
        assertTrue(titles(list).get(0).startsWith("Change of bus stop: "));
        // Clearing the query without submitting still restores the full list once the looper has
        // run.
        search.setQuery("", false);
        idle();
        assertEquals(2, titles(list).size());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wall_cardview).performClick();
        // The card's tap is recorded on the requests screen, so start() reads from that host.
        WallDetailsActivity detail = start(requests, WallDetailsActivity.class);
        assertEquals("Please send Rohan home with his sister on Friday.", text(detail, R.id.event_detail_textview));
        // The details title is the fixed word Request, not the card title.
        assertEquals("Request", text(detail, R.id.event_detail_title_textview));
    }

    @Test
    public void composePicksATeacherWritesAndTheMessageShowsInMessages() throws Exception {
        // The compose screen opened from the floating menu starts on the teacher list.
        MainActivity main = wall();
        ComposeMessaActivity compose = fab(main, "Compose Message", ComposeMessaActivity.class);
        RecyclerView teachers = compose.findViewById(R.id.teacher_recyclerview);
        // Student 1001 is linked to three teachers before any change.
        assertEquals(3, teachers.getAdapter().getItemCount());
        teachers.measure(0, 0);
        // A RecyclerView only binds holders once it has been measured and laid out. Without these
        // calls, findViewHolderForAdapterPosition returns null.
        teachers.layout(0, 0, 1080, 2000);
        // Position 1 is the second teacher.
        View priya = teachers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Mrs. Priya Nair", ((TextView) priya.findViewById(R.id.teacher_name_textview)).getText().toString());
        priya.performClick();
        idle();
        // Picking a teacher switches the screen to the writing view addressed to that teacher.
        assertEquals("To: Mrs. Priya Nair", text(compose, R.id.create_message_to_textview));

        compose.findViewById(R.id.create_message_send_button).performClick();
        assertEquals(compose.getString(R.string.error_empty_message), error(compose, R.id.create_message_body_edittext));
        // An empty body sets a field error and posts nothing.
        assertEquals(0, posts("PostParentMessage"));
        ((EditText) compose.findViewById(R.id.create_message_subject_edittext)).setText("Sports day");
        ((EditText) compose.findViewById(R.id.create_message_body_edittext)).setText("Can Rohan run the relay?");
        send(compose, R.id.create_message_send_button, "PostParentMessage");
        // A successful message is answered with a toast, not a dialog, which send() also accepts.
        assertEquals(compose.getString(R.string.msg_message_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(compose.isFinishing());
        // The sync stores the sent message locally, so the Messages list below can show it.
        runStartedSync();

        // More, Messages: the parent message is there, and tapping it writes again to the same teacher.
        main.findViewById(R.id.ic_nine_dot_imageview).performClick();
        idle();
        main.findViewById(R.id.more_options_message_container).performClick();
        OptionsDetialActivity messages = start(main, OptionsDetialActivity.class);
        RecyclerView list = messages.findViewById(R.id.fee_recyclerview);
        // contains is used rather than a fixed index, since the list also holds earlier messages.
        SchoolServerRule.idleUntil(() -> titles(list).contains("Sports day: Can Rohan run the relay?"));
        int position = titles(list).indexOf("Sports day: Can Rohan run the relay?");
        // The card may be below the visible area. Scrolling and idling binds its holder before it
        // is found by position.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wall_cardview).performClick();
        ComposeMessaActivity reply = start(messages, ComposeMessaActivity.class);
        // Tapping one's own message opens compose addressed to the same teacher.
        assertEquals("To: Mrs. Priya Nair", text(reply, R.id.create_message_to_textview));
    }

    @Test
    public void replyFromAMessageOrItsNotificationWritesToItsSender() throws Exception {
        // wall() also sets mainController, which push() needs below.
        MainActivity main = wall();
        // The Reply of a teacher's message (Mrs. Priya Nair's homework note).
        Intent intent = new Intent(app, WallDetailsActivity.class).putExtra("MessageId", "312_Message").putExtra("CardType", "Message");
        // Built directly with the teacher message's id and card type as extras, so no wall card
        // has to be found.
        WallDetailsActivity detail = Robolectric.buildActivity(WallDetailsActivity.class, intent).setup().get();
        detail.findViewById(R.id.message_detail_reply_button).performClick();
        ComposeMessaActivity reply = start(detail, ComposeMessaActivity.class);
        // Opened to reply, compose starts on the writing fragment; without a teacher it starts on
        // the teacher list.
        assertTrue(reply.getSupportFragmentManager().getFragments().get(0) instanceof CreateMessageFragment);
        assertEquals("To: Mrs. Priya Nair", text(reply, R.id.create_message_to_textview));

        // A notification of a parent message's answer (MainServerID: its unique id) writes to its teacher.
        ComposeMessaActivity fromPush = push(main, "Parent Message", "PM-1001-0403", ComposeMessaActivity.class);
        // The notification carries only the parent message id, yet the screen is addressed to the
        // teacher who answered it.
        assertEquals("To: Mrs. Priya Nair", text(fromPush, R.id.create_message_to_textview));
        ((EditText) fromPush.findViewById(R.id.create_message_body_edittext)).setText("Thank you.");
        send(fromPush, R.id.create_message_send_button, "PostParentMessage");
        // The reply is stored against employee 201, the same teacher.
        assertEquals("201", SchoolData.str(lastRecord("ParentMessageEmp"), "E_EmpID"));
        // The reply is stored as a parent message.
        assertEquals("parent message", SchoolData.str(lastRecord("ParentReply"), "ParentMessage_Type"));
    }

    @Test
    public void aSyncRefreshesTheTeacherListAndLogoutClosesCompose() throws Exception {
        // Only the login, sync and drained queue are needed here; the wall itself is not used.
        wall();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<ComposeMessaActivity> screen = Robolectric.buildActivity(ComposeMessaActivity.class).setup();
        ComposeMessaActivity compose = screen.get();
        // Opened without extras, compose shows the teacher list.
        assertTrue(compose.getSupportFragmentManager().getFragments().get(0) instanceof TeacherListFragment);
        RecyclerView teachers = compose.findViewById(R.id.teacher_recyclerview);
        assertEquals(3, teachers.getAdapter().getItemCount());

        // The principal now teaches Rohan too: the next sync's broadcast brings him into the open list.
        SchoolData data = server.server().data();
        // The copy leaves the original record as it was. The new record differs by its association
        // id and employee id.
        JsonObject info = data.records("TeacherInfo").get(0).getAsJsonObject().deepCopy();
        info.addProperty("EmpAssociation_ID", 99);
        info.addProperty("E_EmpID", 204);
        // A fresh _updated value from data.stamp(). The count check below shows that the next sync
        // carries the new record.
        info.addProperty("_updated", data.stamp());
        data.records("TeacherInfo").add(info);
        SyncedApp.sync();
        idle();
        // The open list grows to four without the screen being reopened, so the sync's broadcast
        // reached it.
        assertEquals(4, teachers.getAdapter().getItemCount());

        // left and come back to, compose opens login once at logout, as the wall under it does
        screen.pause().resume();
        // A logout is sent as the app's sync broadcast with a Logout action extra.
        Intent logout = new Intent("com.voicegateway.pozo.holycross.SYNC_BROADCAST").putExtra("com.valtaren.Action", "Logout");
        app.sendBroadcast(logout);
        idle();
        // Compose closes on logout.
        assertTrue(compose.isFinishing());
        int logins = 0;
        // Reads the started activities until the queue is empty, and every one must be
        // LoginActivity.
        for (Intent i; (i = shadowOf(compose).getNextStartedActivity()) != null; logins++) {
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
        // Two starts are expected, one each from compose and from the wall activity still open
        // beneath it.
        assertEquals(2, logins);
    }

    // ---------------------------------------------------------------------------- refusals

    @Test
    public void theServersRefusalOrSilenceKeepsTheForm() throws Exception {
        // Drains the service queue, so the null check below sees only services started by this
        // send.
        wall();
        // A teacher the school no longer has: the server refuses, its message shows, nothing is stored.
        Intent intent = new Intent(app, ComposeMessaActivity.class).putExtra("EmployeeName", "Mr. Gone").putExtra("EmployeeId", "999");
        // The extras address compose to employee 999, whom the server refuses.
        ComposeMessaActivity compose = Robolectric.buildActivity(ComposeMessaActivity.class, intent).setup().get();
        // The count is taken before sending, so the check below proves the refusal stored no
        // reply.
        int stored = server.server().data().records("ParentReply").size();
        ((EditText) compose.findViewById(R.id.create_message_body_edittext)).setText("Hello");
        send(compose, R.id.create_message_send_button, "PostParentMessage");
        // The dialog shows the server's own refusal text.
        assertEquals("This teacher is not available.", dialogText());
        assertFalse(compose.isFinishing());
        assertEquals(stored, server.server().data().records("ParentReply").size());
        // No sync is started after a refusal.
        assertNull(shadowOf(app).getNextStartedService());

        // The server is down: the request fails and the text stays for another try.
        server.server().stop();
        // Opens the special request form directly by its OptionType extra, after the server has
        // been stopped.
        OptionsDetialActivity form = Robolectric.buildActivity(OptionsDetialActivity.class,
                new Intent(app, OptionsDetialActivity.class).putExtra("OptionType", "SendSpecialReuqest")).setup().get();
        ((EditText) form.findViewById(R.id.special_request_edittext)).setText("Please call me.");
        form.findViewById(R.id.special_request_send_button).performClick();
        // With the server stopped, the connection error dialog is the only expected answer. No
        // post count is waited on here, since no post can be recorded.
        SchoolServerRule.idleUntil(() -> form.getString(R.string.error_connection_failed).equals(dialogText()));
        assertFalse(form.isFinishing());
        // The typed text stays in the field for another try.
        assertEquals("Please call me.", text(form, R.id.special_request_edittext));
    }

    /** Opens a notification of that type on the wall as the app does, and starts the screen it opens. */
    private <T extends Activity> T push(MainActivity main, String type, String mainServerId, Class<T> next) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The empty loop just above clears main's started activities, so start() below sees only
        // the screen opened by this notification.
        Bundle bundle = new Bundle();
        bundle.putString("MessageType", type);
        bundle.putString("MainServerID", mainServerId);
        // The same id goes under both MainServerID and serverID.
        bundle.putString("serverID", mainServerId);
        bundle.putString("MemberID", "1001");
        bundle.putString("com.valtaren.service.extra.DataId", "7");
        bundle.putString("suggestionDate", "2024-01-01T00:00:00");
        // newIntent delivers the notification bundle to the MainActivity already running, as a
        // tapped notification would.
        mainController.newIntent(new Intent(app, MainActivity.class).putExtra("pushBundle", bundle));
        idle();
        return start(main, next);
    }
}
