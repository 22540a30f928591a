/*
 * Carries the three values for updating one stored card: which wallet field to change, the
 * payment-source id as an int, and the new value. The constructor sets all three at once, and each
 * can be replaced later through its own setter.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.update.request;

import o.ResponseField;

public class RequestUpdateCard {
    @ResponseField(read = "walletField")
    private String walletField;


    /**
     * Unlike the String id in RequestUnRegister, this id is a primitive int, so it can never be
     * null, and passing in a null Integer throws NullPointerException on unboxing.
     */
    @ResponseField(read = "userPaymentSourceId")
    private int userPaymentSourceId;

    @ResponseField(read = "walletValue")
    private String walletValue;

    public RequestUpdateCard(String walletField, int userPaymentSourceId, String walletValue) {
        this.walletField = walletField;
        this.userPaymentSourceId = userPaymentSourceId;
        this.walletValue = walletValue;
    }

    public void setWalletField(String walletField) {
        this.walletField = walletField;
    }

    public String getWalletField() {
        return walletField;
    }

    public void setUserPaymentSourceId(int userPaymentSourceId) {
        this.userPaymentSourceId = userPaymentSourceId;
    }

    public int getUserPaymentSourceId() {
        return userPaymentSourceId;
    }

    public void setWalletValue(String walletValue) {
        this.walletValue = walletValue;
    }

    public String getWalletValue() {
        return walletValue;
    }

    @Override
    public String toString() {
        // The int id is also wrapped in quotes, for example userPaymentSourceId = '7'.
        return
                "RequestUpdateCard{" +
                        "walletField = '" + walletField + '\'' +
                        ",userPaymentSourceId = '" + userPaymentSourceId + '\'' +
                        ",walletValue = '" + walletValue + '\'' +
                        "}";
    }
}
