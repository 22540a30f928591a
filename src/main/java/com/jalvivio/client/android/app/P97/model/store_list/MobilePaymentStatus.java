/*
 * Holds five independent boolean switches for a store's mobile payments: whether payments are
 * offline, and whether order-ahead, scanning, inside payment and outside payment are allowed. Each
 * setter writes one flag and each getter reads it; nothing here combines them, so paymentsOffline
 * being true does not clear the allow flags.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;

import o.JsonField;

public class MobilePaymentStatus implements Serializable{

	/**
	 * Primitive booleans default to false, so every flag in a freshly built instance reads as not
	 * allowed and not offline until a setter runs.
	 */
	@JsonField(read = "paymentsOffline")
	private boolean paymentsOffline;

	@JsonField(read = "allowOrderAhead")
	private boolean allowOrderAhead;

	@JsonField(read = "allowScan")
	private boolean allowScan;

	@JsonField(read = "allowInsidePayment")
	private boolean allowInsidePayment;

	@JsonField(read = "allowOutsidePayment")
	private boolean allowOutsidePayment;

	public void setPaymentsOffline(boolean paymentsOffline) {
		this.paymentsOffline = paymentsOffline;
	}

	public boolean isPaymentsOffline() {
		return paymentsOffline;
	}

	public void setAllowOrderAhead(boolean allowOrderAhead) {
		this.allowOrderAhead = allowOrderAhead;
	}

	public boolean isAllowOrderAhead() {
		return allowOrderAhead;
	}

	public void setAllowScan(boolean allowScan) {
		this.allowScan = allowScan;
	}

	public boolean isAllowScan() {
		return allowScan;
	}

	public void setAllowInsidePayment(boolean allowInsidePayment) {
		this.allowInsidePayment = allowInsidePayment;
	}

	public boolean isAllowInsidePayment() {
		return allowInsidePayment;
	}

	public void setAllowOutsidePayment(boolean allowOutsidePayment) {
		this.allowOutsidePayment = allowOutsidePayment;
	}

	public boolean isAllowOutsidePayment() {
		return allowOutsidePayment;
	}

	@Override
	public String toString() {
		return
				"MobilePaymentStatus{" +
						"paymentsOffline=" + paymentsOffline +
						", allowOrderAhead=" + allowOrderAhead +
						", allowScan=" + allowScan +
						", allowInsidePayment=" + allowInsidePayment +
						", allowOutsidePayment=" + allowOutsidePayment +
						"}";
	}
}
