/*
 * Bundles raw card details, namely zip code, CVV, PAN and expiry date, as strings set together by
 * the constructor and changeable afterwards through setters.
 */
package com.jalvivio.client.android.app.P97.model.cardregister.carddataencrypt;

import o.getMinQuantity;

public class CardData {
    @getMinQuantity(read = "zipCode")
    private String zipCode;
    @getMinQuantity(read = "cvv")
    private String cvv;
    @getMinQuantity(read = "pan")
    private String pan;
    @getMinQuantity(read = "expDate")
    private String expDate;

    /**
     * Parameters run zipCode, cvv, pan, expDate; all four are stored as given, with no null or
     * format checks.
     */
    public CardData(String zipCode,String cvv,String pan,String expDate){
        this.zipCode = zipCode;
        this.cvv = cvv;
        this.pan = pan;
        this.expDate = expDate;
    }

    public void setZipCode(String zipCode){
        this.zipCode = zipCode;
    }

    public String getZipCode(){
        return zipCode;
    }

    public void setCvv(String cvv){
        this.cvv = cvv;
    }

    public String getCvv(){
        return cvv;
    }

    public void setPan(String pan){
        this.pan = pan;
    }

    public String getPan(){
        return pan;
    }

    public void setExpDate(String expDate){
        this.expDate = expDate;
    }

    public String getExpDate(){
        return expDate;
    }

    @Override
    public String toString() {
        // Builds the text by hand, listing keys in the order pan, cvv, expDate, zipCode, with each
        // value wrapped in double quotes; a null field shows up as the word null inside its
        // quotes.
        return
                "{ \n" +
                        "	\"pan\":\"" + pan + "\",\n" +
                        "	\"cvv\":\"" + cvv + "\",\n" +
                        "	\"expDate\":\"" + expDate + "\",\n" +
                        "	\"zipCode\":\"" + zipCode + "\",\n" +
                        "}";
    }
}
