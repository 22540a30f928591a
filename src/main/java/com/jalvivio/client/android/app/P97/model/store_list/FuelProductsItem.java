/*
 * Describes one fuel product sold at a store: naming and code strings, grade and octane, a unit of
 * measure, a currency code, and two numeric prices (credit and cash) plus a preformatted credit
 * price. Its setters overwrite and its getters return fields unchanged, and toString lists all
 * eleven values.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;

import o.JsonField;

public class FuelProductsItem implements Serializable{

	@JsonField(read = "uom")
	private String uom;

	@JsonField(read = "productCode")
	private String productCode;

	@JsonField(read = "gradeType")
	private String gradeType;

	@JsonField(read = "name")
	private String name;

	/**
	 * A primitive double, so a missing price reads as 0.0 and cannot be told apart from a real
	 * zero price; nothing here ties it to formattedCreditPrice, so the two can disagree.
	 */
	@JsonField(read = "creditPrice")
	private double creditPrice;

	@JsonField(read = "formattedCreditPrice")
	private String formattedCreditPrice;

	@JsonField(read = "standardProductCode")
	private String standardProductCode;

	/**
	 * An int, so a product whose rating was never set holds 0.
	 */
	@JsonField(read = "octaneRating")
	private int octaneRating;

	/**
	 * Kept separate from creditPrice and has no formatted counterpart in this class; no method
	 * compares or converts between the two prices or applies currencyCode.
	 */
	@JsonField(read = "cashPrice")
	private double cashPrice;

	@JsonField(read = "currencyCode")
	private String currencyCode;

	/**
	 * Stored as given; nothing here checks that it is unique across a store's products.
	 */
	@JsonField(read = "key")
	private String key;

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getUom() {
		return uom;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setGradeType(String gradeType) {
		this.gradeType = gradeType;
	}

	public String getGradeType() {
		return gradeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCreditPrice(double creditPrice) {
		this.creditPrice = creditPrice;
	}

	public double getCreditPrice() {
		return creditPrice;
	}

	public void setFormattedCreditPrice(String formattedCreditPrice) {
		this.formattedCreditPrice = formattedCreditPrice;
	}

	public String getFormattedCreditPrice() {
		return formattedCreditPrice;
	}

	public void setStandardProductCode(String standardProductCode) {
		this.standardProductCode = standardProductCode;
	}

	public String getStandardProductCode() {
		return standardProductCode;
	}

	public void setOctaneRating(int octaneRating) {
		this.octaneRating = octaneRating;
	}

	public int getOctaneRating() {
		return octaneRating;
	}

	public void setCashPrice(double cashPrice) {
		this.cashPrice = cashPrice;
	}

	public double getCashPrice() {
		return cashPrice;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return
				"FuelProductsItem{" +
						"uom='" + uom + '\'' +
						", productCode='" + productCode + '\'' +
						", gradeType='" + gradeType + '\'' +
						", name='" + name + '\'' +
						", creditPrice=" + creditPrice +
						", formattedCreditPrice='" + formattedCreditPrice + '\'' +
						", standardProductCode='" + standardProductCode + '\'' +
						", octaneRating=" + octaneRating +
						", cashPrice=" + cashPrice +
						", currencyCode='" + currencyCode + '\'' +
						", key='" + key + '\'' +
						"}";
	}
}
