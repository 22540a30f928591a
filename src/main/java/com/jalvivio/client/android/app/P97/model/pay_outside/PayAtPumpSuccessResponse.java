/*
 * Holds the body of a successful pay-at-pump reply: a transaction id, a pumpAuthCode and a status,
 * all kept as Strings with no parsing or checks.
 */
package com.jalvivio.client.android.app.P97.model.pay_outside;

import java.io.Serializable;

import o.FieldMapping;

public class PayAtPumpSuccessResponse implements Serializable {

    /**
     * The transaction id is read from a snake_case key, while the other two fields use camelCase
     * keys.
     */
    @FieldMapping(read = "transaction_id")
    private String transactionId;

    @FieldMapping(read = "pumpAuthCode")
    private String pumpAuthCode;

    @FieldMapping(read = "status")
    private String status;

    public void setTransactionId(String transactionId){
        this.transactionId = transactionId;
    }
    public String getTransactionId(){
        return transactionId;
    }

    public void setPumpAuthCode(String pumpAuthCode){
        this.pumpAuthCode = pumpAuthCode;
    }
    public String getPumpAuthCode(){
        return pumpAuthCode;
    }

    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus(){
        return status;
    }

}
