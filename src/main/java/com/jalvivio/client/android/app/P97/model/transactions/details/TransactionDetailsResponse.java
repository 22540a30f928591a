/*
 * Wraps one receipt detail result together with a success flag and an error, each set and read on
 * its own.
 */
package com.jalvivio.client.android.app.P97.model.transactions.details;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.ApiField;

public class TransactionDetailsResponse implements Serializable {
    /**
     * Nothing ties the three fields together: success defaults to false, and response or error may
     * be null in any mix, so check each before use.
     */
    @ApiField(read = "success")
    private boolean success;

    @ApiField(read = "response")
    private ReceiptDetailResponse response;

  @ApiField(read = "error")
  private CommonError error;


  public CommonError getError() {
    return error;
  }

  public void setError(CommonError error) {
    this.error = error;
  }

  public void setSuccess(boolean success){
        this.success = success;
    }

    public boolean isSuccess(){
        return success;
    }

    public void setResponse(ReceiptDetailResponse response){
        this.response = response;
    }

    public ReceiptDetailResponse getResponse(){
        return response;
    }


}
