/*
 * Holds the single payment-source id sent to unregister a card. The constructor sets it, the
 * setter can replace it, and toString prints it as one quoted field.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.unregister.request;

import o.ResponseField;

public class RequestUnRegister {


    @ResponseField(read = "userPaymentSourceId")
    private String userPaymentSourceId;


    public RequestUnRegister(String userPaymentSourceId) {

        this.userPaymentSourceId = userPaymentSourceId;
    }


    public void setUserPaymentSourceId(String userPaymentSourceId) {
        this.userPaymentSourceId = userPaymentSourceId;
    }

    public String getUserPaymentSourceId() {
        return userPaymentSourceId;
    }

    @Override
    public String toString() {
        // With id "42" this prints RequestUnRegister{userPaymentSourceId = '42'}, and a null id
        // prints as 'null'.
        return
                "RequestUnRegister{" +
                        "userPaymentSourceId = '" + userPaymentSourceId + '\'' +
                        "}";
    }
}
