/*
 * Robolectric tests drive the fee screens (fee and reminder details in WallDetailsActivity, the
 * due fee list in OptionsDetialActivity, and the online fee page) for student 1001, after
 * SyncedApp.loginAndSync has copied the server's records into the local database. Server data that
 * should reach the app, such as a convenience fee or the gateway type, is changed before that
 * sync; data changed after it is what the app must find out of date. Outcomes are read in three
 * places: views and the latest dialog, the server's call log filtered by method name, and the
 * fee's locally stored status. A reflective hook on the static checkout field decides whether a
 * payment answer is paid, and the @After method clears it so each test starts with unpaid answers.
 */
package com.valtaren;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.FeeFetchTask;
import unnamed.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12: fee details (fee list, wall post, reminder), paying a fee through the gateway stand-ins (which answer
 * unpaid unless a test sets them paid), fees in process, the due fee list of the floating menu, and the online fee page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * JUnit applies this rule around each test; the helpers reach its data records and call log
     * through server.server().
     */
    @Rule
    public SchoolServerRule server = new SchoolServerRule();

    @After
    public void unpaid() throws Exception {
        // The hook field is static, so a paid id set by one test would outlive it and turn later
        // payments paid unless it is reset to null here.
        paidAnswer(null);
    }

    /** The test hook of the Razorpay stand-in (package-visible, so set from here by reflection). */
    private static void paidAnswer(String paymentId) throws Exception {
        Field f = Checkout.class.getDeclaredField("testSuccessPaymentId");
        // The field is not public, so it must be made accessible before the reflective write.
        f.setAccessible(true);
        // A null target is passed because the field is static; null restores the unpaid answer.
        f.set(null, paymentId);
    }

    private void gateway(int type) {
        // Writes GatewayType into every StudentSettings record on the server; callers do this
        // before loginAndSync so the setting is in the app's copy, and in these tests 2 selects
        // the Razorpay checkout path.
        for (JsonElement s : server.server().data().records("StudentSettings")) s.getAsJsonObject().addProperty("GatewayType", type);
    }

    private static Activity fee(String id) {
        // The MessageId extra is the fee id looked up in the local fee table, and the Fee card
        // type selects the fee detail layout.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WallDetailsActivity.class);
        i.putExtra("MessageId", id).putExtra("CardType", "Fee");
        // setup() takes the activity through create, start and resume; idling afterwards lets work
        // the screen posts to the main thread fill the views before assertions read them.
        return idle(Robolectric.buildActivity(WallDetailsActivity.class, i).setup().get());
    }

    private static <T> T idle(T t) {
        // Runs every task already queued on the main looper and returns the argument unchanged, so
        // a call can be wrapped or, as in press, given null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return t;
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown or the latest one is dismissed; polling callers
        // wrap it in String.valueOf so a missing dialog compares as "null" instead of throwing.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The click usually starts further work, such as a server request, so the looper is idled
        // before the caller checks its result.
        idle(null);
    }

    private List<JsonObject> calls(String method) {
        List<JsonObject> l = server.server().calls();
        // Keeps only the entries whose Method equals the given name, so a caller can count how
        // often the app made one request, for example exactly one GeneratePaymentRequestFromApp.
        l.removeIf(c -> !method.equals(c.get("Method").getAsString()));
        return l;
    }

    private static String status(String feeId) {
        // Reads the record the app stored locally for student 1001, so tests can tell that a
        // payment result reached the database and not just the screen.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getFeeRecord("1001", feeId);
        // The fee is expected to exist; the cursor is not checked before the status column is
        // read.
        c.moveToFirst();
        String s = c.getString(c.getColumnIndex("Fee_Status"));
        c.close();
        return s;
    }

    /** Job 1: a due and a paid fee from the fee list: amounts, due date, status, buttons, receipt download. */
    @Test
    public void feeDetailsShowStatusAndReceipt() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        Activity due = fee("321");
        assertEquals("Term 3 Tuition Fee", text(due, R.id.fee_detail_title_textview));
        // The amount is formatted with a thousands separator and two decimals, and the suffix says
        // a convenience fee is added at payment.
        assertEquals("18,500.00 (+convenience fee)", text(due, R.id.fee_detail_fee_amount_textview));
        assertEquals("Fri, 10 Jan 25", text(due, R.id.fee_detail_due_date_textview));
        assertEquals("Due", text(due, R.id.fee_detail_status_textview));
        // A fee still due shows both the Pay Now button and the due container.
        assertTrue(shown(due, R.id.fee_detail_pay_now) && shown(due, R.id.fee_detail_due_container));

        Activity paid = fee("322");
        assertEquals("Paid", text(paid, R.id.fee_detail_status_textview));
        assertEquals("receipt-361.txt", text(paid, R.id.attachment_fee_detail_textview));
        // A paid fee hides both and instead lists its receipt as an attachment.
        assertTrue(!shown(paid, R.id.fee_detail_pay_now) && !shown(paid, R.id.fee_detail_due_container));
        paid.findViewById(R.id.attachment_fee_detail_textview).performClick();
        // Tapping the receipt starts the download service instead of an activity, so the intent is
        // taken from the application's started services.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), download.getComponent().getClassName());
        // The download URL's path ends with the student id and the receipt file name.
        assertTrue(download.getStringExtra("download_url").endsWith("attachments/1001/receipt-361.txt"));
    }

    /** Job 1, status branches: Overdue/Expired keep Pay Now, Canceled shows its message instead; a zero fee can't be paid. */
    @Test
    public void statusBranches() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        // The writable database is used to edit the fee record directly, so each status can be
        // tried without the server.
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Each case pairs a status with whether Pay Now stays visible ("1") or the status message
        // replaces it ("0").
        String[][] cases = {{"Overdue", "1"}, {"Expired", "1"}, {"Canceled", "0"}};
        for (String[] c : cases) {
            // Parameter binding puts the status text into the existing record of fee 321.
            db.execSQL("UPDATE tbl_FeeManagement SET PaidStatus = ? WHERE ActivityFeeId = 321", new Object[]{c[0]});
            // A new activity is opened on each pass so the edited record is read again.
            Activity a = fee("321");
            assertEquals(c[0], text(a, R.id.fee_detail_status_textview));
            // The status is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1].equals("1"), shown(a, R.id.fee_detail_pay_now));
            assertEquals(c[0], c[1].equals("0"), shown(a, R.id.fee_detail_status_msg_textview));
        }
        // A zero amount with a Due status keeps the button on screen; the next line checks that it
        // is disabled.
        db.execSQL("UPDATE tbl_FeeManagement SET PaidStatus = 'Due', Activity_FeeAmount = '0' WHERE ActivityFeeId = 321");
        assertTrue(!fee("321").findViewById(R.id.fee_detail_pay_now).isEnabled());
    }

    /** Job 1 from the wall: a fee reminder and a payment reminder show their amount and are marked read. */
    @Test
    public void reminderFromWallIsMarkedRead() throws Exception {
        SyncedApp.loginAndSync(server, 1001);
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<WallPost> posts = new ArrayList<>();
        // The task gets its result on a background thread and hands the list of wall posts to
        // onResult; progress updates are ignored.
        new FeeFetchTask(RuntimeEnvironment.getApplication(), new ResultCallback() {
            @Override
            public <T> void onResult(T result) {
                posts.addAll((List<WallPost>) result);
            }

            @Override
            public <T> void onProgress(T... unread) {
            }
        }).execute("1001", "7");
        // Polls until the callback has filled the list, since the task completes asynchronously.
        SchoolServerRule.idleUntil(() -> !posts.isEmpty());
        // Of the posts the task returns, only the fee reminder cards are kept; two are expected,
        // one from each reminder table.
        posts.removeIf(p -> !p.CardType.equals("Fees Reminder"));
        assertEquals(2, posts.size());
        for (WallPost p : posts) {
            // Message_Type chooses which table holds the read flag, and MessageServerID is the key
            // of the record in that table.
            String table = p.Message_Type.equals("Fees Reminder") ? "tbl_FeesReminderMaster WHERE FeesReminderMasterID = "
                    : "tbl_paymentReminder WHERE Payment_ID = ";
            Intent i = new Intent(RuntimeEnvironment.getApplication(), WallDetailsActivity.class)
                    .putExtra("WallPost", p).putExtra("CardType", "Fees Reminder");
            Activity a = idle(Robolectric.buildActivity(WallDetailsActivity.class, i).setup().get());
            // The amount text on screen must equal the post's MessageColor field.
            assertEquals(p.MessageColor, text(a, R.id.fee_detail_fee_amount_textview));
            Cursor c = helper.getWritableDatabase().rawQuery("SELECT IsRead FROM " + table + p.MessageServerID, null);
            assertTrue(c.moveToFirst());
            // Opening the detail screen sets IsRead to 1 in the reminder's own table.
            assertEquals(p.Message_Type, 1, c.getInt(0));
            c.close();
        }
    }

    /** Job 2: Pay Now on a fee with a convenience fee, confirm, in-process check, the gateway answers unpaid: the failure shows and the fee stays due. */
    @Test
    public void payFailsAndFeeStaysDue() throws Exception {
        // Set on the server before the sync, so the local fee carries a convenience fee of 25.
        server.server().data().find("FeeManagement", "ActivityFeeId", "321").addProperty("ConvienceFee", "25");
        SyncedApp.loginAndSync(server, 1001);
        Activity a = fee("321");
        a.findViewById(R.id.fee_detail_pay_now).performClick();
        // Pay Now first asks for confirmation; nothing is sent until the positive button is
        // pressed.
        assertEquals("Proceed to payment?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits until the failure dialog appears, which follows the in-process check and the
        // unpaid gateway answer.
        SchoolServerRule.idleUntil(() -> String.valueOf(dialogText()).startsWith("Payment Transaction Failed"));
        // The last logged request must be the in-process check, and its body must name fee 321.
        JsonObject check = server.server().calls().get(server.server().calls().size() - 1);
        assertEquals("GetFeesInProcess", check.get("Method").getAsString());
        assertTrue(check.get("Body").toString().contains("321"));
        // A failed payment leaves the fee Due in the local database.
        assertEquals("Due", status("321"));
    }

    /** Job 2 through Razorpay: the server makes the order, the error is posted back and the order failed; a paid answer (test hook) pays it. */
    @Test
    public void razorpayUnpaidThenPaid() throws Exception {
        // Set before the sync so the app follows the Razorpay checkout path.
        gateway(2);
        SyncedApp.loginAndSync(server, 1001);
        Activity a = fee("321");
        a.findViewById(R.id.fee_detail_pay_now).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The app reports the checkout result to the server once per attempt.
        SchoolServerRule.idleUntil(() -> calls("HandleRazorPayResponse").size() == 1);
        // An unpaid answer carries an empty payment id.
        assertEquals("", calls("HandleRazorPayResponse").get(0).getAsJsonObject("Body").get("RazorPayID").getAsString());
        Thread.sleep(1100); // the answer comes in, and the next attempt gets an order id of another second
        idle(null);
        // One attempt produced exactly one payment order request.
        assertEquals(1, calls("GeneratePaymentRequestFromApp").size());
        // The order the server recorded for the attempt is marked TXN_FAILURE after the error is
        // posted back.
        assertEquals("TXN_FAILURE", server.server().data().posted("paymentOrders").get(0).getAsJsonObject().get("STATUS").getAsString());
        assertEquals("Due", status("321"));

        // From here the checkout answers paid with this payment id.
        paidAnswer("pay_T3ST");
        a.findViewById(R.id.fee_detail_pay_now).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SchoolServerRule.idleUntil(() -> String.valueOf(dialogText()).startsWith("Fee Payment Successful"));
        // The successful payment marks the fee Paid both in the local database and in the server's
        // fee record.
        assertEquals("Paid", status("321"));
        assertEquals("Paid", server.server().data().find("FeeManagement", "ActivityFeeId", "321").get("PaidStatus").getAsString());
    }

    /** Job 3: a payment the server holds as in process is shown before paying; changed fee details ask for a sync. */
    @Test
    public void feesInProcess() throws Exception {
        gateway(2);
        SyncedApp.loginAndSync(server, 1001);
        JsonObject order = new JsonObject();
        // This order id is later looked for in the dialog text.
        order.addProperty("ORDER_ID", "1001-20241206100000_7");
        order.addProperty("StudentID", "1001");
        order.addProperty("FeesIDs", "321");
        order.addProperty("STATUS", "PENDING");
        // A PENDING order for fee 321 is placed among the server's payment orders, so the
        // in-process check finds it before any new order is made.
        server.server().data().posted("paymentOrders").add(order);
        Activity a = fee("321");
        a.findViewById(R.id.fee_detail_pay_now).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SchoolServerRule.idleUntil(() -> String.valueOf(dialogText()).contains("in process"));
        // The dialog names the order the server holds as in process.
        assertTrue(dialogText().contains("1001-20241206100000_7"));
        // The negative button leaves the payment, so no new order request is sent.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, calls("GeneratePaymentRequestFromApp").size());

        // Changing the amount on the server after the sync makes the local fee out of date.
        server.server().data().find("FeeManagement", "ActivityFeeId", "321").addProperty("Activity_FeeAmount", "19000.00");
        a.findViewById(R.id.fee_detail_pay_now).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The next attempt is stopped by a dialog asking the user to sync.
        SchoolServerRule.idleUntil(() -> String.valueOf(dialogText()).contains("sync"));
        // The positive button of that dialog reads Sync Now.
        assertEquals("Sync Now", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    /** Job 4: Pay Fees from the floating menu: the due fee list, choose a fee, pay; unpaid, it stays due. */
    @Test
    public void dueFeeListPays() throws Exception {
        // Set before the sync so the due list includes a convenience fee for fee 321.
        server.server().data().find("FeeManagement", "ActivityFeeId", "321").addProperty("ConvienceFee", "25");
        SyncedApp.loginAndSync(server, 1001);
        // The extras open the due fee list with no fee selected (MessageServerID "-1") and a zero
        // starting amount.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OptionsDetialActivity.class)
                .putExtra("OptionType", "DueFeeList").putExtra("MessageServerID", "-1").putExtra("feeAmount", Double.valueOf(0.00));
        Activity a = idle(Robolectric.buildActivity(OptionsDetialActivity.class, i).setup().get());
        ViewGroup list = a.findViewById(R.id.due_fee_list_container);
        // Only one row is listed because fee 322 is already paid.
        assertEquals(1, list.getChildCount());
        assertEquals("Term 3 Tuition Fee", ((TextView) list.getChildAt(0).findViewById(R.id.due_fee_title_textview)).getText().toString());
        // Tapping the row selects the fee and fills the total.
        list.getChildAt(0).performClick();
        assertEquals("18,500.00 (+convenience fee)", text(a, R.id.due_fee_total_textview));
        a.findViewById(R.id.due_fee_pay_button).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        SchoolServerRule.idleUntil(() -> String.valueOf(dialogText()).startsWith("Payment Transaction Failed"));
        // The in-process check's body carries the base amount 18500.00.
        assertTrue(calls("GetFeesInProcess").get(0).get("Body").toString().contains("18500.00"));
        assertEquals("Due", status("321"));
    }

    /** Job 5: the online fee page opens in the WebView. */
    @Test
    public void onlineFeePage() {
        // No login or sync is needed; the page opens on its own.
        Activity a = Robolectric.buildActivity(OnlineFeeCollectionActivity.class).setup().get();
        WebView web = a.findViewById(R.id.fee_collection_webview);
        assertNotNull(web);
        // The WebView loads the payment page from a fixed address.
        assertEquals("https://school-fees.example/paymentgateway/payment.php", shadowOf(web).getLastLoadedUrl());
        // The page needs JavaScript, so the WebView must have it enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
