/*
 * Builds a pay-at-pump request from a wallet request, a store id and a pump number; it and its
 * nested wallet and payload types do not implement Serializable, unlike the pay-inside request
 * chain.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import o.FieldMapping;

public class PayAtPumpRequest {

    @FieldMapping(read = "walletRequest")
    private PayAtPumpWalletRequest walletRequest;

    @FieldMapping(read = "storeId")
    private String storeId;

    /**
     * Primitive int, so a request built without a pump number carries 0.
     */
    @FieldMapping(read = "pumpNumber")
    private int pumpNumber;

    public void setPumpNumber(int pumpNumber){
        this.pumpNumber = pumpNumber;
    }
    public int getPumpNumber(){
        return pumpNumber;
    }

    public void setWalletRequest(PayAtPumpWalletRequest walletRequest){
        this.walletRequest = walletRequest;
    }
    public PayAtPumpWalletRequest getWalletRequest(){
        return walletRequest;
    }

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }
    public String getStoreId(){
        return storeId;
    }

}
