/*
 * Holds an authentication error as three strings, key, errorType and partnerApiMessage, each
 * tagged with JsonField and FrontEndDescription and exposed through plain accessors.
 */
package com.jalvivio.client.android.app.P97.model.user_auth;

import java.io.Serializable;

import o.FrontEndDescription;
import o.JsonField;

public class P97AuthError implements Serializable {

    /**
     * Fixed so Java serialization uses this value instead of one computed from the class shape;
     * changing it makes earlier serialized copies fail to read back.
     */
    private static final long serialVersionUID = -902387758922756823L;

    @JsonField(read = "key")
    @FrontEndDescription
    private String key;

    @JsonField(read = "errorType")
    @FrontEndDescription
    private String errorType;

    @JsonField(read = "partnerApiMessage")
    @FrontEndDescription
    private String partnerApiMessage;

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
