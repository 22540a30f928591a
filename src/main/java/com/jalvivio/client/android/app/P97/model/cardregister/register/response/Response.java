/*
 * Holds a card registration reply made of a result flag and the user payment source id. Both
 * fields are primitives, so they read false and 0 until set and can never be null.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.register.response;

import o.getMinQuantity;

public class Response{
	@getMinQuantity(read = "result")
	private boolean result;
	@getMinQuantity(read = "userPaymentSourceId")
	private int userPaymentSourceId;

	public void setResult(boolean result) {
		this.result = result;
	}

	public boolean isResult() {
		return result;
	}

	public void setUserPaymentSourceId(int userPaymentSourceId){
		this.userPaymentSourceId = userPaymentSourceId;
	}

	public int getUserPaymentSourceId(){
		return userPaymentSourceId;
	}

	@Override
	public String toString(){
		// Each value is wrapped in single quotes with no space after the comma, e.g. result =
		// 'true',userPaymentSourceId = '42'.
		return
				"Response{" +
						"result = '" + result + '\'' +
						",userPaymentSourceId = '" + userPaymentSourceId + '\'' +
						"}";
	}
}
