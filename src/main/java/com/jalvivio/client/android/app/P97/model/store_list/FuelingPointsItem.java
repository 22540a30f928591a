/*
 * Describes one fueling point by pump number, service level and pump status, with plain accessors
 * and a toString for logging.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;

import o.JsonField;

public class FuelingPointsItem implements Serializable{

	/**
	 * A boxed Integer rather than an int, so an unset pump number stays null, and unboxing it into
	 * an int throws NullPointerException; toString prints it as null.
	 */
	@JsonField(read = "pumpNumber")
	private Integer pumpNumber;

	@JsonField(read = "serviceLevel")
	private String serviceLevel;

	@JsonField(read = "pumpStatus")
	private String pumpStatus;

	public void setPumpNumber(Integer pumpNumber) {
		this.pumpNumber = pumpNumber;
	}

	public Integer getPumpNumber() {
		return pumpNumber;
	}

	public void setServiceLevel(String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public void setPumpStatus(String pumpStatus) {
		this.pumpStatus = pumpStatus;
	}

	public String getPumpStatus() {
		return pumpStatus;
	}

	@Override
	public String toString() {
		return
				"FuelingPointsItem{" +
						"pumpNumber=" + pumpNumber +
						", serviceLevel='" + serviceLevel + '\'' +
						", pumpStatus='" + pumpStatus + '\'' +
						"}";
	}
}
