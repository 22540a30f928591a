/*
 * Holds the reply to an email receipt request as a three-part envelope: a success flag, a success
 * payload and a CommonError, each tagged by JsonField with the key it reads.
 */
package com.jalvivio.client.android.app.P97.model.transactions.email_receipt;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.EmailReceiptSuccessResponse;
import o.JsonField;

public class EmailReceiptResponse implements Serializable {

    @JsonField(read = "response")
    private EmailReceiptSuccessResponse response;

    /**
     * Primitive boolean, so it reads false until it is set.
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

    public void setResponse(EmailReceiptSuccessResponse response) {
        this.response = response;
    }

    public EmailReceiptSuccessResponse getResponse() {
        return response;
    }

    public CommonError getError() {
        return error;
    }

    /**
     * The parameter is named errorType but takes the whole CommonError object.
     */
    public void setError(CommonError errorType) {
        this.error = errorType;
    }
}
