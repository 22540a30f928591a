/*
 * Pairs a payment source id with a pin for a verification request; the fields are package-private,
 * so other classes in this package can read them without the getters.
 */
package com.jalvivio.client.android.app.P97.model.pin_verify;

import java.io.Serializable;

import o.FieldMapping;

public class ACHPINVerifyRequest implements Serializable {

    @FieldMapping(read = "userPaymentSourceId")
    Integer userPaymentSourceId;
    @FieldMapping(read = "pin")
    String pin;

    public Integer getUserPaymentSourceId() {
        return userPaymentSourceId;
    }

    public void setUserPaymentSourceId(Integer userPaymentSourceId) {
        this.userPaymentSourceId = userPaymentSourceId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
