/*
 * Holds the reply to a wallet deletion as a success flag, a details payload and a CommonError,
 * each exposed through a getter and setter.
 */
package com.jalvivio.client.android.app.P97.model.funding.delete_wallet;

import com.jalvivio.client.android.app.P97.model.CommonError;

import o.DeleteWalletDetails;
import o.ResponseField;

public class DeleteWalletResponse{

	/**
	 * This is a primitive boolean, so an unset flag reads as false rather than null.
	 */
	@ResponseField(read = "success")
	private boolean success;

	@ResponseField(read = "response")
	private DeleteWalletDetails response;

	@ResponseField(read = "error")
	private CommonError error;

	public void setSuccess(boolean success){
		this.success = success;
	}

	public boolean isSuccess(){
		return success;
	}

	public void setResponse(DeleteWalletDetails response){
		this.response = response;
	}

	public DeleteWalletDetails getResponse(){
		return response;
	}

	public CommonError getError() {
		return error;
	}

	public void setError(CommonError error) {
		this.error = error;
	}
}
