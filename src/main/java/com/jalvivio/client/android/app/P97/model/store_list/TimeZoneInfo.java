/*
 * Carries a store's time-zone names as plain strings (standard, daylight and abbreviated), plus a
 * flag for whether daylight time applies. It only stores them; no method converts times or builds
 * a java.util.TimeZone from these names.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;

import o.JsonField;

public class TimeZoneInfo implements Serializable{

	@JsonField(read = "standardName")
	private String standardName;

	/**
	 * Defaults to false when unset, and nothing here clears or checks daylightName when this flag
	 * is false, so both can be set at once.
	 */
	@JsonField(read = "supportsDaylight")
	private boolean supportsDaylight;

	@JsonField(read = "daylightName")
	private String daylightName;

	@JsonField(read = "abbreviatedName")
	private String abbreviatedName;

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setSupportsDaylight(boolean supportsDaylight) {
		this.supportsDaylight = supportsDaylight;
	}

	public boolean isSupportsDaylight() {
		return supportsDaylight;
	}

	public void setDaylightName(String daylightName) {
		this.daylightName = daylightName;
	}

	public String getDaylightName() {
		return daylightName;
	}

	public void setAbbreviatedName(String abbreviatedName) {
		this.abbreviatedName = abbreviatedName;
	}

	public String getAbbreviatedName() {
		return abbreviatedName;
	}

	@Override
	public String toString() {
		return
				"TimeZoneInfo{" +
						"standardName='" + standardName + '\'' +
						", supportsDaylight=" + supportsDaylight +
						", daylightName='" + daylightName + '\'' +
						", abbreviatedName='" + abbreviatedName + '\'' +
						"}";
	}
}
