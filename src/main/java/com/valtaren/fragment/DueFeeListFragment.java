/*
 * Loads the selected student's payable fees from the local database into dueFees, draws one
 * checkable row per fee, and keeps the chosen ids in selectedFeeIds while showing the running
 * total. Pay snapshots the chosen ids and total into payingFeeIds and payingAmount, asks for
 * confirmation, then asks the server whether those fees can be paid now. Server replies all come
 * back through onResponse, which routes on the action name. startPayment creates orderId, and
 * every later request of that attempt reuses it. Gateway 1 runs PaymentManager with callbacks in
 * this class; other gateways request a server order, open Razorpay Checkout and report its outcome
 * before savePayment stores the receipt.
 */
package com.valtaren.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.valtaren.OptionsDetialActivity;
import com.valtaren.model.Data;
import com.valtaren.model.FeeStatusResponse;
import com.valtaren.model.sync.FeeManagement;
import com.valtaren.model.sync.ReceiptData;
import com.voicegateway.pozo.holycross.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DialogCallback;
import unnamed.PaymentCallback;
import unnamed.PaymentManager;
import unnamed.PaymentOrder;
import unnamed.PaymentRequestConfig;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WebServiceTask;

/**
 * Lists the selected student's fees that can be paid, lets the parent choose several, and pays
 * their total in one payment, the same way FeeDetailsFragment pays one fee: a server in-process
 * check, then PaymentManager (gateway 1) or Razorpay Checkout (other gateways). Razorpay results
 * come from OptionsDetialActivity through handlePaymentSuccess / handlePaymentError.
 */
public class DueFeeListFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

    /**
     * One payable fee. feeAmount is the fee's own amount; payableAmount includes the convenience fee.
     */
    private static class DueFee {
        /**
         * The key for every lookup: compared with messageServerId, stored in selectedFeeIds and
         * sent to the server in payment requests.
         */
        String feeId;
        String title;
        String dueDate;
        String status;
        /**
         * Parsed with parseAmount, so a missing or unreadable value counts as 0.
         */
        double feeAmount;
        /**
         * Normally feeAmount plus the ConvienceFee column; loadDueFees replaces it for the fee
         * opened from the detail screen.
         */
        double payableAmount;
    }

    /**
     * Each action name is appended to the web_service_new base to form the URL and is also the tag
     * that onResponse matches, ignoring case.
     */
    private final String feesInProcessAction = "GetFeesInProcess";
    private final String generatePaymentAction = "GeneratePaymentRequestFromApp";
    private final String handleRazorPayAction = "HandleRazorPayResponse";
    private final String paymentStatusAction = "PostPaymentStatus";

    private LinearLayout feeContainer;
    private TextView emptyView, totalView, studentNameView;
    private Button payButton;
    /**
     * Cleared and refilled by every loadDueFees; its order is the order of the rows and of
     * payingFeeIds.
     */
    private final ArrayList<DueFee> dueFees = new ArrayList<>();
    /**
     * Ids of the chosen fees. Kept across reloads so a refresh does not drop the choice.
     */
    private final HashSet<String> selectedFeeIds = new HashSet<>();
    private String messageServerId, studentName, branchMasterId;
    private double feeAmount;
    private int studentId;
    private String databaseId;
    /**
     * Filled from the payment config row in loadDueFees; if no row is found they keep whatever
     * they held before.
     */
    private String merchantId, merchantKey, channelId, industryTypeId, website, theme;
    /**
     * 1 selects PaymentManager and any other value selects the server-generated Razorpay order;
     * payChosenFees needs only paymentActive for 2, but also a merchant id for the rest.
     */
    private int gatewayType;
    private boolean paymentActive;
    /**
     * Set by startPayment and reused by the server order, the checkout notes, the Razorpay report
     * and the status query of that attempt.
     */
    private String orderId;
    /**
     * The fee ids and total of the payment in progress, fixed when it starts so a change of the
     * list meanwhile does not alter what is marked paid.
     */
    private ArrayList<String> payingFeeIds = new ArrayList<>();
    /**
     * Taken from getSelectedTotal(true), so it includes the convenience fees; it is the amount
     * charged.
     */
    private double payingAmount;
    /**
     * Set by handlePaymentError and cleared by handlePaymentSuccess; handleRazorPayResult reads it.
     */
    private boolean paymentCancelled = false;

    /**
     * messageServerId is the fee opened on the detail screen, chosen from the start, with
     * feeAmount its payable amount; "-1" (the floating menu) chooses none. studentName and
     * branchMasterId may be null; they are then read from the database.
     */
    public static DueFeeListFragment newInstance(String messageServerId, double feeAmount, String studentName, String branchMasterId) {
        // The keys written here are read back in onCreate, so the values survive the fragment
        // being recreated from its arguments.
        Bundle args = new Bundle();
        args.putString("MessageServerID", messageServerId);
        args.putDouble("feeAmount", feeAmount);
        args.putString("StudentName", studentName);
        args.putString("BranchMasterId", branchMasterId);
        DueFeeListFragment fragment = new DueFeeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            messageServerId = getArguments().getString("MessageServerID");
            feeAmount = getArguments().getDouble("feeAmount", 0.0);
            studentName = getArguments().getString("StudentName");
            branchMasterId = getArguments().getString("BranchMasterId");
        }
        // The opened fee starts out chosen; if it is not among the payable fees, showDueFees drops
        // it through retainAll.
        if (messageServerId != null && !messageServerId.equals("-1")) {
            selectedFeeIds.add(messageServerId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_due_fee_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feeContainer = view.findViewById(R.id.due_fee_list_container);
        emptyView = view.findViewById(R.id.empty_view);
        totalView = view.findViewById(R.id.due_fee_total_textview);
        studentNameView = view.findViewById(R.id.due_fee_student_name_textview);
        payButton = view.findViewById(R.id.due_fee_pay_button);
        // The fragment itself is the click listener, and onClick routes on the view id.
        payButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.due_fees);
            }
        }
        // Read on every start, before onResume loads the list, so the list and the payment
        // requests follow the session's current student and database.
        UserSession userSession = UserSession.getInstance(activity);
        studentId = userSession.getStudentId();
        databaseId = userSession.getDatabaseId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the database each time the screen resumes; the choice survives
        // in selectedFeeIds.
        loadDueFees();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, acts as Back.
        activity.onBackPressed();
        return true;
    }

    @Override
    public void refresh() {
        // Any pending progress, such as the one shown for "Sync Now", is hidden before the list is
        // rebuilt.
        showProgress(false);
        loadDueFees();
    }

    @Override
    public void onClick(View view) {
        // Only the pay button is routed; other ids do nothing.
        switch (view.getId()) {
            case R.id.due_fee_pay_button:
                payChosenFees();
                break;
        }
    }

    /**
     * Reads the payable fees, the student's name and branch when they were not passed, and the
     * payment gateway settings, then rebuilds the rows.
     */
    private void loadDueFees() {
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        // Cleared first so that a reload does not add each fee a second time.
        dueFees.clear();

        Cursor cursor = dbHelper.getDueFees("" + studentId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DueFee dueFee = new DueFee();
                    dueFee.feeId = cursor.getString(cursor.getColumnIndex("FeeId"));
                    dueFee.title = cursor.getString(cursor.getColumnIndex("Fee_Title"));
                    dueFee.dueDate = cursor.getString(cursor.getColumnIndex("Fee_DueDate"));
                    dueFee.status = cursor.getString(cursor.getColumnIndex("Fee_Status"));
                    dueFee.feeAmount = parseAmount(cursor.getString(cursor.getColumnIndex("Fee_Amount")));
                    // For example, Fee_Amount "1500" and ConvienceFee "15" give feeAmount 1500 and
                    // payableAmount 1515.
                    dueFee.payableAmount = dueFee.feeAmount + parseAmount(cursor.getString(cursor.getColumnIndex("ConvienceFee")));
                    // The fee opened on the detail screen keeps the payable amount shown there.
                    if (dueFee.feeId != null && dueFee.feeId.equals(messageServerId) && feeAmount > 0) {
                        // This applies only when a positive feeAmount was passed in, so the "-1"
                        // entry with 0.0 changes nothing.
                        dueFee.payableAmount = feeAmount;
                    }
                    dueFees.add(dueFee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Looked up only while null, so a name found once is kept for later reloads.
        if (studentName == null) {
            Cursor nameCursor = dbHelper.getStudentName(studentId);
            if (nameCursor != null && nameCursor.moveToFirst()) {
                studentName = nameCursor.getString(nameCursor.getColumnIndex("StudentName"));
            }
            if (nameCursor != null) {
                nameCursor.close();
            }
        }

        if (branchMasterId == null) {
            Cursor studentCursor = dbHelper.getStudent(studentId + "");
            if (studentCursor != null && studentCursor.moveToFirst()) {
                branchMasterId = studentCursor.getString(studentCursor.getColumnIndex("Student_BranchID"));
            }
            if (studentCursor != null) {
                studentCursor.close();
            }
        }

        // The gateway settings are read again on every load.
        Cursor paymentConfig = dbHelper.getPaymentConfig(studentId + "");
        if (paymentConfig != null && paymentConfig.moveToFirst()) {
            merchantId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_Mid"));
            channelId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_CHANNELID"));
            industryTypeId = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_INDUSTRYTYPE_ID"));
            merchantKey = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_MerchantKey"));
            website = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_WEBSITE"));
            theme = paymentConfig.getString(paymentConfig.getColumnIndex("Payment_Theme"));
            gatewayType = paymentConfig.getInt(paymentConfig.getColumnIndex("GatewayType"));
            // Any value other than 1 leaves payment inactive, which payChosenFees rejects.
            paymentActive = paymentConfig.getInt(paymentConfig.getColumnIndex("PaymentActive")) == 1;
        }
        if (paymentConfig != null) {
            paymentConfig.close();
        }

        // The rows are drawn only after every cursor has been read and closed.
        showDueFees();
    }

    /**
     * One row per fee with a check box. A choice that no longer matches a listed fee is dropped.
     */
    private void showDueFees() {
        if (feeContainer == null) {
            // Before onViewCreated there are no views, so the data is loaded but not drawn; a
            // later load draws it.
            return;
        }
        studentNameView.setText(studentName != null ? studentName : "");
        // Old rows go first so a reload never shows a fee twice.
        feeContainer.removeAllViews();

        HashSet<String> listedIds = new HashSet<>();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // DecimalFormat uses only the last grouping interval of a pattern, so this pattern groups
        // by threes: 150000 shows as "150,000.00", using the device locale's separators.
        DecimalFormat formatter = new DecimalFormat("##,##,##,##0.00");

        for (final DueFee dueFee : dueFees) {
            listedIds.add(dueFee.feeId);
            View row = inflater.inflate(R.layout.list_item_due_fee, feeContainer, false);
            final CheckBox checkBox = row.findViewById(R.id.due_fee_checkbox);
            TextView titleView = row.findViewById(R.id.due_fee_title_textview);
            TextView dueDateView = row.findViewById(R.id.due_fee_due_date_textview);
            TextView amountView = row.findViewById(R.id.due_fee_amount_textview);

            titleView.setText(dueFee.title);
            String dueText = getString(R.string.fee_due_date) + ": " + (dueFee.dueDate != null ? dueFee.dueDate : "");
            // A status such as "Overdue" is appended in brackets; "Due" in any case shows no
            // status.
            if (dueFee.status != null && !dueFee.status.equalsIgnoreCase("Due")) {
                dueText += " (" + dueFee.status + ")";
            }
            dueDateView.setText(dueText);
            // The row shows the fee's own amount; the convenience fee appears only in the charged
            // total.
            amountView.setText(formatter.format(dueFee.feeAmount));

            // The check state is set before the listener is attached, so restoring it does not
            // call updateTotal once per row.
            checkBox.setChecked(selectedFeeIds.contains(dueFee.feeId));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedFeeIds.add(dueFee.feeId);
                    } else {
                        selectedFeeIds.remove(dueFee.feeId);
                    }
                    updateTotal();
                }
            });
            // A tap anywhere on the row toggles its check box.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling fires the check box listener, so a row tap updates selectedFeeIds
                    // and the total just like a tap on the box.
                    checkBox.toggle();
                }
            });
            feeContainer.addView(row);
        }
        // Drops chosen ids that are no longer listed. For example, a choice of {12, 99} with fees
        // 12 and 15 listed becomes {12}.
        selectedFeeIds.retainAll(listedIds);

        if (dueFees.isEmpty()) {
            feeContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            feeContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // Called once after pruning, so both the total and the button state reflect only the
        // listed fees.
        updateTotal();
    }

    /**
     * Sums the chosen fees in dueFees: true adds payableAmount, false adds feeAmount. With 1000
     * (+10) and 500 (+5) chosen, this gives 1515 or 1500.
     */
    private double getSelectedTotal(boolean withConvenienceFee) {
        double total = 0;
        for (DueFee dueFee : dueFees) {
            if (selectedFeeIds.contains(dueFee.feeId)) {
                total += withConvenienceFee ? dueFee.payableAmount : dueFee.feeAmount;
            }
        }
        return total;
    }

    private void updateTotal() {
        double total = getSelectedTotal(true);
        DecimalFormat formatter = new DecimalFormat("##,##,##,##0.00");
        // The label shows the total without the convenience fees, while the button is enabled from
        // the total with them; with nothing chosen both are 0 and the button is off.
        totalView.setText(formatter.format(getSelectedTotal(false)) + " (+convenience fee)");
        payButton.setEnabled(total > 0);
    }

    /**
     * For example, " 250.5 " gives 250.5, while null, blank or "abc" give 0.
     */
    private static double parseAmount(String amount) {
        if (amount == null || amount.trim().length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The checks of FeeDetailsFragment's Pay Now, for the chosen fees: an amount above 0, an
     * active child, a network, and a usable gateway. Then the server is asked whether the fees can
     * be paid now.
     */
    private void payChosenFees() {
        double total = getSelectedTotal(true);
        // This repeats the zero check that the disabled button already makes and reports it to the
        // user instead.
        if (total <= 0) {
            AppUtils.showMessage(activity, getString(R.string.error_select_fee));
            return;
        }

        DatabaseHelper databaseHelper = new DatabaseHelper(activity);
        Cursor cursor = databaseHelper.getStudent(studentId + "");
        // A missing student row ends the attempt without any message.
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        String name = cursor.getString(cursor.getColumnIndex("Student_FirstName"));
        // An isActive of 0 blocks payment and names the child in the message.
        boolean isActive = cursor.getInt(cursor.getColumnIndex("isActive")) == 1;
        cursor.close();

        if (!isActive) {
            AppUtils.showMessage(activity, getString(R.string.child_deactive_msg, name));
            return;
        }
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showMessage(activity, getString(R.string.error_no_internet));
            return;
        }
        if (gatewayType == 2) {
            if (!paymentActive) {
                AppUtils.showMessage(activity, getString(R.string.payment_gatway_error));
                return;
            }
        } else {
            // For gateways other than 2, a missing or blank merchant id stops payment just like an
            // inactive payment setting.
            if (merchantId == null || merchantId.trim().length() < 1 || !paymentActive) {
                AppUtils.showMessage(activity, getString(R.string.payment_gatway_error));
                return;
            }
        }

        // A fresh list in dueFees order, so ids from an earlier attempt are never carried over.
        payingFeeIds = new ArrayList<>();
        for (DueFee dueFee : dueFees) {
            if (selectedFeeIds.contains(dueFee.feeId)) {
                payingFeeIds.add(dueFee.feeId);
            }
        }
        payingAmount = total;

        // Cancelling the dialog sends nothing, although the snapshot has already been taken; the
        // next Pay replaces it.
        AppUtils.showConfirmDialog(activity, "Ok", "Cancel", "Proceed to payment?", new DialogCallback() {
            @Override
            public void onConfirm() {
                checkFeesInProcess();
            }
        });
    }

    /**
     * Fee ids joined with commas, e.g. "12,15".
     */
    private String getPayingFeeIds() {
        // An empty payingFeeIds gives "".
        StringBuilder ids = new StringBuilder();
        for (String feeId : payingFeeIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(feeId);
        }
        return ids.toString();
    }

    /**
     * Amount with a '.' and two decimals, e.g. "1500.00", as the gateway and server take it.
     */
    private String getPayingAmountText() {
        // Locale.US keeps '.' even where the device uses ','; 1515.5 becomes "1515.50".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(payingAmount);
    }

    /**
     * Asks the server whether the chosen fees can be paid now, with each fee's id and amount.
     */
    private void checkFeesInProcess() {
        showProgress(true);
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        // Formatted like getPayingAmountText but from each fee's own amount, without the
        // convenience fee.
        DecimalFormat amountFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        try {
            obj.put("FeesIDs", getPayingFeeIds());
            obj.put("DatabaseID", databaseId);
            obj.put("AppVersion", getString(R.string.appversion));
            for (DueFee dueFee : dueFees) {
                // Fees are taken from dueFees that are in the snapshot; if a reload has dropped
                // one, it is still in FeesIDs but missing from FeesAmount.
                if (payingFeeIds.contains(dueFee.feeId)) {
                    JSONObject feesObj = new JSONObject();
                    feesObj.put("Amount", amountFormat.format(dueFee.feeAmount));
                    feesObj.put("ID", dueFee.feeId);
                    array.put(feesObj);
                }
            }
            // The body looks like
            // {"FeesIDs":"12,15","DatabaseID":…,"AppVersion":…,"FeesAmount":[{"Amount":"1000.00","ID":"12"},…]}.
            obj.put("FeesAmount", array);

            new WebServiceTask(activity, getString(R.string.web_service_new) + feesInProcessAction,
                    1, feesInProcessAction, obj.toString(), this);
        } catch (JSONException e) {
            // On a JSON error no request is sent, so progress must be hidden here.
            showProgress(false);
            e.printStackTrace();
        }
    }

    @Override
    public <T> void onResponse(T result, String action, Bundle info) {
        // Progress is hidden for every reply before routing on the action name.
        showProgress(false);
        if (action.equalsIgnoreCase(feesInProcessAction)) {
            if (result == null) {
                return;
            }
            try {
                JSONObject jData = new JSONObject(result.toString());
                // getInt throws when ResponseCode is absent; the catch below then ends the flow
                // with no message, and progress is already hidden.
                int statusCode = jData.getInt("ResponseCode");
                String msg = jData.optString("Message");
                // ResponseCode 0 pays at once, -1 offers a sync instead of paying, and any other
                // code lets the user pay after reading the message, which may hold HTML.
                if (statusCode == 0) {
                    startPayment();
                } else if (statusCode == -1) {
                    // Html.fromHtml turns the server's HTML message into plain text for the
                    // dialog.
                    AppUtils.showConfirmDialog(activity, "Sync Now", "Cancel", Html.fromHtml(msg).toString(), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The host calls refresh after the sync, which hides the progress.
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
        } else if (action.equalsIgnoreCase(generatePaymentAction)) {
            // Any successful reply opens checkout. A failed call goes to onError instead.
            openRazorpayCheckout();
        } else if (action.equalsIgnoreCase(handleRazorPayAction)) {
            if (result != null) {
                // A null reply is skipped, so the payment is not saved and no message is shown.
                handleRazorPayResult(result.toString());
            }
        } else if (action.equalsIgnoreCase(paymentStatusAction)) {
            // The reply is passed on as it is; handlePaymentStatus checks for null itself.
            handlePaymentStatus(result);
        }
    }

    @Override
    public void onError(VolleyError error) {
        try {
            showProgress(false);
            // Every failed request in this class ends here, whichever step it belonged to, with
            // the same toast.
            AppUtils.showToast(activity, "Error while connecting to server, please try again");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("onVolleyError ", "error " + error);
    }

    private void startPayment() {
        // A new order id for every attempt: studentId, "-", local time as yyyyMMddHHmmss, "_",
        // databaseId.
        orderId = generateOrderId();
        // Both branches read the orderId just set.
        if (gatewayType == 1) {
            startGatewayPayment();
        } else {
            requestPaymentFromServer();
        }
    }

    private String generateOrderId() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The result is studentId, "-", 14 digits of local time, "_" and databaseId, so two
        // attempts in the same second get the same id.
        return studentId + "-" + format.format(new Date()) + "_" + databaseId;
    }

    private void requestPaymentFromServer() {
        showProgress(true);
        String payload = buildPaymentJson().toString();
        // Checkout is preloaded while the server prepares the order; the reply then reaches
        // openRazorpayCheckout through onResponse.
        Checkout.preload(activity.getApplicationContext());
        new WebServiceTask(activity, getString(R.string.web_service_new) + generatePaymentAction,
                1, generatePaymentAction, payload, this);
    }

    /**
     * Parameters for the PaymentManager order, as FeeDetailsFragment builds them, with the chosen
     * fees' ids and their total.
     */
    private Map<String, String> buildPaymentParams() {
        Map<String, String> params = new HashMap<>();
        params.put("REQUEST_TYPE", "DEFAULT");
        params.put("ORDER_ID", orderId);
        params.put("MID", merchantId);
        params.put("MerchantKey", merchantKey);
        params.put("FEES_ID", getPayingFeeIds());
        params.put("CUST_ID", studentId + "");
        params.put("CHANNEL_ID", channelId);
        params.put("INDUSTRY_TYPE_ID", industryTypeId);
        params.put("WEBSITE", website);
        // TXN_AMOUNT is the snapshot total, convenience fees included, in the '.'-decimal form.
        params.put("TXN_AMOUNT", getPayingAmountText());
        // EMAIL and MOBILE_NO are sent empty; only the Razorpay path prefills contact details.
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
     * The same keys as buildPaymentParams plus GatewayType "2".
     */
    private JSONObject buildPaymentJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every entry is copied as a string; if put throws, the object is returned with the
            // entries copied so far.
            for (Map.Entry<String, String> param : buildPaymentParams().entrySet()) {
                jsonObject.put(param.getKey(), param.getValue());
            }
            jsonObject.put("GatewayType", "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void startGatewayPayment() {
        // The order carries the same parameters that buildPaymentJson sends on the other path.
        final PaymentOrder paymentOrder = new PaymentOrder(buildPaymentParams());

        final PaymentManager paymentManager = PaymentManager.getInstance();
        paymentManager.initialize(paymentOrder,
                new PaymentRequestConfig(getString(R.string.payment_request_new), getString(R.string.payment_response_new)), null);

        paymentManager.open(activity, true, true,
                new PaymentCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The gateway's result bundle supplies the receipt fields; IsCancel and
                        // IsDeclined are read as booleans and default to false if absent.
                        savePayment(bundle.getString("ReceiptURL"), bundle.getString("ORDERID"), bundle.getString("TXNID"),
                                bundle.getString("ID"), bundle.getString("Content"), bundle.getString("CollectedBy"),
                                bundle.getString("LeafUpdatedDate"), bundle.getBoolean("IsCancel"), bundle.getBoolean("IsDeclined"));
                    }

                    @Override
                    public void onFailure(String s, Bundle bundle) {
                        // A failure only shows a message: nothing is stored and the order status
                        // is not queried.
                        AppUtils.showMessage(activity, "Payment Transaction Failed " + s);
                        Log.e("LOG", "Payment Transaction Failed " + s);
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling still asks the server for the state of orderId.
                        postPaymentStatus();
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onClientAuthFailed(String s) {
                        // Client authentication failure is shown as the gateway not yet being set
                        // up for the institution.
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

    private void openRazorpayCheckout() {
        String name = null;
        String imageUrl = null;
        String email = null;
        String phoneNumber = null;
        DatabaseHelper helper = new DatabaseHelper(activity);
        // The branch name and logo label the checkout, and the student's email and mobile prefill
        // it; if no row is found, all four stay null.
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
        // merchantKey serves as the Razorpay key id and is also sent with the report in
        // sendRazorPayResponse.
        checkout.setKeyID(merchantKey);
        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", "");
            options.put("image", imageUrl);
            options.put("currency", "INR");
            // Razorpay takes the amount in currency subunits, so a total of 1500.50 becomes 150050.
            options.put("amount", Math.round(payingAmount * 100));
            JSONObject themeObj = new JSONObject();
            themeObj.put("color", "#5398FF");
            JSONObject notes = new JSONObject();
            // The notes link the checkout payment to orderId.
            notes.put("OrderID", orderId);
            JSONObject prefill = new JSONObject();
            prefill.put("email", email);
            prefill.put("contact", phoneNumber);
            options.put("prefill", prefill);
            options.put("theme", themeObj);
            options.put("notes", notes);

            // The result does not return here; OptionsDetialActivity forwards it to
            // handlePaymentSuccess or handlePaymentError.
            checkout.open(activity, options);
        } catch (Exception e) {
            AppUtils.showToast(activity, "Error in payment: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Razorpay success, forwarded by OptionsDetialActivity. The server is told the payment id and
     * answers with the receipt.
     */
    public void handlePaymentSuccess(String razorPayId) {
        // The flag is cleared first, so a cancel in an earlier attempt does not block this
        // success.
        paymentCancelled = false;
        sendRazorPayResponse(razorPayId);
    }

    /**
     * Razorpay failure, forwarded by OptionsDetialActivity. Code 0 is a cancel by the user. The
     * failure is still reported to the server with an empty Razorpay id.
     */
    public void handlePaymentError(int code, String errorResponse) {
        // Set before the report is sent, so handleRazorPayResult drops the reply to it.
        paymentCancelled = true;
        String error = errorResponse;
        if (code == 0) {
            // Code 0 replaces the library's text with a fixed message; other codes show
            // errorResponse as it is.
            error = "Payment cancelled by user";
        }
        AppUtils.showMessage(activity, error);
        sendRazorPayResponse("");
    }

    private void sendRazorPayResponse(String razorPayId) {
        try {
            showProgress(true);
            JSONObject feeDetails = new JSONObject();
            // Empty on the error path, so the server gets the order id with no payment id.
            feeDetails.put("RazorPayID", razorPayId);
            feeDetails.put("ORDER_ID", orderId);
            feeDetails.put("MerchantKey", merchantKey);
            feeDetails.put("AppVersion", getString(R.string.appversion));

            new WebServiceTask(activity, getString(R.string.web_service_new) + handleRazorPayAction,
                    1, handleRazorPayAction, feeDetails.toString(), this);
        } catch (Exception e) {
            // If building the body fails, nothing is sent and the progress shown above is hidden.
            showProgress(false);
            e.printStackTrace();
        }
    }

    /**
     * Reply {ResponseCode:1, Data{ReceiptURL, ORDERID, TXNID, ID, Content, CollectedBy,
     * LeafUpdatedDate, IsCancel, IsDeclined}}. The reply to a failed or cancelled checkout is
     * dropped and never marks a fee paid.
     */
    private void handleRazorPayResult(String result) {
        try {
            // The flag is checked before parsing, so a cancelled attempt never reaches
            // savePayment.
            if (paymentCancelled) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // Any ResponseCode other than 1 is ignored with no message; a missing field throws
            // into the catch below.
            if (jsonObject.getInt("ResponseCode") == 1) {
                JSONObject data = jsonObject.getJSONObject("Data");
                savePayment(data.getString("ReceiptURL"), data.getString("ORDERID"), data.getString("TXNID"),
                        data.getString("ID"), data.getString("Content"), data.getString("CollectedBy"),
                        data.getString("LeafUpdatedDate"), data.getString("IsCancel").equalsIgnoreCase("true"),
                        data.getBoolean("IsDeclined"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every paid fee paid and stores the receipt, then confirms and reopens the fee list.
     */
    private void savePayment(String receiptURL, String paidOrderId, String transactionId, String receiptId, String content,
                             String collectedBy, String lastUpdateDate, boolean isCancel, boolean isDeclined) {
        DatabaseHelper helper = new DatabaseHelper(activity);
        // Strips T, dashes and colons, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyyMMddHHmmss".
        if (lastUpdateDate != null) {
            // For example, "2019-03-04T10:20:30" would become "20190304102030".
            lastUpdateDate = lastUpdateDate.replace("T", "").replaceAll("-", "").replaceAll(":", "");
        }
        // Each fee in the snapshot gets status "Paid" with the same receipt URL, order id and
        // transaction id; removing it from the choice keeps it from being preselected after a
        // reload.
        for (String feeId : payingFeeIds) {
            helper.updateFeePaid(feeId, "Paid", receiptURL, lastUpdateDate, studentId, "0.0", paidOrderId, transactionId);
            selectedFeeIds.remove(feeId);
        }
        // One receipt is stored for the whole payment, however many fees it covered.
        helper.saveReceipt(studentId + "", databaseId, receiptId, isCancel, content, receiptURL, collectedBy, lastUpdateDate, isDeclined);

        // OK finishes this screen and opens the fee list.
        AppUtils.showAlertDialog(activity, "Fee Payment Successful.\nTXN ID: " + transactionId, new DialogCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity, OptionsDetialActivity.class);
                intent.putExtra("OptionType", "Fee");
                // This screen is finished before the fee list opens, so Back from the list does
                // not return here.
                activity.finish();
                startActivity(intent);
            }
        });
    }

    private void postPaymentStatus() {
        showProgress(true);
        JSONObject object = new JSONObject();
        try {
            // The query is keyed by orderId and the merchant id, so it reports on the attempt just
            // cancelled.
            object.put("ORDERID", orderId);
            object.put("MID", merchantId);
            object.put("DatabaseID", databaseId);
            object.put("AppVersion", getString(R.string.appversion));
            new WebServiceTask(activity, getString(R.string.web_service_new) + paymentStatusAction,
                    1, paymentStatusAction, object.toString(), this);
        } catch (JSONException e) {
            // On a JSON error no query is sent and the progress is hidden again.
            showProgress(false);
            e.printStackTrace();
        }
    }

    /**
     * The order's state after a cancelled PaymentManager payment: the message is shown, the fee
     * rows and receipt the server returns are stored, and the list is reloaded.
     */
    private <T> void handlePaymentStatus(T result) {
        if (result == null) {
            return;
        }
        try {
            // Gson maps the reply onto FeeStatusResponse; a ResponseCode other than 1, or a null
            // result, leaves everything unchanged with no message.
            FeeStatusResponse response = new Gson().fromJson(result.toString(), FeeStatusResponse.class);
            if (response != null && response.getResponseCode() == 1) {
                String dialogText = "Fee Payment ";
                // RESPCODE "01" reads as success; any other code shows the gateway's RESPMSG.
                if ("01".equalsIgnoreCase(response.getRESPCODE())) {
                    dialogText += "Successful.";
                } else {
                    dialogText += response.getRESPMSG();
                }
                AppUtils.showMessage(activity, dialogText);
                DatabaseHelper dbHelper = new DatabaseHelper(activity);
                if (response.getData() != null) {
                    // Each returned fee row is copied field by field into FeeManagement and
                    // inserted, so the local fee data matches the server's view of the order.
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
                        // The fee amount is stored as text by string concatenation.
                        feeManagement.setActivity_FeeAmount(data.getActivityFeeAmount() + "");
                        feeManagement.setPaidStatus(data.getPaidStatus());
                        feeManagement.setBranch_Id(data.getBranchId());
                        feeManagement.setConvienceFee(data.getConvienceFee());
                        feeManagement.setTxnId(data.getTxnId());
                        feeManagement.setORDERID(data.getORDERID());
                        feeManagement.setPDFPath(data.getPDFPath());
                        // The boolean is stored as the text "true" or "false".
                        feeManagement.setPaymentActive(String.valueOf(data.isPaymentActive()));
                        feeManagement.setFeeType(data.getFeeType());
                        dbHelper.insertFeeManagement(feeManagement);
                    }
                }
                ReceiptData receiptData = response.getReceiptData();
                if (receiptData != null) {
                    // The receipt ID is stored as text, together with its cancel and declined
                    // flags.
                    dbHelper.saveReceipt(studentId + "", databaseId, receiptData.getID() + "", receiptData.isIsCancel(), receiptData.getContent(),
                            receiptData.getReceiptURL(), receiptData.getCollectedBy(), receiptData.getLeafUpdatedDate(), receiptData.isDeclined());
                }
                // Reloading redraws the list from the updated rows, so fees now marked paid drop
                // out if getDueFees no longer returns them.
                loadDueFees();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
