/*
 * Holds one car-wash product entry for a store: a numeric unit price beside a preformatted price
 * string, a unit of measure, a description and a standard product code. Each accessor stores or
 * returns its field with no checks, and toString joins all five values for logging.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;

import o.JsonField;

public class CarWashItemsItem implements Serializable{

	/**
	 * A primitive double, so an instance whose price was never set reports 0.0 rather than null,
	 * and nothing here keeps it in step with formattedPrice.
	 */
	@JsonField(read = "unitPrice")
	private double unitPrice;

	@JsonField(read = "uom")
	private String uom;

	@JsonField(read = "formattedPrice")
	private String formattedPrice;

	@JsonField(read = "description")
	private String description;

	@JsonField(read = "standardProductCode")
	private String standardProductCode;

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}

	public String getUom() {
		return uom;
	}

	public void setFormattedPrice(String formattedPrice) {
		this.formattedPrice = formattedPrice;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setStandardProductCode(String standardProductCode) {
		this.standardProductCode = standardProductCode;
	}

	public String getStandardProductCode() {
		return standardProductCode;
	}

	@Override
	public String toString() {
		return
				"CarWashItemsItem{" +
						"unitPrice=" + unitPrice +
						", uom='" + uom + '\'' +
						", formattedPrice='" + formattedPrice + '\'' +
						", description='" + description + '\'' +
						", standardProductCode='" + standardProductCode + '\'' +
						"}";
	}
}
