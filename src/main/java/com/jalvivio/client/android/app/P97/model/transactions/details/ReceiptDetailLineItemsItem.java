/*
 * Holds one receipt line item as numbers, texts, a flag and an offers list, all set at once by the
 * constructor and changeable later by setters. No method relates the fields, so total is never
 * recomputed from unitPrice and quantity: with unitPrice 2.5 and quantity 4, total stays whatever
 * was passed in.
 */
package com.jalvivio.client.android.app.P97.model.transactions.details;

import java.io.Serializable;
import java.util.List;

import o.ApiField;

public class ReceiptDetailLineItemsItem implements Serializable{

  @ApiField(read = "unitPrice")
  private double unitPrice;

  /**
   * The list reference is kept as given and getOffers returns that same object, so changes made
   * through either side show up in this item; elements are untyped Object.
   */
  @ApiField(read = "offers")
  private List<Object> offers;

  @ApiField(read = "itemId")
  private String itemId;

  @ApiField(read = "total")
  private double total;

  @ApiField(read = "quantity")
  private double quantity;

  @ApiField(read = "isFuelItem")
  private boolean isFuelItem;

  @ApiField(read = "posCode")
  private String posCode;

  @ApiField(read = "itemDescription")
  private String itemDescription;


  /**
   * The only constructor takes every field, so no no-argument form exists; argument order must
   * match the parameter list, since several share the type double or String.
   */
  public ReceiptDetailLineItemsItem(double unitPrice, List<Object> offers,
      String itemId, double total, double quantity, boolean isFuelItem,
      String posCode, String itemDescription){
    this.unitPrice = unitPrice;
    this.offers = offers;
    this.itemId = itemId;
    this.total = total;
    this.quantity = quantity;
    this.isFuelItem = isFuelItem;
    this.posCode = posCode;
    this.itemDescription = itemDescription;
  }

  public void setUnitPrice(double unitPrice){
    this.unitPrice = unitPrice;
  }

  public double getUnitPrice(){
    return unitPrice;
  }

  public void setOffers(List<Object> offers){
    this.offers = offers;
  }

  public List<Object> getOffers(){
    return offers;
  }

  public void setItemId(String itemId){
    this.itemId = itemId;
  }

  public String getItemId(){
    return itemId;
  }

  public void setTotal(double total){
    this.total = total;
  }

  public double getTotal(){
    return total;
  }

  public void setQuantity(double quantity){
    this.quantity = quantity;
  }

  public double getQuantity(){
    return quantity;
  }

  public void setIsFuelItem(boolean isFuelItem){
    this.isFuelItem = isFuelItem;
  }

  public boolean isIsFuelItem(){
    return isFuelItem;
  }

  public void setPosCode(String posCode){
    this.posCode = posCode;
  }

  public String getPosCode(){
    return posCode;
  }

  public void setItemDescription(String itemDescription){
    this.itemDescription = itemDescription;
  }

  public String getItemDescription(){
    return itemDescription;
  }
}
