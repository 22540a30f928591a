/*
 * Wraps the payment source id for a pay-at-pump wallet request as a String; unlike
 * PayInsideFundingPayload it does not implement Serializable.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import o.FieldMapping;

public class PayAtPumpFundingPayload {

    @FieldMapping(read = "userPaymentSourceId")
    private String userPaymentSourceId;

    public void setUserPaymentSourceId(String userPaymentSourceId){
        this.userPaymentSourceId = userPaymentSourceId;
    }
    public String getUserPaymentSourceId(){
        return userPaymentSourceId;
    }

}
