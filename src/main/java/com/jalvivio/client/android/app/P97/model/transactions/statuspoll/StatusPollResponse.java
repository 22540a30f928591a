/*
 * Wraps the reply to a transaction status poll in the same success, response and error shape used
 * for email receipts, with each field tagged by JsonField.
 */
package com.jalvivio.client.android.app.P97.model.transactions.statuspoll;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.JsonField;

public class StatusPollResponse implements Serializable {

    @JsonField(read = "response")
    private StatusPollSuccessResponse response;

    /**
     * Primitive boolean, so an envelope built without it reads as not successful.
     */
    @JsonField(read = "success")
    private boolean success;

    @JsonField(read = "error")
    private CommonError error;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResponse(StatusPollSuccessResponse response) {
        this.response = response;
    }

    public StatusPollSuccessResponse getResponse() {
        return response;
    }

    public CommonError getError() {
        return error;
    }

    /**
     * Takes a CommonError despite the parameter name errorType.
     */
    public void setError(CommonError errorType) {
        this.error = errorType;
    }
}
