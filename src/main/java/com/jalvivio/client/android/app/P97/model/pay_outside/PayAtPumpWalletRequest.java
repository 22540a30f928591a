/*
 * Names a funding provider and carries its PayAtPumpFundingPayload inside a PayAtPumpRequest,
 * matching PayInsideWalletRequest in shape but without Serializable.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import o.FieldMapping;

public class PayAtPumpWalletRequest {

    /**
     * Both fields stay null until set; the getters return them unchanged.
     */
    @FieldMapping(read = "fundingProviderName")
    private String fundingProviderName;

    @FieldMapping(read = "fundingPayload")
    private PayAtPumpFundingPayload fundingPayload;

    public void setFundingProviderName(String fundingProviderName){
        this.fundingProviderName = fundingProviderName;
    }
    public String getFundingProviderName(){
        return fundingProviderName;
    }

    public void setFundingPayload(PayAtPumpFundingPayload fundingPayload){
        this.fundingPayload = fundingPayload;
    }
    public PayAtPumpFundingPayload getFundingPayload(){
        return fundingPayload;
    }

}
