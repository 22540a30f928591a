/*
 * Top-level funding reply: the success flag, a FundingSuccessResponse holding the wallet groups,
 * and an error, all reached through getters and setters.
 */
package com.jalvivio.client.android.app.P97.model.funding.funding;

import com.jalvivio.client.android.app.P97.model.CommonError;

import o.ResponseField;

public class FundingResponse{

	/**
	 * Defaults to false when never set.
	 */
	@ResponseField(read = "success")
	private boolean success;

	@ResponseField(read = "response")
	private FundingSuccessResponse response;

	@ResponseField(read = "error")
	private CommonError error;

	public void setSuccess(boolean success){
		this.success = success;
	}

	public boolean isSuccess(){
		return success;
	}

	public void setResponse(FundingSuccessResponse response){
		this.response = response;
	}

	public FundingSuccessResponse getResponse(){
		return response;
	}

	/**
	 * Prints success and response only, leaving error out; response expands through
	 * FundingSuccessResponse.toString.
	 */
	@Override
 	public String toString(){
		return 
			"FundingResponse{" + 
			"success = '" + success + '\'' + 
			",response = '" + response + '\'' + 
			"}";
		}

	public CommonError getError() {
		return error;
	}

	public void setError(CommonError error) {
		this.error = error;
	}
}
