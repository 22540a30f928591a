/*
 * Pairs a store id with a wallet request to form a pay-inside request; every type in the chain
 * down to PayInsideFundingPayload implements Serializable, so the whole request can be serialized
 * as one object graph.
 */
package com.jalvivio.client.android.app.P97.model.pay_inside;

import java.io.Serializable;

import o.FieldMapping;

public class PayInsideStoreRequest implements Serializable {

    @FieldMapping(read = "walletRequest")
    private PayInsideWalletRequest walletRequest;

    @FieldMapping(read = "storeId")
    private String storeId;

    public void setWalletRequest(PayInsideWalletRequest walletRequest){
        this.walletRequest = walletRequest;
    }
    public PayInsideWalletRequest getWalletRequest(){
        return walletRequest;
    }

    public void setStoreId(String storeId){
        this.storeId = storeId;
    }
    public String getStoreId(){
        return storeId;
    }

}
