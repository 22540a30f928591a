/*
 * Holds the verification statuses for phone, email and wallet PIN as strings, plus a value for
 * whether all required user input fields are filled. The accessors pass the values through
 * unchanged.
 */
package com.jalvivio.client.android.app.P97.model.userinput_verification_status;

import java.io.Serializable;

import o.ApiField;
import o.FrontEndDescription;

public class UserInputVerificationstatusSuccessResponse implements Serializable {

    /**
     * The statuses are free strings, and no set of allowed values is checked here.
     */
    @FrontEndDescription()
    @ApiField(read = "phoneStatus")
    private String phoneStatus;

    public String getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    @FrontEndDescription()
    @ApiField(read = "emailStatus")
    private String emailStatus;

    public String getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    @FrontEndDescription()
    @ApiField(read = "walletPinStatus")
    private String walletPinStatus;

    public String getWalletPinStatus() {
        return walletPinStatus;
    }

    public void setWalletPinStatus(String walletPinStatus) {
        this.walletPinStatus = walletPinStatus;
    }

    /**
     * Typed Object, so it holds whatever value is set; callers must test the runtime type, for
     * example with instanceof Boolean, before casting, or the cast can throw ClassCastException.
     */
    @FrontEndDescription()
    @ApiField(read = "allRequiredUserInputFieldsPopulated")
    private Object allRequiredUserInputFieldsPopulated;

    public Object getAllRequiredUserInputFieldsPopulated() {
        return allRequiredUserInputFieldsPopulated;
    }

    public void setAllRequiredUserInputFieldsPopulated(Object allRequiredUserInputFieldsPopulated) {
        this.allRequiredUserInputFieldsPopulated = allRequiredUserInputFieldsPopulated;
    }
}
