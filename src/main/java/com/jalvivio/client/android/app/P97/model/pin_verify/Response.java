/*
 * Holds the outcome flags and error details of a pin verification as nullable wrapper types, with
 * a getter and setter for each field and a toString that lists every field.
 */
package com.jalvivio.client.android.app.P97.model.pin_verify;

import java.io.Serializable;

import o.FieldMapping;

public class Response implements Serializable {
    /**
     * Fields are package-private and use Integer and Boolean rather than primitives, so an absent
     * value stays null instead of becoming 0 or false; callers must null-check before unboxing
     * into int or boolean, or they get a NullPointerException.
     */
    @FieldMapping(read = "zipLineErrorCode")
    String zipLineErrorCode;

    @FieldMapping(read = "zipLineErrorId")
    Integer zipLineErrorId;

    @FieldMapping(read = "zipLineUserHasToken")
    Boolean zipLineUserHasToken;

    @FieldMapping(read = "zipLineUserAccountLocked")
    Boolean zipLineUserAccountLocked;

    @FieldMapping(read = "zipLineUserEnteredWrongPin")
    Boolean zipLineUserEnteredWrongPin;


    public String getZipLineErrorCode() {
        return zipLineErrorCode;
    }

    public void setZipLineErrorCode(String zipLineErrorCode) {
        this.zipLineErrorCode = zipLineErrorCode;
    }

    public Integer getZipLineErrorId() {
        return zipLineErrorId;
    }

    public void setZipLineErrorId(Integer zipLineErrorId) {
        this.zipLineErrorId = zipLineErrorId;
    }

    public Boolean getZipLineUserHasToken() {
        return zipLineUserHasToken;
    }

    public void setZipLineUserHasToken(Boolean zipLineUserHasToken) {
        this.zipLineUserHasToken = zipLineUserHasToken;
    }

    public Boolean getZipLineUserAccountLocked() {
        return zipLineUserAccountLocked;
    }

    public void setZipLineUserAccountLocked(Boolean zipLineUserAccountLocked) {
        this.zipLineUserAccountLocked = zipLineUserAccountLocked;
    }

    public Boolean getZipLineUserEnteredWrongPin() {
        return zipLineUserEnteredWrongPin;
    }

    public void setZipLineUserEnteredWrongPin(Boolean zipLineUserEnteredWrongPin) {
        this.zipLineUserEnteredWrongPin = zipLineUserEnteredWrongPin;
    }

    /**
     * String concatenation writes a null field as the text null, so an empty Response prints every
     * field name followed by null; no getter is called, so the raw fields are shown.
     */
    @Override
    public String toString() {
        return "Response{" +
                "zipLineErrorCode='" + zipLineErrorCode + '\'' +
                ",zipLineErrorId=" + zipLineErrorId + '\'' +
                ",zipLineUserHasToken=" + zipLineUserHasToken + '\'' +
                ",zipLineUserAccountLocked=" + zipLineUserAccountLocked + '\'' +
                ",zipLineUserEnteredWrongPin=" + zipLineUserEnteredWrongPin + '\'' +
                '}';
    }
}
