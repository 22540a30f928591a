/*
 * Bundles a store's fuel section: the list of fuel products with their prices, the list of fueling
 * points with their pump states, and a status string. Both lists are stored and returned by
 * reference, and either stays null if never set, so callers must check before iterating.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;
import java.util.List;

import o.JsonField;

public class FuelService implements Serializable{

	@JsonField(read = "fuelProducts")
	private List<FuelProductsItem> fuelProducts;

	@JsonField(read = "fuelingPoints")
	private List<FuelingPointsItem> fuelingPoints;

	@JsonField(read = "status")
	private String status;

	public void setFuelProducts(List<FuelProductsItem> fuelProducts) {
		this.fuelProducts = fuelProducts;
	}

	public List<FuelProductsItem> getFuelProducts() {
		return fuelProducts;
	}

	public void setFuelingPoints(List<FuelingPointsItem> fuelingPoints) {
		this.fuelingPoints = fuelingPoints;
	}

	public List<FuelingPointsItem> getFuelingPoints() {
		return fuelingPoints;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return
				"FuelService{" +
						"fuelProducts=" + fuelProducts +
						", fuelingPoints=" + fuelingPoints +
						", status='" + status + '\'' +
						"}";
	}
}
