/*
 * Wraps the reply to a one-time code check: a nullable success flag, a VerifyOtpSuccessResponse
 * body and an error, each read under its @ApiField key.
 */
package com.jalvivio.client.android.app.P97.model.verify_code;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.ApiField;
import o.FrontEndDescription;

public class VerifyOtpResponse implements Serializable {

    /**
     * This fixed value keeps instances serialized earlier readable after compatible field changes,
     * and it should change only when the serialized form can no longer match.
     */
    private static final long serialVersionUID = 6098873505365222825L;
    /**
     * A Boolean wrapper, so it is null until set, and unboxing it directly throws
     * NullPointerException.
     */
    @FrontEndDescription()
    @ApiField(read = "success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @FrontEndDescription()
    @ApiField(read = "response")
    private VerifyOtpSuccessResponse response;

    public VerifyOtpSuccessResponse getResponse() {
        return response;
    }

    public void setResponse(VerifyOtpSuccessResponse response) {
        this.response = response;
    }

    @FrontEndDescription
    @ApiField(read = "error")
    private CommonError error;

    /**
     * @return the error
     */

    public CommonError getError() {
        return error;
    }

    public void setError(CommonError error) {
        this.error = error;
    }
}
