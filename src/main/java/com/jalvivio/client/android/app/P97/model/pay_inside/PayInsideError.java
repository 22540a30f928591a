/*
 * Carries the error part of a pay-inside reply as three strings, each marked FrontEndDescription
 * and tagged with the key it is read from; being Serializable lets it travel inside
 * PayInsideStoreResponse under Java serialization.
 */
package com.jalvivio.client.android.app.P97.model.pay_inside;

import java.io.Serializable;

import o.FrontEndDescription;
import o.FieldMapping;

public class PayInsideError implements Serializable {

    /**
     * All three fields are plain Strings that stay null until their setters are called.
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
