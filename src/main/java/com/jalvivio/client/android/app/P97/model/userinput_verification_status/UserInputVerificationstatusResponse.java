/*
 * Wraps a verification status reply: a nullable success flag, a
 * UserInputVerificationstatusSuccessResponse with the statuses, and an error. The fields and
 * accessors only store and return values.
 */
package com.jalvivio.client.android.app.P97.model.userinput_verification_status;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.ApiField;
import o.FrontEndDescription;

public class UserInputVerificationstatusResponse implements Serializable {

    /**
     * Boolean rather than boolean, so it is null until set, and unboxing it in a condition then
     * throws NullPointerException.
     */
    @FrontEndDescription
    @ApiField(read = "success")
    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @FrontEndDescription
    @ApiField(read = "response")
    private UserInputVerificationstatusSuccessResponse response;

    public UserInputVerificationstatusSuccessResponse getResponse() {
        return response;
    }

    public void setResponse(UserInputVerificationstatusSuccessResponse response) {
        this.response = response;
    }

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
