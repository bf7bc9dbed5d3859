/*
 * Wraps a payment-reminder sync payload for Gson as three lists: sync details, reminders and
 * reminder dates.
 */
package com.valtaren.model.sync;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaymentReminderResponse {

	@SerializedName("SyncDetail")
	@Expose
	private ArrayList<SyncDate> syncDetail;

	/**
	 * These JSON keys start with a lower-case letter and differ from the field names, and Gson
	 * matches only the annotated key. Both lists have no initializer, so each stays null when its
	 * key is missing.
	 */
	@SerializedName("paymentReminderDetail")
	@Expose
	private ArrayList<PaymentReminder> paymentReminder;

	@SerializedName("paymentReminderDateDetail")
	@Expose
	private ArrayList<PaymentReminderDate> paymentReminderDate;

	public ArrayList<SyncDate> getSyncDetail() {
		return syncDetail;
	}

	public void setSyncDetail(ArrayList<SyncDate> syncDetail) {
		this.syncDetail = syncDetail;
	}

	public ArrayList<PaymentReminder> getPaymentReminder() {
		return paymentReminder;
	}

	public void setPaymentReminder(ArrayList<PaymentReminder> paymentReminder) {
		this.paymentReminder = paymentReminder;
	}

	public ArrayList<PaymentReminderDate> getPaymentReminderDate() {
		return paymentReminderDate;
	}

	public void setPaymentReminderDate(ArrayList<PaymentReminderDate> paymentReminderDate) {
		this.paymentReminderDate = paymentReminderDate;
	}
}
