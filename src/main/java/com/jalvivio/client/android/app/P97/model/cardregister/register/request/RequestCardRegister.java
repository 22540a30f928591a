/*
 * Builds a card registration request from a nickname, an EncBlock holding encrypted card data, and
 * a payment type, all set by the constructor and replaceable by setters. The EncBlock is held by
 * reference, so later calls to its setEncCardData show up in this request too.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.register.request;

import o.getMinQuantity;

public class RequestCardRegister {
    @getMinQuantity(read = "cardNickName")
    private String cardNickName;
    @getMinQuantity(read = "encBlock")
    private EncBlock encBlock;
    @getMinQuantity(read = "paymentType")
    private String paymentType;

    public RequestCardRegister(String cardNickName, EncBlock encBlock, String paymentType) {
        this.cardNickName = cardNickName;
        this.encBlock = encBlock;
        this.paymentType = paymentType;
    }

    public void setCardNickName(String cardNickName) {
        this.cardNickName = cardNickName;
    }

    public String getCardNickName() {
        return cardNickName;
    }

    public void setEncBlock(EncBlock encBlock) {
        this.encBlock = encBlock;
    }

    public EncBlock getEncBlock() {
        return encBlock;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    @Override
    public String toString() {
        // encBlock is concatenated through EncBlock.toString, so the output nests
        // EncBlock{encCardData = '...'} inside single quotes; a null encBlock prints as null.
        return
                "RequestCardRegister{" +
                        "cardNickName = '" + cardNickName + '\'' +
                        ",encBlock = '" + encBlock + '\'' +
                        ",paymentType = '" + paymentType + '\'' +
                        "}";
    }
}
