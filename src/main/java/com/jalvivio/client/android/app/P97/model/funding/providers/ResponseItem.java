/*
 * Holds one funding provider entry as three plain fields with matching getters and setters, each
 * field tagged with the snake_case key it is read from; no method validates or derives anything.
 */
package com.jalvivio.client.android.app.P97.model.funding.providers;

import o.FieldMapping;

public class ResponseItem {

    /**
     * A primitive int, so an entry whose id was never set reports 0 rather than null.
     */
    @FieldMapping(read = "funding_provider_id")
    private int fundingProviderId;

    @FieldMapping(read = "funding_provider_name")
    private String fundingProviderName;

    @FieldMapping(read = "display_name")
    private String displayName;

    public void setFundingProviderId(int fundingProviderId){
        this.fundingProviderId = fundingProviderId;
    }
    public int getFundingProviderId(){
        return fundingProviderId;
    }

    public void setFundingProviderName(String fundingProviderName){
        this.fundingProviderName = fundingProviderName;
    }
    public String getFundingProviderName(){
        return fundingProviderName;
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }
    public String getDisplayName(){
        return displayName;
    }

}
