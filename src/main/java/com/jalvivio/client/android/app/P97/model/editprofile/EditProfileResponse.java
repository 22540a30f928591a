/*
 * Wraps the edit-profile reply as a success flag, a details object and an error. Each is annotated
 * with ResponseField naming the same key and exposed through a plain getter and setter, and the
 * class can go through Java serialization.
 */
package com.jalvivio.client.android.app.P97.model.editprofile;

import com.jalvivio.client.android.app.P97.model.CommonError;

import java.io.Serializable;

import o.EditProfileDetails;
import o.FrontEndDescription;
import o.ResponseField;

public class EditProfileResponse implements Serializable {

    /**
     * success is a Boolean, so it stays null when never set, and unboxing it directly in a
     * condition then throws NullPointerException.
     */
    @FrontEndDescription
    @ResponseField(read = "success")
    private Boolean success;
    @FrontEndDescription
    @ResponseField(read = "response")
    private EditProfileDetails response;

    @ResponseField(read = "error")
    private CommonError error;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public EditProfileDetails getResponse() {
        return response;
    }

    public void setResponse(EditProfileDetails response) {
        this.response = response;
    }

    public CommonError getError() {
        return error;
    }

    public void setError(CommonError error) {
        this.error = error;
    }
}
