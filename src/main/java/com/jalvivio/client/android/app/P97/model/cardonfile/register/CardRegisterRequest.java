/*
 * Collects the parts of a card registration request: the first six and last four digits, zip code,
 * CVV, expiry and an ecd string, all kept as strings. The constructor fills every field except
 * ecd, which stays null until setEcd is called. No value is checked, trimmed or reformatted here.
 */
package com.jalvivio.client.android.app.P97.model.cardonfile.register;

import o.getMinQuantity;

public class CardRegisterRequest {
    @getMinQuantity(read = "ecd")
    private String ecd;
    @getMinQuantity(read = "lastFour")
    private String lastFour;
    @getMinQuantity(read = "zipCode")
    private String zipCode;
    @getMinQuantity(read = "cvv")
    private String cvv;
    @getMinQuantity(read = "expire")
    private String expire;
    @getMinQuantity(read = "firstSix")
    private String firstSix;

    /**
     * Arguments run lastFour, zipCode, cvv, expire, firstSix, an order that differs from the field
     * declarations, so callers must take care to pass values in the right positions.
     */
    public CardRegisterRequest(String lastFour, String zipCode, String cvv, String expire, String firstSix){
        this.lastFour = lastFour;
        this.zipCode = zipCode;
        this.cvv = cvv;
        this.expire = expire;
        this.firstSix = firstSix;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getCvv() {
        return cvv;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getExpire() {
        return expire;
    }

    public void setEcd(String ecd) {
        this.ecd = ecd;
    }

    public String getEcd() {
        return ecd;
    }

    public void setFirstSix(String firstSix) {
        this.firstSix = firstSix;
    }

    public String getFirstSix() {
        return firstSix;
    }
}
