/*
 * Groups a store's car-wash item list with a status string, and toString appends the list's own
 * string form, which in turn uses each item's toString.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;
import java.util.List;

import o.JsonField;

public class CarWashService implements Serializable{

	@JsonField(read = "carWashItems")
	private List<CarWashItemsItem> carWashItems;

	@JsonField(read = "status")
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show
	 * through getCarWashItems.
	 */
	public void setCarWashItems(List<CarWashItemsItem> carWashItems) {
		this.carWashItems = carWashItems;
	}

	public List<CarWashItemsItem> getCarWashItems() {
		return carWashItems;
	}

	@Override
	public String toString() {
		return
				"CarWashService{" +
						"status='" + status + '\'' +
						", carWashItems=" + carWashItems +
						"}";
	}
}
