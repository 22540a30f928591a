/*
 * Carries the error part of a pay-at-pump reply as three strings, each marked FrontEndDescription
 * and tagged with its read key; it mirrors PayInsideError field for field and is Serializable so
 * PayAtPumpResponse can hold it.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import java.io.Serializable;

import o.FrontEndDescription;
import o.FieldMapping;

public class PayAtPumpError implements Serializable {

    /**
     * Each getter returns its field as stored, or null if it was never set.
     */
    @FrontEndDescription
    @FieldMapping(read = "key")
    private String key;

    @FrontEndDescription
    @FieldMapping(read = "partnerApiMessage")
    private String partnerApiMessage;

    @FrontEndDescription
    @FieldMapping(read = "errorType")
    private String errorType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPartnerApiMessage() {
        return partnerApiMessage;
    }

    public void setPartnerApiMessage(String partnerApiMessage) {
        this.partnerApiMessage = partnerApiMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }
}
