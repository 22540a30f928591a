/*
 * Names a funding provider and carries its payload for a pay-inside request; it sits between
 * PayInsideStoreRequest and PayInsideFundingPayload in the request tree.
 */
package com.jalvivio.client.android.app.P97.model.pay_inside;

import java.io.Serializable;

import o.FieldMapping;

public class PayInsideWalletRequest implements Serializable {

    /**
     * Free-form String; the provider name is not checked against any list here.
     */
    @FieldMapping(read = "fundingProviderName")
    private String fundingProviderName;

    @FieldMapping(read = "fundingPayload")
    private PayInsideFundingPayload fundingPayload;

    public void setFundingProviderName(String fundingProviderName){
        this.fundingProviderName = fundingProviderName;
    }
    public String getFundingProviderName(){
        return fundingProviderName;
    }

    public void setFundingPayload(PayInsideFundingPayload fundingPayload){
        this.fundingPayload = fundingPayload;
    }
    public PayInsideFundingPayload getFundingPayload(){
        return fundingPayload;
    }

}
