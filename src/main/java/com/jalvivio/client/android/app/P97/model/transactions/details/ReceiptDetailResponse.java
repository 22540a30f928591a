/*
 * Groups everything known about one receipt: store and merchant identity, card and authorisation
 * text, timestamps, money amounts with ready-made display strings, and lists of line items,
 * receipt text and extra details. It is a passive holder; every getter returns the field as stored
 * and every setter replaces it without checks or effects on other fields. Each field is annotated
 * with @ApiField using its own name as the read key. As a Serializable type, it can be written by
 * Java serialization only if the address, the lists and their elements are serializable at run
 * time too.
 */
package com.jalvivio.client.android.app.P97.model.transactions.details;

import java.io.Serializable;
import java.util.List;

import o.ApiField;

public class ReceiptDetailResponse implements Serializable{

  /**
   * The nested address is held by reference, so a caller changing the object returned by
   * getAddress changes this response too.
   */
  @ApiField(read = "address")
  private ReceiptDetailAddress address;

  @ApiField(read = "appChannel")
  private String appChannel;

  @ApiField(read = "appDisplayName")
  private String appDisplayName;

  @ApiField(read = "authCode")
  private String authCode;

  @ApiField(read = "basketPaymentState")
  private String basketPaymentState;

  /**
   * carWashDetails and evChargingDetails are lists of Object, so callers must test and cast each
   * element themselves.
   */
  @ApiField(read = "carWashDetails")
  private List<Object> carWashDetails;

  @ApiField(read = "cardType")
  private String cardType;

  @ApiField(read = "currency")
  private String currency;

  @ApiField(read = "evChargingDetails")
  private List<Object> evChargingDetails;

  @ApiField(read = "formattedPosDatetimeLocal")
  private String formattedPosDatetimeLocal;

  /**
   * Each formatted string is stored apart from its numeric counterpart; setting subtotal,
   * taxAmount, totalAmount or totalDiscount never updates formattedSubtotal, formattedTax,
   * formattedTotal or formattedTotalDiscounts, so both must be set together to stay in step.
   */
  @ApiField(read = "formattedSubtotal")
  private String formattedSubtotal;

  @ApiField(read = "formattedTax")
  private String formattedTax;

  @ApiField(read = "formattedTotal")
  private String formattedTotal;

  @ApiField(read = "formattedTotalDiscounts")
  private String formattedTotalDiscounts;

  @ApiField(read = "fuelBrand")
  private String fuelBrand;

  @ApiField(read = "lastFour")
  private String lastFour;

  /**
   * lineItems is null until set, so callers iterating it must check for null first; an empty list
   * is kept as empty.
   */
  @ApiField(read = "lineItems")
  private List<ReceiptDetailLineItemsItem> lineItems;

  @ApiField(read = "merchantId")
  private String merchantId;

  @ApiField(read = "partnerTransactionId")
  private String partnerTransactionId;

  /**
   * The local and UTC timestamps are plain strings with no parsing here, and neither is derived
   * from the other, from timeZone or from utcOffsetSeconds.
   */
  @ApiField(read = "posDatetimeLocal")
  private String posDatetimeLocal;

  @ApiField(read = "posDatetimeUtc")
  private String posDatetimeUtc;

  @ApiField(read = "posTransactionId")
  private String posTransactionId;

  /**
   * receiptData holds lines of text, kept in the order of the list supplied.
   */
  @ApiField(read = "receiptData")
  private List<String> receiptData;

  @ApiField(read = "storeName")
  private String storeName;

  @ApiField(read = "storeNumber")
  private String storeNumber;

  @ApiField(read = "storeTenantId")
  private String storeTenantId;

  @ApiField(read = "storeTenantName")
  private String storeTenantName;

  /**
   * These money fields are primitives, so when never set they read as 0.0 and cannot be told apart
   * from a real zero amount. Nothing checks that subtotal plus taxAmount minus totalDiscount
   * equals totalAmount; with 10.0, 0.8 and 1.0 that sum is 9.8, yet totalAmount keeps whatever
   * value was stored.
   */
  @ApiField(read = "subtotal")
  private double subtotal;

  @ApiField(read = "taxAmount")
  private double taxAmount;

  @ApiField(read = "terminalType")
  private String terminalType;

  @ApiField(read = "timeZone")
  private String timeZone;

  @ApiField(read = "totalAmount")
  private double totalAmount;

  @ApiField(read = "totalDiscount")
  private double totalDiscount;

  @ApiField(read = "transactionId")
  private String transactionId;

  /**
   * As an int, utcOffsetSeconds reads 0 when never set, the same as a real zero offset.
   */
  @ApiField(read = "utcOffsetSeconds")
  private int utcOffsetSeconds;

  /**
   * storeNumber is text, so a value such as "0042" keeps its leading zeros.
   */
  public void setStoreNumber(String storeNumber){
    this.storeNumber = storeNumber;
  }

  public String getStoreNumber(){
    return storeNumber;
  }

  public void setBasketPaymentState(String basketPaymentState){
    this.basketPaymentState = basketPaymentState;
  }

  public String getBasketPaymentState(){
    return basketPaymentState;
  }

  public void setPosTransactionId(String posTransactionId){
    this.posTransactionId = posTransactionId;
  }

  public String getPosTransactionId(){
    return posTransactionId;
  }

  public void setPartnerTransactionId(String partnerTransactionId){
    this.partnerTransactionId = partnerTransactionId;
  }

  public String getPartnerTransactionId(){
    return partnerTransactionId;
  }

  /**
   * The setter stores the caller's list itself, so later edits to that list appear here without
   * another call.
   */
  public void setLineItems(List<ReceiptDetailLineItemsItem> lineItems){
    this.lineItems = lineItems;
  }

  /**
   * Returns the stored list object, not a copy; adding or removing items through it changes this
   * response.
   */
  public List<ReceiptDetailLineItemsItem> getLineItems(){
    return lineItems;
  }

  public void setFormattedTax(String formattedTax){
    this.formattedTax = formattedTax;
  }

  public String getFormattedTax(){
    return formattedTax;
  }

  public void setPosDatetimeLocal(String posDatetimeLocal){
    this.posDatetimeLocal = posDatetimeLocal;
  }

  public String getPosDatetimeLocal(){
    return posDatetimeLocal;
  }

  public void setFormattedTotalDiscounts(String formattedTotalDiscounts){
    this.formattedTotalDiscounts = formattedTotalDiscounts;
  }

  public String getFormattedTotalDiscounts(){
    return formattedTotalDiscounts;
  }

  public void setFuelBrand(String fuelBrand){
    this.fuelBrand = fuelBrand;
  }

  public String getFuelBrand(){
    return fuelBrand;
  }

  public void setMerchantId(String merchantId){
    this.merchantId = merchantId;
  }

  public String getMerchantId(){
    return merchantId;
  }

  public void setFormattedPosDatetimeLocal(String formattedPosDatetimeLocal){
    this.formattedPosDatetimeLocal = formattedPosDatetimeLocal;
  }

  public String getFormattedPosDatetimeLocal(){
    return formattedPosDatetimeLocal;
  }

  public void setStoreTenantId(String storeTenantId){
    this.storeTenantId = storeTenantId;
  }

  public String getStoreTenantId(){
    return storeTenantId;
  }

  public void setStoreName(String storeName){
    this.storeName = storeName;
  }

  public String getStoreName(){
    return storeName;
  }

  public void setCurrency(String currency){
    this.currency = currency;
  }

  public String getCurrency(){
    return currency;
  }

  public void setEvChargingDetails(List<Object> evChargingDetails){
    this.evChargingDetails = evChargingDetails;
  }

  public List<Object> getEvChargingDetails(){
    return evChargingDetails;
  }

  public void setStoreTenantName(String storeTenantName){
    this.storeTenantName = storeTenantName;
  }

  public String getStoreTenantName(){
    return storeTenantName;
  }

  /**
   * lastFour is stored as given; no length or digit check is made here.
   */
  public void setLastFour(String lastFour){
    this.lastFour = lastFour;
  }

  public String getLastFour(){
    return lastFour;
  }

  public void setAddress(ReceiptDetailAddress address){
    this.address = address;
  }

  public ReceiptDetailAddress getAddress(){
    return address;
  }

  public void setAuthCode(String authCode){
    this.authCode = authCode;
  }

  public String getAuthCode(){
    return authCode;
  }

  public void setAppDisplayName(String appDisplayName){
    this.appDisplayName = appDisplayName;
  }

  public String getAppDisplayName(){
    return appDisplayName;
  }

  public void setCardType(String cardType){
    this.cardType = cardType;
  }

  public String getCardType(){
    return cardType;
  }

  public void setTimeZone(String timeZone){
    this.timeZone = timeZone;
  }

  public String getTimeZone(){
    return timeZone;
  }

  public void setReceiptData(List<String> receiptData){
    this.receiptData = receiptData;
  }

  public List<String> getReceiptData(){
    return receiptData;
  }

  public void setTransactionId(String transactionId){
    this.transactionId = transactionId;
  }

  public String getTransactionId(){
    return transactionId;
  }

  public void setAppChannel(String appChannel){
    this.appChannel = appChannel;
  }

  public String getAppChannel(){
    return appChannel;
  }

  public void setTerminalType(String terminalType){
    this.terminalType = terminalType;
  }

  public String getTerminalType(){
    return terminalType;
  }

  /**
   * Stores any double, negative or NaN included, without a check.
   */
  public void setTotalAmount(double totalAmount){
    this.totalAmount = totalAmount;
  }

  public double getTotalAmount(){
    return totalAmount;
  }

  public void setCarWashDetails(List<Object> carWashDetails){
    this.carWashDetails = carWashDetails;
  }

  public List<Object> getCarWashDetails(){
    return carWashDetails;
  }

  public void setPosDatetimeUtc(String posDatetimeUtc){
    this.posDatetimeUtc = posDatetimeUtc;
  }

  public String getPosDatetimeUtc(){
    return posDatetimeUtc;
  }

  /**
   * Accepts any int, negative included, with no range check.
   */
  public void setUtcOffsetSeconds(int utcOffsetSeconds){
    this.utcOffsetSeconds = utcOffsetSeconds;
  }

  public int getUtcOffsetSeconds(){
    return utcOffsetSeconds;
  }

  public void setSubtotal(double subtotal){
    this.subtotal = subtotal;
  }

  public double getSubtotal(){
    return subtotal;
  }

  public void setFormattedSubtotal(String formattedSubtotal){
    this.formattedSubtotal = formattedSubtotal;
  }

  public String getFormattedSubtotal(){
    return formattedSubtotal;
  }

  public void setTotalDiscount(double totalDiscount){
    this.totalDiscount = totalDiscount;
  }

  public double getTotalDiscount(){
    return totalDiscount;
  }

  public void setTaxAmount(double taxAmount){
    this.taxAmount = taxAmount;
  }

  public double getTaxAmount(){
    return taxAmount;
  }

  public void setFormattedTotal(String formattedTotal){
    this.formattedTotal = formattedTotal;
  }

  public String getFormattedTotal(){
    return formattedTotal;
  }
}
