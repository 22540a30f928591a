/*
 * Wraps the reply to a PIN check: a primitive success flag, a ZiplinePinVerifySuccessResponse with
 * the detailed outcome, and an error. Unlike the user input replies, it does not implement
 * Serializable.
 */
package com.jalvivio.client.android.app.P97.model.zipline_funding;

import com.jalvivio.client.android.app.P97.model.CommonError;

import o.ApiField;

public class ZiplinePinVerifyModelResponse {

    /**
     * Primitive, so it is false until set, and an unset flag looks the same as a failed check.
     */
    @ApiField(read = "success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @ApiField(read = "response")

    private ZiplinePinVerifySuccessResponse response;

    public void setResponse(ZiplinePinVerifySuccessResponse response) {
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

    public ZiplinePinVerifySuccessResponse getResponse() {
        return response;
    }

    /**
     * Built by string concatenation, so an absent response or error prints as null, and a present
     * response adds its own toString with every detail field.
     */
    @Override
    public String toString()
    {
        return
                "ZiplinePinVerifySuccessResponse{" +
                        "success = '" + success + '\'' +
                        ",response = '" + response + '\'' +
                        ",error=" + error + '\'' +
                        "}";
    }
}
