/*
 * Describes one transaction in a receipts list: store and location details, app and terminal data,
 * amounts, currency and point-of-sale times. Every field is tagged by JsonField with a key equal
 * to its own name. Each field has a plain getter and setter with no checks or conversion, so
 * values come back exactly as stored.
 */
package com.jalvivio.client.android.app.P97.model.transactions.lists;

import java.io.Serializable;

import o.JsonField;

public class TransactionSummariesItem implements Serializable {

    @JsonField(read = "storeNumber")
    private String storeNumber;

    @JsonField(read = "city")
    private String city;

    /**
     * Plain string; no ISO format check is made here.
     */
    @JsonField(read = "countryIsoCode")
    private String countryIsoCode;

    /**
     * Kept as free text rather than an enum, so any state string is accepted and callers must
     * compare text.
     */
    @JsonField(read = "basketPaymentState")
    private String basketPaymentState;

    @JsonField(read = "appDisplayName")
    private String appDisplayName;

    @JsonField(read = "postalCode")
    private String postalCode;

    /**
     * Stored independently of transactionId; either identifier may be null when absent.
     */
    @JsonField(read = "posTransactionId")
    private String posTransactionId;

    /**
     * Held as an unparsed string; this class never converts it or checks its format.
     */
    @JsonField(read = "posDateTimeUtc")
    private String posDateTimeUtc;

    @JsonField(read = "transactionId")
    private String transactionId;

    @JsonField(read = "appChannel")
    private String appChannel;

    @JsonField(read = "terminalType")
    private String terminalType;

    /**
     * A text form of the total held apart from totalAmount; nothing here keeps the two in step, so
     * a caller showing one and computing with the other may see them differ.
     */
    @JsonField(read = "printedTotalAmount")
    private String printedTotalAmount;

    /**
     * Primitive double, so it is 0.0 when never set; being binary floating point, sums of many
     * amounts can gather rounding error, as 0.1 + 0.2 gives 0.30000000000000004.
     */
    @JsonField(read = "totalAmount")
    private double totalAmount;

    @JsonField(read = "fuelBrand")
    private String fuelBrand;

    @JsonField(read = "storeAddress")
    private String storeAddress;

    /**
     * Offset in seconds as an int that defaults to 0; for example -18000 is -18000 / 3600 = -5
     * hours. The class stores it beside posDateTimeUtc and posDateTimeLocal but derives neither
     * time from the other.
     */
    @JsonField(read = "utcOffsetSeconds")
    private int utcOffsetSeconds;

    @JsonField(read = "storeTenantId")
    private String storeTenantId;

    /**
     * Also a primitive double defaulting to 0.0, so a missing discount and a zero discount look
     * the same.
     */
    @JsonField(read = "totalDiscount")
    private double totalDiscount;

    @JsonField(read = "storeName")
    private String storeName;

    @JsonField(read = "stateCode")
    private String stateCode;

    /**
     * String kept alongside the amounts; totalAmount and totalDiscount carry no unit of their own.
     */
    @JsonField(read = "currency")
    private String currency;

    /**
     * Unparsed string, set and read independently of posDateTimeUtc.
     */
    @JsonField(read = "posDateTimeLocal")
    private String posDateTimeLocal;

    @JsonField(read = "storeTenantName")
    private String storeTenantName;

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    public void setBasketPaymentState(String basketPaymentState) {
        this.basketPaymentState = basketPaymentState;
    }

    public String getBasketPaymentState() {
        return basketPaymentState;
    }

    public void setAppDisplayName(String appDisplayName) {
        this.appDisplayName = appDisplayName;
    }

    public String getAppDisplayName() {
        return appDisplayName;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPosTransactionId(String posTransactionId) {
        this.posTransactionId = posTransactionId;
    }

    public String getPosTransactionId() {
        return posTransactionId;
    }

    public void setPosDateTimeUtc(String posDateTimeUtc) {
        this.posDateTimeUtc = posDateTimeUtc;
    }

    public String getPosDateTimeUtc() {
        return posDateTimeUtc;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setPrintedTotalAmount(String printedTotalAmount) {
        this.printedTotalAmount = printedTotalAmount;
    }

    public String getPrintedTotalAmount() {
        return printedTotalAmount;
    }

    /**
     * Leaves printedTotalAmount unchanged; callers updating the total must set both if both are
     * shown.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setFuelBrand(String fuelBrand) {
        this.fuelBrand = fuelBrand;
    }

    public String getFuelBrand() {
        return fuelBrand;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setUtcOffsetSeconds(int utcOffsetSeconds) {
        this.utcOffsetSeconds = utcOffsetSeconds;
    }

    public int getUtcOffsetSeconds() {
        return utcOffsetSeconds;
    }

    public void setStoreTenantId(String storeTenantId) {
        this.storeTenantId = storeTenantId;
    }

    public String getStoreTenantId() {
        return storeTenantId;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setPosDateTimeLocal(String posDateTimeLocal) {
        this.posDateTimeLocal = posDateTimeLocal;
    }

    public String getPosDateTimeLocal() {
        return posDateTimeLocal;
    }

    public void setStoreTenantName(String storeTenantName) {
        this.storeTenantName = storeTenantName;
    }

    public String getStoreTenantName() {
        return storeTenantName;
    }
}
