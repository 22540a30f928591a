/*
 * Holds the five text parts of a receipt address as plain mutable state, each read and written
 * only through its own getter and setter pair with no checks. Every field carries an @ApiField
 * whose read name equals the field name.
 */
package com.jalvivio.client.android.app.P97.model.transactions.details;

import java.io.Serializable;

import o.ApiField;

public class ReceiptDetailAddress implements Serializable {

  /**
   * Fields start null, and the setters store null or empty text unchanged, so callers must handle
   * a missing part of the address.
   */
  @ApiField(read = "streetAddress")
  private String streetAddress;

  @ApiField(read = "city")
  private String city;

  @ApiField(read = "countryIsoCode")
  private String countryIsoCode;

  @ApiField(read = "postalCode")
  private String postalCode;

  @ApiField(read = "stateCode")
  private String stateCode;

  public void setStreetAddress(String streetAddress){
    this.streetAddress = streetAddress;
  }

  public String getStreetAddress(){
    return streetAddress;
  }

  public void setCity(String city){
    this.city = city;
  }

  public String getCity(){
    return city;
  }

  public void setCountryIsoCode(String countryIsoCode){
    this.countryIsoCode = countryIsoCode;
  }

  public String getCountryIsoCode(){
    return countryIsoCode;
  }

  public void setPostalCode(String postalCode){
    this.postalCode = postalCode;
  }

  public String getPostalCode(){
    return postalCode;
  }

  public void setStateCode(String stateCode){
    this.stateCode = stateCode;
  }

  public String getStateCode(){
    return stateCode;
  }
}
