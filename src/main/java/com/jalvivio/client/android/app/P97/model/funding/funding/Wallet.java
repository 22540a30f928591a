/*
 * Describes one stored payment card: its ids, first-six and last-four digits, brand and display
 * texts, image links, expiry, support flag, authorization limit, nickname, notes and funding
 * provider. Every instance field is a boxed type or String, so any value never set stays null
 * rather than falling back to zero or false. WalletsItem holds a list of these, and the class can
 * go through Java serialization.
 */
package com.jalvivio.client.android.app.P97.model.funding.funding;

import java.io.Serializable;

import o.FrontEndDescription;
import o.ResponseField;

/**
 * No equals, hashCode or toString is overridden, so two Wallets with equal fields are still
 * distinct objects, and printing one shows Object's default class-name-and-hash form.
 */
public class Wallet implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes previously serialized Wallet
     * data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7428959582748596181L;
    /**
     * This id is an Integer here, while WalletsItem keeps the same-named id as an int, and
     * unboxing a null value into such an int throws NullPointerException.
     */
    @FrontEndDescription
    @ResponseField(read = "userPaymentSourceId")
    private Integer userPaymentSourceId;
    @FrontEndDescription
    @ResponseField(read = "paymentProcessorId")
    private Integer paymentProcessorId;
    @FrontEndDescription
    @ResponseField(read = "cardIssuerId")
    private String cardIssuerId;
    /**
     * Kept as a String, so a value that starts with zero keeps that zero, which an integer type
     * would drop.
     */
    @FrontEndDescription
    @ResponseField(read = "firstSix")
    private String firstSix;
    @FrontEndDescription
    @ResponseField(read = "lastFour")
    private String lastFour;
    @FrontEndDescription
    @ResponseField(read = "brandName")
    private String brandName;
    @FrontEndDescription
    @ResponseField(read = "mainDisplayText")
    private String mainDisplayText;
    @FrontEndDescription
    @ResponseField(read = "secondaryDisplayText")
    private String secondaryDisplayText;
    @FrontEndDescription
    @ResponseField(read = "imageUrl")
    private String imageUrl;
    @FrontEndDescription
    @ResponseField(read = "cardImageUrl")
    private String cardImageUrl;
    /**
     * expDate is a raw String, and no format is checked or parsed here.
     */
    @FrontEndDescription
    @ResponseField(read = "expDate")
    private String expDate;
    /**
     * This is a Boolean, so callers must handle null before using it as a condition.
     */
    @FrontEndDescription
    @ResponseField(read = "isCardSupported")
    private Boolean isCardSupported;
    /**
     * This is an Integer here but a double in WalletsItem, so a fractional limit such as 49.5
     * cannot be stored here without conversion.
     */
    @FrontEndDescription
    @ResponseField(read = "authLimit")
    private Integer authLimit;
    @FrontEndDescription
    @ResponseField(read = "nickName")
    private String nickName;
    @FrontEndDescription
    @ResponseField(read = "specialNotes")
    private String specialNotes;
    @FrontEndDescription
    @ResponseField(read = "fundingProviderName")
    private String fundingProviderName;

    /**
     * The accessors below are plain field reads and writes with no validation or defaulting.
     */
    public Integer getUserPaymentSourceId() {
        return userPaymentSourceId;
    }

    public void setUserPaymentSourceId(Integer userPaymentSourceId) {
        this.userPaymentSourceId = userPaymentSourceId;
    }

    public Integer getPaymentProcessorId() {
        return paymentProcessorId;
    }

    public void setPaymentProcessorId(Integer paymentProcessorId) {
        this.paymentProcessorId = paymentProcessorId;
    }

    public String getCardIssuerId() {
        return cardIssuerId;
    }

    public void setCardIssuerId(String cardIssuerId) {
        this.cardIssuerId = cardIssuerId;
    }

    public String getFirstSix() {
        return firstSix;
    }

    public void setFirstSix(String firstSix) {
        this.firstSix = firstSix;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getMainDisplayText() {
        return mainDisplayText;
    }

    public void setMainDisplayText(String mainDisplayText) {
        this.mainDisplayText = mainDisplayText;
    }

    public String getSecondaryDisplayText() {
        return secondaryDisplayText;
    }

    public void setSecondaryDisplayText(String secondaryDisplayText) {
        this.secondaryDisplayText = secondaryDisplayText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public Boolean getIsCardSupported() {
        return isCardSupported;
    }

    public void setIsCardSupported(Boolean isCardSupported) {
        this.isCardSupported = isCardSupported;
    }

    public Integer getAuthLimit() {
        return authLimit;
    }

    public void setAuthLimit(Integer authLimit) {
        this.authLimit = authLimit;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSpecialNotes() {
        return specialNotes;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    public String getFundingProviderName() {
        return fundingProviderName;
    }

    public void setFundingProviderName(String fundingProviderName) {
        this.fundingProviderName = fundingProviderName;
    }
}
