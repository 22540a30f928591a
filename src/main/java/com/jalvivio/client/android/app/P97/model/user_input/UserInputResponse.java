/*
 * Holds one reply about user input fields: a success flag, an error object and a list of
 * UserInputResponseItem entries, each read under the @ApiField key named on it. The accessors only
 * store and return these fields.
 */
package com.jalvivio.client.android.app.P97.model.user_input;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;
import java.util.List;

import o.ApiField;

public class UserInputResponse implements Serializable {

    @ApiField(read = "error")
    private CommonError error;

    @ApiField(read = "success")
    private boolean success;

    @ApiField(read = "response")
    private List<UserInputResponseItem> response = null;

    /**
     * @return the error
     */

    public CommonError getError() {
        return error;
    }

    public void setError(CommonError error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResponse(List<UserInputResponseItem> response) {
        this.response = response;
    }

    public List<UserInputResponseItem> getResponse() {
        return response;
    }
}
