/*
 * Wraps one string of encrypted card data, given at construction and replaceable through
 * setEncCardData.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.register.request;

import o.getMinQuantity;

public class EncBlock {
    @getMinQuantity(read = "encCardData")
    private String encCardData;

    public void setEncCardData(String encCardData){
        this.encCardData = encCardData;
    }

    public String getEncCardData(){
        return encCardData;
    }

    public EncBlock(String encCardData) {
        this.encCardData = encCardData;
    }

    @Override
    public String toString() {
        // Prints the value in single quotes inside EncBlock{...}, text that RequestCardRegister's
        // toString embeds in its own output.
        return
                "EncBlock{" +
                        "encCardData = '" + encCardData + '\'' +
                        "}";
    }
}
