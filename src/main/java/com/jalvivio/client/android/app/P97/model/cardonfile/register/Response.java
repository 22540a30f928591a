/*
 * Carries the user payment source id for a registered card; as a primitive int it reads 0 until
 * set, so an absent value cannot be told apart from an id of zero.
 */
package com.jalvivio.client.android.app.P97.model.cardonfile.register;

import o.getMinQuantity;

public class Response{
	@getMinQuantity(read = "userPaymentSourceId")
	private int userPaymentSourceId;

	public void setUserPaymentSourceId(int userPaymentSourceId){
		this.userPaymentSourceId = userPaymentSourceId;
	}

	public int getUserPaymentSourceId(){
		return userPaymentSourceId;
	}
}
