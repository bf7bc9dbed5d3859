/*
 * Shows one fee and lets the user pay it or have a payment link or receipt emailed. The fee is
 * read from the local database by its message server id, or taken from a wall post passed in.
 * onResume and refresh pick the source, and loadFeeFromDb fills the view and the payment
 * configuration fields. The pay button then runs a chain of server calls: a fees-in-process check,
 * then either the PaymentManager gateway or a server-made order that opens a Razorpay Checkout.
 * Every server reply returns through onResponse, which dispatches on the action string, so each
 * action passed to WebServiceTask must match a branch there.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.valtaren.OptionsDetialActivity;
import com.valtaren.model.Data;
import com.valtaren.model.FeeStatusResponse;
import com.valtaren.model.sync.FeeManagement;
import com.valtaren.model.sync.ReceiptData;
import com.valtaren.model.wall.WallPost;
import com.valtaren.service.DownloadIntentService;
import com.voicegateway.pozo.holycross.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.DateUtils;
import unnamed.DialogCallback;
import unnamed.AppUtils;
import unnamed.PaymentCallback;
import unnamed.PaymentManager;
import unnamed.PaymentOrder;
import unnamed.PaymentRequestConfig;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

public class FeeDetailsFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
    private TextView titleView, postedByView, postDateView, dueDateView, feeAmountView, descriptionView, statusMessageView;
    private TextView statusView, transactionIdView, attachmentView;
    private View dueDateRow, statusContainer, containerView;
    private LinearLayout receiptEmailContainer, dueContainer;
    private EditText receiptEmailEdit, dueEmailEdit;
    private Button payNowButton;
    /**
     * Fee id used as the key for local lookups and sent as FEES_ID, FeesId or FeesIDs in requests.
     * It is set from the arguments, or overwritten from the wall post in showWallPost.
     */
    private String messageServerId;
    private String branchMasterId;
    private String feeTitle;
    private WallPost wallPost;
    /**
     * Raw amount text. It comes from the Fee_Amount column when loaded from the database, or from
     * wallPost.MessageColor for a wall post, and is sent unformatted as TXN_AMOUNT and Amount.
     */
    private String feeAmount, studentName;
    /**
     * Payment configuration read from the student's config row in loadFeeFromDb. Without such a
     * row these stay null, so the merchantId check on Pay Now fails for gateway types other than
     * 2.
     */
    private String merchantId, merchantKey, channelId, industryTypeId, website, theme;
    /**
     * Set by generateOrderId at each payment start and read later by the Checkout,
     * postPaymentStatus and sendRazorPayResponse. For a paid fee it holds the stored ORDERID,
     * which the receipt email sends.
     */
    private String orderId;
    private String transactionId;
    private int studentId;
    private String databaseId;
    /**
     * True only when the config row's PaymentActive column is 1. It is false by default, so
     * payment is refused until a config row has been loaded.
     */
    private boolean paymentActive;
    private String pdfPath;
    private String feeType;
    /**
     * Fee plus any convenience fee, computed in loadFeeFromDb. It stays 0 for a wall post, so Pay
     * Now returns at once.
     */
    private double payableAmount;
    /**
     * These action names serve both as the web-service path suffix and as the tag onResponse
     * switches on, so each must be spelled the same in both places.
     */
    private final String postPaymentLinkAction = "PostPaymentLink";
    private final String handleRazorPayAction = "HandleRazorPayResponse";
    private final String generatePaymentAction = "GeneratePaymentRequestFromApp";
    /**
     * 1 selects the PaymentManager flow in startPayment, and any other value, including the
     * default 0, goes through requestPaymentFromServer. Only 2 skips the merchantId check on Pay
     * Now.
     */
    private int gatewayType;
    /**
     * Set by onPaymentFailed before the result is posted, so that handleRazorPayResult ignores the
     * server's reply. onPaymentSuccess resets it.
     */
    private boolean paymentCancelled = false;

    public FeeDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a fragment keyed by a message server id. wallPost then stays null, so onResume loads
     * the fee from the database.
     */
    public static FeeDetailsFragment createForMessage(String messageId) {
        Bundle bundle = new Bundle();
        bundle.putString("MessageServerID", messageId);
        FeeDetailsFragment fragment = new FeeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment that shows a wall post. onResume then calls showWallPost instead of
     * querying fee records.
     */
    public static FeeDetailsFragment createForWallPost(WallPost wallPost) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("WallPost", wallPost);
        FeeDetailsFragment fragment = new FeeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads both argument keys, and only the one set by the factory is present, so the other field
     * starts null. An instance made with the bare constructor and no arguments fails here, because
     * getArguments() returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_fee_detail, container, false);
        messageServerId = getArguments().getString("MessageServerID");
        wallPost = (WallPost) getArguments().getSerializable("WallPost");
        return layout;
    }

    /**
     * Binds views and listeners only. Content is filled later in onResume, after onStart has
     * loaded the student and database ids.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.fee_detail_title_textview);
        postedByView = view.findViewById(R.id.fee_detail_posted_by_textView);
        postDateView = view.findViewById(R.id.fee_detail_post_date_textView);
        dueDateView = view.findViewById(R.id.fee_detail_due_date_textview);
        statusView = view.findViewById(R.id.fee_detail_status_textview);
        statusMessageView = view.findViewById(R.id.fee_detail_status_msg_textview);
        feeAmountView = view.findViewById(R.id.fee_detail_fee_amount_textview);
        descriptionView = view.findViewById(R.id.fee_detail_textview);
        statusContainer = view.findViewById(R.id.fee_detail_status);
        dueDateRow = view.findViewById(R.id.fee_detail_due_date);
        transactionIdView = view.findViewById(R.id.detail_transaction_id);
        attachmentView = view.findViewById(R.id.attachment_fee_detail_textview);
        receiptEmailEdit = view.findViewById(R.id.fee_detail_recept_email_edittext);
        dueEmailEdit = view.findViewById(R.id.fee_detail_due_email_edittext);
        receiptEmailContainer = view.findViewById(R.id.fee_detail_receipt_email_container);
        dueContainer = view.findViewById(R.id.fee_detail_due_container);
        Button dueEmailBtn = view.findViewById(R.id.fee_detail_due_email_button);
        Button receiptEmailBtn = view.findViewById(R.id.fee_detail_paid_email_button);
        payNowButton = view.findViewById(R.id.fee_detail_pay_now);
        containerView = view.findViewById(R.id.fee_detail_container);

        // Lets the description show in full and be copied, whatever the layout sets.
        descriptionView.setEllipsize(null);
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        descriptionView.setTextIsSelectable(true);

        attachmentView.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        dueEmailBtn.setOnClickListener(this);
        receiptEmailBtn.setOnClickListener(this);

        setStrokeColor(getResources().getColor(R.color.card_bg_fee));
    }

    /**
     * Reloads each time the fragment resumes, so returning from another screen shows the current
     * paid state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wallPost == null) {
            loadFeeFromDb();
        } else {
            showWallPost();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Fees Detail");
            }
        }
        // studentId and databaseId are read here, before onResume runs. loadFeeFromDb,
        // showWallPost and every request payload use them.
        UserSession userSession = UserSession.getInstance(activity);
        studentId = userSession.getStudentId();
        databaseId = userSession.getDatabaseId();
    }

    /**
     * Hides the progress indicator and redraws from the same source as onResume. onResponse calls
     * this after storing fee rows from a status reply.
     */
    @Override
    public void refresh() {
        showProgress(false);
        if (wallPost == null) {
            loadFeeFromDb();
        } else {
            showWallPost();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attachment_fee_detail_textview:
                downloadReceipt();
                break;
            case R.id.fee_detail_paid_email_button:
                String email = receiptEmailEdit.getText().toString().trim();
                if (receiptEmailEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    AppUtils.showMessage(activity, "Please Enter your Email");
                } else {
                    if (email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                        // isReceipt 1 sends the order and transaction ids that loadFeeFromDb
                        // stored for a paid fee.
                        postPaymentLink(email, 1);
                    } else {
                        AppUtils.showMessage(activity, "Invalid email address");
                    }
                }
                break;
            case R.id.fee_detail_due_email_button:
                email = dueEmailEdit.getText().toString().trim();
                if (dueEmailEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    AppUtils.showMessage(activity, "Please Enter your Email");
                } else {
                    if (email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
                        // Clears the order and transaction ids before sending a due-fee link with
                        // isReceipt 0, so ids from an earlier paid state are not sent.
                        orderId = "";
                        transactionId = "";
                        postPaymentLink(email, 0);
                    } else {
                        AppUtils.showMessage(activity, "Invalid email address");
                    }
                }
                break;
            case R.id.fee_detail_pay_now:
                // payableAmount is only positive after a Due, Expired, Overdue or Paid fee with a
                // positive amount is loaded. Wall posts and zero fees therefore end here.
                if (payableAmount <= 0) {
                    return;
                }
                // Guards run in order, and each failing one shows a message, closes the cursor and
                // returns. The student must be active, the network available and the gateway
                // configured.
                DatabaseHelper databaseHelper = new DatabaseHelper(activity);
                Cursor cursor = databaseHelper.getStudent(studentId + "");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
                        boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;

                        if (!isActive) {
                            AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, name));
                            cursor.close();
                            return;
                        }
                        if (!AppUtils.isNetworkAvailable(activity)) {
                            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
                            cursor.close();
                            return;
                        }
                        // Gateway type 2 needs only the active flag. Any other type also needs a
                        // non-blank merchant id.
                        if (gatewayType == 2) {
                            if (!paymentActive) {
                                String errorMsg = getString(R.string.payment_gatway_error);
                                AppUtils.showMessage(activity, errorMsg);
                                cursor.close();
                                return;
                            }
                        } else {
                            if (merchantId == null || merchantId.trim().length() < 1 || !paymentActive) {
                                String errorMsg = getString(R.string.payment_gatway_error);
                                AppUtils.showMessage(activity, errorMsg);
                                cursor.close();
                                return;
                            }
                        }
                        // If a due-fee record exists for this student and fee, the user is sent to
                        // the due fee list screen with the payable amount and this screen is
                        // finished. Otherwise the user is asked to confirm, and confirming starts
                        // the in-process check.
                        Cursor dueFee = databaseHelper.getDueFeeRecord(studentId + "", messageServerId);
                        if (dueFee != null && dueFee.moveToFirst()) {
                            Intent intent = new Intent(activity, OptionsDetialActivity.class);
                            intent.putExtra("OptionType", "DueFeeList");
                            intent.putExtra("MessageServerID", messageServerId);
                            intent.putExtra("feeAmount", payableAmount);
                            intent.putExtra("StudentName", studentName);
                            intent.putExtra("BranchMasterId", branchMasterId);
                            activity.finish();
                            startActivity(intent);
                        } else {
                            AppUtils.showConfirmDialog(activity, "Ok", "Cancel", "Proceed to payment?", new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    checkFeesInProcess();
                                }
                            });
                        }
                        if (dueFee != null) {
                            dueFee.close();
                        }
                    }
                    cursor.close();
                }
                break;
        }
    }

    @Override
    public <T> void onResponse(T result, String action, Bundle info) {
        // Every reply first hides the progress indicator, then the action string chooses the
        // handler.
        showProgress(false);
        if (action.equalsIgnoreCase(postPaymentLinkAction)) {
            try {
                if (result != null) {
                    // ResponseCode "1" shows success, hides the receipt section and clears both
                    // email fields. Any other code, or JSON that fails to parse, shows the error
                    // toast; a null result shows nothing.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String responseCode = jsonObject.getString("ResponseCode");
                    if (responseCode.equalsIgnoreCase("1")) {
                        AppUtils.showToast(activity, "Email Sent Successfully");
                        receiptEmailContainer.setVisibility(View.GONE);
                        receiptEmailEdit.setText(null);
                        dueEmailEdit.setText(null);
                    } else {
                        AppUtils.showToast(activity, "Email not send due to some error!");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.showToast(activity, "Email not send due to some error!");
            }
        } else if (action.equalsIgnoreCase(generatePaymentAction)) {
            // The reply body is not read here. Any reply to the order request opens the checkout,
            // using the orderId already set in startPayment.
            openRazorpayCheckout();
        } else if (action.equalsIgnoreCase(handleRazorPayAction)) {
            handleRazorPayResult(result.toString());
        } else if (action.equalsIgnoreCase("GetFeesInProcess")) {
            // Code 0 starts payment at once. Code -1 offers to sync the student's data instead of
            // paying. Any other code shows the server message as HTML-stripped text and lets the
            // user go on. Parse errors are only logged.
            try {
                JSONObject jData = new JSONObject(result.toString());
                int statusCode = jData.getInt("ResponseCode");
                String msg = jData.getString("Message");
                if (statusCode == 0) {
                    startPayment();
                } else if (statusCode == -1) {
                    AppUtils.showConfirmDialog(activity, "Sync Now", "Cancel", Html.fromHtml(msg).toString(), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            syncData("" + studentId);
                            showProgress(true);
                        }
                    });
                } else {
                    AppUtils.showConfirmDialog(activity, "Proceed", "Cancel", Html.fromHtml(msg).toString(), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            startPayment();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other action ends up here, including PostPaymentStatus, which is sent after a
            // cancelled gateway payment. The reply is read as a FeeStatusResponse, and only
            // ResponseCode 1 is acted on.
            if (result != null) {
                try {
                    FeeStatusResponse response = new Gson().fromJson(result.toString(), FeeStatusResponse.class);
                    if (response != null && response.getResponseCode() == 1) {
                        String dialogText = "Fee Payment ";
                        // RESPCODE "01" reads "Fee Payment Successful."; any other code shows "Fee
                        // Payment " followed by the server's RESPMSG.
                        if (response.getRESPCODE().equalsIgnoreCase("01")) {
                            dialogText += "Successful.";
                        } else {
                            dialogText += response.getRESPMSG();
                        }
                        AppUtils.showMessage(activity, dialogText);
                        DatabaseHelper dbHelper = new DatabaseHelper(activity);
                        // Each returned fee row is copied field by field into a FeeManagement and
                        // inserted. The amount is stored as text and the payment-active flag as
                        // "true" or "false".
                        for (Data data : response.getData()) {
                            FeeManagement feeManagement = new FeeManagement();
                            feeManagement.setTitles(data.getTitles());
                            feeManagement.setActivity_Notes(data.getActivityNotes());
                            feeManagement.setActivityFeeId(data.getActivityFeeId());
                            feeManagement.setStudent_Id(data.getStudentId());
                            feeManagement.setActivity_CreatedOn(data.getActivityCreatedOn());
                            feeManagement.setPostedById(data.getPostedById());
                            feeManagement.setSchoolName(data.getSchoolName());
                            feeManagement.setBranchLogo(data.getBranchLogo());
                            feeManagement.setLeafUpdatedDate(data.getLeafUpdatedDate());
                            feeManagement.setDueDate(data.getDueDate());
                            feeManagement.setCreatedOn(data.getCreatedOn());
                            feeManagement.setActivity_FeeAmount(data.getActivityFeeAmount() + "");
                            feeManagement.setPaidStatus(data.getPaidStatus());
                            feeManagement.setBranch_Id(data.getBranchId());
                            feeManagement.setConvienceFee(data.getConvienceFee());
                            feeManagement.setTxnId(data.getTxnId());
                            feeManagement.setORDERID(data.getORDERID());
                            feeManagement.setPDFPath(data.getPDFPath());
                            feeManagement.setPaymentActive(String.valueOf(data.isPaymentActive()));
                            feeManagement.setFeeType(data.getFeeType());
                            dbHelper.insertFeeManagement(feeManagement);
                        }
                        //SaveReceiptData
                        ReceiptData receiptData = response.getReceiptData();
                        // If the response has no receiptData, the exception is caught below after
                        // the fee rows are already inserted, and refresh is skipped.
                        dbHelper.saveReceipt(studentId + "", databaseId, receiptData.getID() + "", receiptData.isIsCancel(), receiptData.getContent(),
                                receiptData.getReceiptURL(), receiptData.getCollectedBy(), receiptData.getLeafUpdatedDate(), receiptData.isDeclined());
                        // Redraws from the database so the updated status is shown.
                        refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Any exception while showing the toast is only logged. The Volley error is logged in
        // every case.
        try {
            showProgress(false);
            AppUtils.showToast(activity, "Error while connecting to server, please try again");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("onVolleyError ", "error " + error);
    }

    /**
     * Recolors the 1dp border of the container's background. If that background is not a
     * GradientDrawable, the cast throws and the error is only logged.
     */
    private void setStrokeColor(int color) {
        try {
            GradientDrawable gd = (GradientDrawable) containerView.getBackground();
            gd.setStroke((int) AppUtils.dpToPx(1.0F, activity.getResources()), color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the view from the wall post. It hides the due, status and date rows, and only a
     * Payment Reminder shows the due-date rows again. It also marks the post read locally, as
     * either a payment reminder or a fees reminder.
     */
    private void showWallPost() {
        dueContainer.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        statusContainer.setVisibility(View.GONE);
        dueDateView.setVisibility(View.GONE);
        dueDateRow.setVisibility(View.GONE);
        // The amount text comes from the wall post's MessageColor field and is shown as is.
        feeAmount = wallPost.MessageColor;
        messageServerId = wallPost.MessageServerID + "";
        // Turns four spellings of an HTML line break into newlines for plain-text display.
        String body = wallPost.Message_Body.replaceAll("<br>", "\n").replaceAll("<br />", "\n").replaceAll("<br/ >", "\n").replaceAll("<br/>", "\n");
        String format = "yyyy-MM-dd'T'HH:mm:ss";
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        // For a Payment Reminder, CreateTime holds the due date in the T-separated format, and
        // CreateDate is then parsed with a space-separated one. Other posts parse CreateDate with
        // the T-separated format.
        if (wallPost.Message_Type.equalsIgnoreCase("Payment Reminder")) {
            String dueDate = DateUtils.reformatDate(format, "EEE, dd MMM yy", wallPost.CreateTime);
            dueDateView.setVisibility(View.VISIBLE);
            dueDateRow.setVisibility(View.VISIBLE);
            dueDateView.setText(dueDate);

            dbHelper.markPaymentReminderRead(messageServerId, studentId + "");
            format = "yyyy-MM-dd HH:mm:ss";
        } else {
            dbHelper.markFeesReminderRead(messageServerId, studentId + "");
        }
        // Converts to an intermediate pattern first, because formatSmartDate takes that pattern as
        // its input.
        String postDate = DateUtils.reformatDate(format, "yyyy-MM-dd hh:mm a", wallPost.CreateDate);
        postDate = DateUtils.formatSmartDate("yyyy-MM-dd hh:mm a", postDate);
        postDateView.setText(postDate);
        descriptionView.setText(body);
        postedByView.setText(wallPost.E_EmpName);
        feeAmountView.setText(feeAmount);
        titleView.setText(wallPost.Message_Title);
    }

    /**
     * Reads the fee row and fills the view, then loads the student name, branch id and payment
     * configuration that the pay flow uses. When no fee row is found, nothing is set and the
     * fields keep their earlier or default values.
     */
    private void loadFeeFromDb() {
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        // Runs before getFeeRecord, so the read sees the table as this call leaves it.
        dbHelper.removeFeeRecords(studentId + "", messageServerId);
        Cursor cursor = dbHelper.getFeeRecord(studentId + "", messageServerId);
        if (cursor != null && cursor.moveToFirst()) {
            feeTitle = cursor.getString(cursor.getColumnIndex("Fee_Title"));
            String clubName = cursor.getString(cursor.getColumnIndex("ClubName"));
            String createDate = cursor.getString(cursor.getColumnIndex("Fee_DateCreatedOn"));
            String postedBy = cursor.getString(cursor.getColumnIndex("E_EmpName"));
            String dueDate = cursor.getString(cursor.getColumnIndex("Fee_DueDate"));
            String status = cursor.getString(cursor.getColumnIndex("Fee_Status"));
            feeAmount = cursor.getString(cursor.getColumnIndex("Fee_Amount"));
            feeType = cursor.getString(cursor.getColumnIndex("Fee_Type"));
            String description = cursor.getString(cursor.getColumnIndex("Fee_Description"));
            String colorCode = "#FF0000";
            // Due dates are stored as dd.MM.yyyy. When reformatDate returns null, the earlier text
            // is left in place.
            String dueDateStr = DateUtils.reformatDate("dd.MM.yyyy", "EEE, dd MMM yy", dueDate);
            if (dueDateStr != null) {
                dueDateView.setText(dueDateStr);
            }
            if (clubName != null && clubName.trim().length() > 0) {
                feeTitle += " - " + clubName;
            }
            // The pay button and due section start hidden; only Due, Expired and Overdue show them
            // again.
            payNowButton.setVisibility(View.GONE);
            dueContainer.setVisibility(View.GONE);
            // Due and Expired/Overdue differ only in color. Both show payment, and payableAmount
            // is the fee plus the ConvienceFee column when set, so 500 and 12.5 give 512.5. A fee
            // of zero or less greys out and disables the button. A non-numeric amount throws
            // NumberFormatException, which is not caught here.
            if (status.equalsIgnoreCase("Due")) {
                colorCode = "#0000FF";
                dueContainer.setVisibility(View.VISIBLE);
                payNowButton.setVisibility(View.VISIBLE);
                payableAmount = Double.parseDouble(feeAmount);
                if (payableAmount <= 0) {
                    payNowButton.setEnabled(false);
                    payNowButton.setClickable(false);
                    payNowButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryWithAlpha));
                }
                String convFees = cursor.getString(cursor.getColumnIndex("ConvienceFee"));
                if (convFees != null && convFees.trim().length() > 0) {
                    double convAmount = Double.parseDouble(convFees);
                    payableAmount += convAmount;
                }
            } else if (status.equalsIgnoreCase("Expired") || status.equalsIgnoreCase("Overdue")) {
                colorCode = "#FF0000";
                dueContainer.setVisibility(View.VISIBLE);
                payNowButton.setVisibility(View.VISIBLE);
                payableAmount = Double.parseDouble(feeAmount);
                if (payableAmount <= 0) {
                    payNowButton.setEnabled(false);
                    payNowButton.setClickable(false);
                    payNowButton.setBackgroundColor(getResources().getColor(R.color.colorPrimaryWithAlpha));
                }
                String convFees = cursor.getString(cursor.getColumnIndex("ConvienceFee"));
                if (convFees != null && convFees.trim().length() > 0) {
                    double convAmount = Double.parseDouble(convFees);
                    payableAmount += convAmount;
                }
            } else if (status.equalsIgnoreCase("Deactivated") || status.equalsIgnoreCase("Deleted") || status.equalsIgnoreCase("Canceled")) {
                colorCode = "#FF0000";
                statusMessageView.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("Paid")) {
                colorCode = "#00FF00";
                payableAmount = Double.parseDouble(feeAmount);
                String convFees = cursor.getString(cursor.getColumnIndex("ConvienceFee"));
                if (convFees != null && convFees.trim().length() > 0) {
                    double convAmount = Double.parseDouble(convFees);
                    payableAmount += convAmount;
                }
                orderId = cursor.getString(cursor.getColumnIndex("ORDERID"));
                transactionId = cursor.getString(cursor.getColumnIndex("TransactionID"));
                pdfPath = cursor.getString(cursor.getColumnIndex("PDFPath"));
                dueContainer.setVisibility(View.GONE);
                // The literal string "null" counts as no path. The file name is the part after the
                // last slash, so a/b/r.pdf gives r.pdf; with no slash, the whole path is used.
                if (pdfPath != null && !pdfPath.equalsIgnoreCase("null")) {
                    String receiptName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.length());
                    attachmentView.setText(receiptName);
                }
                // Without a transaction id, the attachment and transaction rows are hidden.
                if (transactionId == null || transactionId.trim().length() == 0) {
                    attachmentView.setVisibility(View.GONE);
                    transactionIdView.setVisibility(View.GONE);
                }
            }
            postedBy = (postedBy == null || postedBy.equalsIgnoreCase("null")) ? "" : postedBy;
            titleView.setText(feeTitle);
            // Selection is set after layout, which a TextView needs for marquee scrolling when its
            // ellipsize mode is marquee.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    titleView.setSelected(true);
                }
            });
            String smartDate = DateUtils.formatSmartDate("EEE dd MMM yyyy h:mm a", createDate);
            postDateView.setText(smartDate);
            postedByView.setText(postedBy);
            // Replaces the two characters backslash and n, not a real newline, with an HTML break,
            // so fromHtml shows the break inside the colored status.
            status = status.replace("\\n", "<br/>");
            statusView.setText(Html.fromHtml("<font color = \"" + colorCode + "\">" + status + "</font>"));
            // With several grouping commas, DecimalFormat uses only the last interval, so amounts
            // are grouped by threes: 1234567.5 shows as 1,234,567.50. The shown amount leaves out
            // the convenience fee, which the appended note refers to.
            DecimalFormat formatter = new DecimalFormat("##,##,##,###.00");
            feeAmountView.setText(formatter.format(Double.parseDouble(feeAmount)) + " (+convenience fee)");
            description = description.replaceAll("<br>", "\n").replaceAll("<br />", "\n").replaceAll("<br/ >", "\n").replaceAll("<br/>", "\n");
            descriptionView.setText(description);
            cursor.close();
            Cursor nameCursor = dbHelper.getStudentName(studentId);

            if (nameCursor != null && nameCursor.moveToFirst()) {
                studentName = nameCursor.getString(nameCursor.getColumnIndex("StudentName"));
            }
            if (nameCursor != null) {
                nameCursor.close();
            }

            Cursor studentCursor = dbHelper.getStudent(studentId + "");
            if (studentCursor != null && studentCursor.moveToFirst()) {
                branchMasterId = studentCursor.getString(studentCursor.getColumnIndex("Student_BranchID"));
            }

            if (studentCursor != null) {
                studentCursor.close();
            }

            // GatewayType and PaymentActive are read as integers, and PaymentActive 1 means
            // active.
            Cursor paymentConfig = dbHelper.getPaymentConfig(studentId + "");
            if (paymentConfig != null && paymentConfig.moveToFirst()) {
                merchantId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_Mid"));
                channelId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_CHANNELID"));
                industryTypeId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_INDUSTRYTYPE_ID"));
                merchantKey = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_MerchantKey"));
                website = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_WEBSITE"));
                theme = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_Theme"));
                gatewayType = paymentConfig.getInt(paymentConfig.getColumnIndex("GatewayType"));
                paymentActive = paymentConfig.getInt(paymentConfig.getColumnIndex("PaymentActive")) == 1;
            }
            if (paymentConfig != null) {
                paymentConfig.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A new order id is made on every attempt. Gateway type 1 then uses the in-app PaymentManager,
     * and any other type asks the server to set up the order first.
     */
    private void startPayment() {
        orderId = generateOrderId();
        if (gatewayType == 1) {
            startGatewayPayment();
        } else {
            requestPaymentFromServer();
        }
    }

    /**
     * Preloads Checkout while the server request runs. The reply reaches onResponse, which then
     * calls openRazorpayCheckout.
     */
    private void requestPaymentFromServer() {
        showProgress(true);
        String payload = buildPaymentJson(orderId).toString();
        Checkout.preload(activity.getApplicationContext());
        new WebServiceTask(activity, getString(R.string.web_service_new) + generatePaymentAction,
                1, generatePaymentAction, payload, this);
    }

    /**
     * Opens the Checkout with the branch name and logo, and prefills the student's email and
     * mobile. The order id goes in notes. This class takes the outcome through its public
     * onPaymentSuccess and onPaymentFailed.
     */
    private void openRazorpayCheckout() {
        String name = null;
        String imageUrl = null;
        String email = null;
        String phoneNumber = null;
        DatabaseHelper helper = new DatabaseHelper(activity);
        Cursor cursor = helper.getStudentBranchInfo(studentId + "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Branch_Name"));
                imageUrl = cursor.getString(cursor.getColumnIndex("BranchLogo"));
                email = cursor.getString(cursor.getColumnIndex("Student_PrimaryEmailID"));
                phoneNumber = cursor.getString(cursor.getColumnIndex("Student_PrimaryMobileNo"));
            }
            cursor.close();
        }

        final Checkout checkout = new Checkout();
        checkout.setKeyID(merchantKey);
        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", "");
            options.put("image", imageUrl);
            options.put("currency", "INR");
            // The amount is feeAmount without the convenience fee, times 100, so 1500.50 becomes
            // 150050.0.
            options.put("amount", Double.parseDouble(feeAmount) * 100); //pass amount in currency subunits
            JSONObject theme = new JSONObject();
            theme.put("color", "#5398FF");
            JSONObject noObj = new JSONObject();
            noObj.put("OrderID", orderId);
            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", phoneNumber);
            options.put("prefill", prefill);
            options.put("theme", theme);
            options.put("notes", noObj);

            checkout.open(activity, options);
        } catch (Exception e) {
            AppUtils.showToast(activity, "Error in payment: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Gives PaymentManager the same fields the server flow sends, with request and response URLs
     * taken from resources, and reacts to its callbacks.
     */
    private void startGatewayPayment() {
        Map<String, String> params = buildPaymentParams(orderId);
        final PaymentOrder paymentOrder = new PaymentOrder(params);

        final PaymentManager paymentManager = PaymentManager.getInstance();
        paymentManager.initialize(paymentOrder,
                new PaymentRequestConfig(getString(R.string.payment_request_new), getString(R.string.payment_response_new)), null);

        paymentManager.open(activity, true, true,
                new PaymentCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        String receiptURL = bundle.getString("ReceiptURL");
                        String transactionDate = bundle.getString("TXNDATE");
                        String orderId = bundle.getString("ORDERID");
                        String transactionId = bundle.getString("TXNID");
                        String receiptId = bundle.getString("ID");
                        String content = bundle.getString("Content");
                        String collectedBy = bundle.getString("CollectedBy");
                        String lastUpdateDate = bundle.getString("LeafUpdatedDate");
                        boolean isCancel = bundle.getBoolean("IsCancel");
                        boolean isDeclined = bundle.getBoolean("IsDeclined");

                        DatabaseHelper helper = new DatabaseHelper(activity);
                        // Removes every T, hyphen and colon, so a T-separated timestamp becomes a
                        // plain run of digits before storage.
                        if (lastUpdateDate != null) {
                            lastUpdateDate = lastUpdateDate.replace("T", "").replaceAll("-", "").replaceAll(":", "");
                        }
                        // Marks the fee Paid locally with the receipt URL, update time, order id
                        // and transaction id, then stores the receipt. The fee list then shows the
                        // payment without a sync.
                        helper.updateFeePaid(messageServerId, "Paid", receiptURL, lastUpdateDate, studentId, "0.0", orderId, transactionId);
                        helper.saveReceipt(studentId + "", databaseId, receiptId, isCancel, content, receiptURL, collectedBy, lastUpdateDate, isDeclined);

                        // Once the dialog is confirmed, this screen is finished and the fee list
                        // opens.
                        AppUtils.showAlertDialog(activity, "Fee Payment Successful.\nTXN ID: " + bundle.getString("TXNID"), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(activity, OptionsDetialActivity.class);
                                intent.putExtra("OptionType", "Fee");
                                activity.finish();
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s, Bundle bundle) {
                        AppUtils.showMessage(activity, "Payment Transaction Failed " + s);
                        Log.e("LOG", "Payment Transaction Failed " + s);
                    }

                    // A cancelled gateway payment asks the server for the order's status. The
                    // reply is handled in the last branch of onResponse, which stores fee rows
                    // when its ResponseCode is 1.
                    @Override
                    public void onCancelled() {
                        postPaymentStatus();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onClientAuthFailed(String s) {
                        AppUtils.showMessage(activity, "Payment Gateway has not yet been integrated for your institution. Please try later.");
                        Log.e("LOG", "clientAuthenticationFailed " + s);
                    }

                    @Override
                    public void onUiError(String s) {
                        AppUtils.showMessage(activity, "onErrorLoadingWebPage " + s);
                        Log.e("LOG", "someUIErrorOccurred " + s);
                    }

                    @Override
                    public void onErrorLoadingPage(int i, String s, String s1) {
                        AppUtils.showMessage(activity, "onErrorLoadingWebPage " + s);
                        Log.e("LOG", "onErrorLoadingWebPage " + s);
                    }

                });
    }

    /**
     * Builds the PaymentManager order map. EMAIL and MOBILE_NO are sent empty, and TXN_AMOUNT is
     * the raw fee text without the convenience fee.
     */
    private Map<String, String> buildPaymentParams(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_TYPE", "DEFAULT");
        params.put("ORDER_ID", orderId);
        params.put("MID", merchantId);
        params.put("MerchantKey", merchantKey);
        params.put("FEES_ID", messageServerId);
        params.put("CUST_ID", studentId + "");
        params.put("CHANNEL_ID", channelId);
        params.put("INDUSTRY_TYPE_ID", industryTypeId);
        params.put("WEBSITE", website);
        params.put("TXN_AMOUNT", feeAmount);
        params.put("EMAIL", "");
        params.put("MOBILE_NO", "");
        params.put("THEME", theme);
        params.put("CALLBACK_URL", getResources().getString(R.string.payment_response_new));
        params.put("Name", studentName);
        params.put("BranchMasterID", branchMasterId);
        params.put("DatabaseID", databaseId);
        params.put("AppVersion", getString(R.string.appversion));
        return params;
    }

    /**
     * Holds the same fields as buildPaymentParams plus GatewayType fixed at "2". A JSON error is
     * logged and the object built so far is still returned.
     */
    private JSONObject buildPaymentJson(String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("REQUEST_TYPE", "DEFAULT");
            jsonObject.put("ORDER_ID", orderId);
            jsonObject.put("MID", merchantId);
            jsonObject.put("MerchantKey", merchantKey);
            jsonObject.put("FEES_ID", messageServerId);
            jsonObject.put("CUST_ID", studentId + "");
            jsonObject.put("CHANNEL_ID", channelId);
            jsonObject.put("INDUSTRY_TYPE_ID", industryTypeId);
            jsonObject.put("WEBSITE", website);
            jsonObject.put("TXN_AMOUNT", feeAmount);
            jsonObject.put("EMAIL", "");
            jsonObject.put("MOBILE_NO", "");
            jsonObject.put("THEME", theme);
            jsonObject.put("CALLBACK_URL", getResources().getString(R.string.payment_response_new));
            jsonObject.put("Name", studentName);
            jsonObject.put("BranchMasterID", branchMasterId);
            jsonObject.put("DatabaseID", databaseId);
            jsonObject.put("AppVersion", getString(R.string.appversion));
            jsonObject.put("GatewayType", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Starts DownloadIntentService with the file name as "url" and the full path as
     * "download_url". A null or blank path shows a toast instead.
     */
    private void downloadReceipt() {
        if (pdfPath == null || pdfPath.trim().length() < 1) {
            AppUtils.showToast(activity, "Receipt not available");
            return;
        }
        Intent downloadIntent = new Intent(activity, DownloadIntentService.class);
        String receiptName = pdfPath.substring(pdfPath.lastIndexOf("/") + 1, pdfPath.length());
        Toast.makeText(activity, "Downloading Receipt", Toast.LENGTH_SHORT).show();
        downloadIntent.putExtra("url", receiptName);
        downloadIntent.putExtra("download_url", pdfPath);
        activity.startService(downloadIntent);
    }

    /**
     * Sends the email request with the current order and transaction ids. org.json's put drops a
     * key whose value is null, so missing ids are left out rather than sent empty.
     */
    private void postPaymentLink(String email, int isReceipt) {
        showProgress(true);
        JSONObject object = new JSONObject();
        try {
            object.put("Email", email);
            object.put("DatabaseID", databaseId);
            object.put("FeesId", messageServerId);
            object.put("StudentId", studentId + "");
            object.put("ORDERID", orderId);
            object.put("TXNID", transactionId);
            object.put("IsReceipt", isReceipt);
            object.put("student_name", studentName);
            object.put("FeeType", feeType);
            object.put("AppVersion", getString(R.string.appversion));
            new WebServiceTask(activity, getString(R.string.web_service_new) + postPaymentLinkAction, 1, postPaymentLinkAction, object.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order ids take the form studentId-yyyyMMddHHmmss_databaseId, using the device locale. Two
     * attempts in the same second therefore get the same id.
     */
    private String generateOrderId() {
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateStr = format.format(new Date());
        return studentId + "-" + dateStr + "_" + databaseId;
    }

    /**
     * Asks the server about orderId after a cancelled gateway payment. The progress indicator
     * stays shown until onResponse hides it.
     */
    private void postPaymentStatus() {
        showProgress(true);
        JSONObject object = new JSONObject();
        try {
            object.put("ORDERID", orderId);
            object.put("MID", merchantId);
            object.put("DatabaseID", databaseId);
            object.put("AppVersion", getString(R.string.appversion));
            new WebServiceTask(activity, getString(R.string.web_service_new) + "PostPaymentStatus",
                    1, "PostPaymentStatus", object.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends this one fee's id and amount, as FeesIDs and as a one-element FeesAmount array. The
     * code in the reply decides the next step in the GetFeesInProcess branch of onResponse.
     */
    protected void checkFeesInProcess() {
        showProgress(true);
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            obj.put("FeesIDs", messageServerId);
            obj.put("DatabaseID", databaseId);
            obj.put("AppVersion", getString(R.string.appversion));
            JSONObject feesObj = new JSONObject();
            feesObj.put("Amount", feeAmount);
            feesObj.put("ID", messageServerId);
            array.put(feesObj);
            obj.put("FeesAmount", array);

            new WebServiceTask(activity, getString(R.string.web_service_new) + "GetFeesInProcess",
                    1, "GetFeesInProcess", obj.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cancelled flag so that the server's reply to the RazorPay result is processed and
     * the fee is marked paid.
     */
    public void onPaymentSuccess(String razorPayId) {
        paymentCancelled = false;
        sendRazorPayResponse(razorPayId);
    }

    /**
     * Every failure sets the cancelled flag, so the result is still posted with an empty id but
     * its reply is ignored. Code 0 is shown as a user cancellation; other codes show the error
     * text as given.
     */
    public void onPaymentFailed(int code, String errorResponse) {
        paymentCancelled = true;
        String error = errorResponse;
        if (code == 0) {
            error = "Payment cancelled by user";
        }
        AppUtils.showMessage(activity, error);
        sendRazorPayResponse("");
    }

    /**
     * Posts the payment id with the order id and merchant key. The reply reaches
     * handleRazorPayResult through onResponse.
     */
    public void sendRazorPayResponse(String razorPayId) {
        try {
            showProgress(true);
            JSONObject feeDetails = new JSONObject();
            feeDetails.put("RazorPayID", razorPayId);
            feeDetails.put("ORDER_ID", orderId);
            feeDetails.put("MerchantKey", merchantKey);
            feeDetails.put("AppVersion", getString(R.string.appversion));

            new WebServiceTask(activity, getString(R.string.web_service_new) + handleRazorPayAction,
                    1, handleRazorPayAction, feeDetails.toString(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early after a failure or on a null reply. ResponseCode 1 stores the paid status and
     * receipt from the Data object, the same way the gateway flow does. A missing key throws
     * before any write, is logged, and nothing is stored or shown.
     */
    private void handleRazorPayResult(String result) {
        try {
            if (paymentCancelled) {
                return;
            }
            if (result == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            int responseCode = jsonObject.getInt("ResponseCode");
            if (responseCode == 1) {
                jsonObject = jsonObject.getJSONObject("Data");
                String receiptURL = jsonObject.getString("ReceiptURL");
                String transactionDate = jsonObject.getString("TXNDATE");
                String orderId = jsonObject.getString("ORDERID");
                String transactionId = jsonObject.getString("TXNID");
                String receiptId = jsonObject.getString("ID");
                String content = jsonObject.getString("Content");
                String collectedBy = jsonObject.getString("CollectedBy");
                String lastUpdateDate = jsonObject.getString("LeafUpdatedDate");
                // IsCancel is compared as text, so only a value reading true sets it. IsDeclined
                // uses getBoolean, which also accepts the strings true and false.
                boolean isCancel = jsonObject.getString("IsCancel").equalsIgnoreCase("true");
                boolean isDeclined = jsonObject.getBoolean("IsDeclined");

                DatabaseHelper helper = new DatabaseHelper(this.activity);
                if (lastUpdateDate != null) {
                    lastUpdateDate = lastUpdateDate.replace("T", "").replaceAll("-", "").replaceAll(":", "");
                }
                helper.updateFeePaid(messageServerId, "Paid", receiptURL, lastUpdateDate, studentId, "0.0", orderId, transactionId);
                helper.saveReceipt(studentId + "", databaseId, receiptId, isCancel, content, receiptURL, collectedBy, lastUpdateDate, isDeclined);

                AppUtils.showAlertDialog(activity, "Fee Payment Successful.\nTXN ID: " + jsonObject.getString("TXNID"), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(activity, OptionsDetialActivity.class);
                        intent.putExtra("OptionType", "Fee");
                        // Clears the task before opening the fee list, so Back does not return to
                        // this payment screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.finish();
                        startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
