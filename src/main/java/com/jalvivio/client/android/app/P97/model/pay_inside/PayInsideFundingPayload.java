/*
 * Wraps the single payment source id sent inside a PayInsideWalletRequest; the id is kept as a
 * String, unlike the Integer used by ACHPINVerifyRequest.
 */
package com.jalvivio.client.android.app.P97.model.pay_inside;

import java.io.Serializable;

import o.FieldMapping;

public class PayInsideFundingPayload implements Serializable {

    @FieldMapping(read = "userPaymentSourceId")
    private String userPaymentSourceId;

    public void setUserPaymentSourceId(String userPaymentSourceId){
        this.userPaymentSourceId = userPaymentSourceId;
    }
    public String getUserPaymentSourceId(){
        return userPaymentSourceId;
    }

}
