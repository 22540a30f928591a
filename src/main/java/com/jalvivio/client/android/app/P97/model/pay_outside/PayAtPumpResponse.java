/*
 * Models a pay-at-pump reply with a success flag, a PayAtPumpSuccessResponse body and a
 * PayAtPumpError, all set independently; both nested types are Serializable, so the whole reply
 * serializes together.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import java.io.Serializable;

import o.FieldMapping;

public class PayAtPumpResponse implements Serializable {

    /**
     * Defaults to false when never set.
     */
    @FieldMapping(read = "success")
    private boolean success;

    @FieldMapping(read = "response")
    private PayAtPumpSuccessResponse response;

    @FieldMapping(read = "error")
    private PayAtPumpError error;

    public void setSuccess(boolean success){
        this.success = success;
    }
    public boolean isSuccess(){
        return success;
    }

    public void setResponse(PayAtPumpSuccessResponse response){
        this.response = response;
    }
    public PayAtPumpSuccessResponse getResponse(){
        return response;
    }

    public PayAtPumpError getError() {
        return error;
    }

    public void setError(PayAtPumpError error) {
        this.error = error;
    }
}
