/*
 * Gson maps one payment reminder: fee name, amount, due date, audience, author, notes, and active
 * and soft-delete flags. The getters only read these back. Its repeat dates arrive as separate
 * PaymentReminderDate rows that carry the same payment id.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a payment reminder; shaped like TestReminder.
 */
public class PaymentReminder {

    /**
     * PaymentReminderDate.getPaymentId() matches this value, so one reminder can own several date
     * rows.
     */
    @SerializedName("Payment_ID")
    @Expose
    private int paymentId;
    @SerializedName("Payment_FeesName")
    @Expose
    private String paymentName;
    /**
     * The amount and due date are text; nothing here parses them, and a missing key gives null.
     */
    @SerializedName("Payment_Amount")
    @Expose
    private String paymentAmount;
    @SerializedName("Payment_DueDate")
    @Expose
    private String paymentDueDate;
    /**
     * An int, while groupID below is text, so the two need converting before any comparison.
     */
    @SerializedName("Payment_SentTo")
    @Expose
    private int paymentSentTo;
    @SerializedName("Payment_CreatedOn")
    @Expose
    private String paymentCreatedOn;
    @SerializedName("Payment_CreatedBy")
    @Expose
    private int paymentCreatedBy;
    @SerializedName("GroupMasterID")
    @Expose
    private String groupID;
    @SerializedName("Emp_Name")
    @Expose
    private String empName;
    /**
     * Active and soft-delete are separate flags that are not tied together here, and both default
     * to false when absent.
     */
    @SerializedName("Payment_IsActive")
    @Expose
    private boolean active;
    @SerializedName("Payment_IsSoftDelete")
    @Expose
    private boolean softDelete;
    /**
     * Free text; null when the server sends no notes.
     */
    @SerializedName("Payment_Notes")
    @Expose
    private String paymentNotes;

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }

    public int getPaymentSentTo() {
        return paymentSentTo;
    }

    public String getPaymentCreatedOn() {
        return paymentCreatedOn;
    }

    public int getPaymentCreatedBy() {
        return paymentCreatedBy;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getEmpName() {
        return empName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSoftDelete() {
        return softDelete;
    }

    public String getPaymentNotes() {
        return paymentNotes;
    }

}
