/*
 * Models a pay-inside reply holding a success flag, a response body and an error, each filled
 * independently by its own setter; nothing here enforces that only one of response or error is
 * present.
 */
package com.jalvivio.client.android.app.P97.model.pay_inside;

import java.io.Serializable;

import o.FieldMapping;

public class PayInsideStoreResponse implements Serializable {

    /**
     * Primitive boolean, so a flag that was never set reads as false.
     */
    @FieldMapping(read = "success")
    private boolean success;

    @FieldMapping(read = "response")
    private PayInsideResponse response;

    @FieldMapping(read = "error")
    private PayInsideError error;

    public void setSuccess(boolean success){
        this.success = success;
    }
    public boolean isSuccess(){
        return success;
    }

    public void setResponse(PayInsideResponse response){
        this.response = response;
    }
    public PayInsideResponse getResponse(){
        return response;
    }

    public PayInsideError getError() {
        return error;
    }

    public void setError(PayInsideError error) {
        this.error = error;
    }
}
