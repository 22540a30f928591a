/*
 * Wraps an authentication reply: a success flag, a P97AuthSuccessResponse payload and a
 * P97AuthError, all tagged with JsonField and FrontEndDescription.
 */
package com.jalvivio.client.android.app.P97.model.user_auth;

import java.io.Serializable;

import o.FrontEndDescription;
import o.JsonField;

public class P97AuthResponse implements Serializable {

    private static final long serialVersionUID = -1315608581993103547L;

    /**
     * A Boolean object rather than boolean, so it can be null when never set; unboxing
     * getSuccess() into a boolean then throws NullPointerException, so check for null first.
     */
    @JsonField(read = "success")
    @FrontEndDescription
    private Boolean success;

    @JsonField(read = "response")
    @FrontEndDescription
    private P97AuthSuccessResponse response;

    @JsonField(read = "error")
    @FrontEndDescription
    private P97AuthError error;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public P97AuthSuccessResponse getResponse() {
        return response;
    }

    public void setResponse(P97AuthSuccessResponse response) {
        this.response = response;
    }

    public P97AuthError getError() {
        return error;
    }

    public void setError(P97AuthError error) {
        this.error = error;
    }

}
