/*
 * Describes one funding group in the funding reply: provider and display details, flags for PIN,
 * support and card support, an authorization limit, supported terminals, and a nested list of
 * Wallet cards. Many keys repeat those of Wallet, but the numbers and flags here are primitives,
 * so missing values read as 0, 0.0 or false instead of null. Setters and getters store and return
 * values directly, and toString prints every field in declaration order.
 */
package com.jalvivio.client.android.app.P97.model.funding.funding;

import java.util.List;

import o.ResponseField;

public class WalletsItem{

	@ResponseField(read = "fundingProviderName")
	private String fundingProviderName;

	/**
	 * This is a double, unlike Wallet's Integer authLimit, so it prints with a decimal point: 50
	 * shows as 50.0 in toString.
	 */
	@ResponseField(read = "authLimit")
	private double authLimit;

	/**
	 * Defaults to false when unset, so an absent value cannot be told apart from an explicit
	 * false.
	 */
	@ResponseField(read = "pinRequired")
	private boolean pinRequired;

	/**
	 * Holds the nested cards of this group; the getter returns this same list reference, so edits
	 * made through it change this item.
	 */
	@ResponseField(read = "wallets")
	private List<Wallet> wallets;

	/**
	 * isSupported and isCardSupported are separate flags read from separate keys, so code must
	 * pick the one it means.
	 */
	@ResponseField(read = "isSupported")
	private boolean isSupported;

	/**
	 * Terminal names as plain Strings, null until set.
	 */
	@ResponseField(read = "terminalSupport")
	private List<String> terminalSupport;

	@ResponseField(read = "brandName")
	private String brandName;

	@ResponseField(read = "isCardSupported")
	private boolean isCardSupported;

	@ResponseField(read = "paymentProcessorId")
	private int paymentProcessorId;

	@ResponseField(read = "mainDisplayText")
	private String mainDisplayText;

	@ResponseField(read = "specialNotes")
	private String specialNotes;

	@ResponseField(read = "imageUrl")
	private String imageUrl;

	/**
	 * This is a primitive int, so it reads 0 when unset, while Wallet keeps the same key as a
	 * nullable Integer.
	 */
	@ResponseField(read = "userPaymentSourceId")
	private int userPaymentSourceId;

	@ResponseField(read = "secondaryDisplayText")
	private String secondaryDisplayText;

	@ResponseField(read = "lastFour")
	private String lastFour;

	@ResponseField(read = "nickName")
	private String nickName;

	@ResponseField(read = "firstSix")
	private String firstSix;

	@ResponseField(read = "cardIssuerId")
	private String cardIssuerId;

	public void setFundingProviderName(String fundingProviderName){
		this.fundingProviderName = fundingProviderName;
	}

	public String getFundingProviderName(){
		return fundingProviderName;
	}

	public void setAuthLimit(double authLimit){
		this.authLimit = authLimit;
	}

	public double getAuthLimit(){
		return authLimit;
	}

	public void setPinRequired(boolean pinRequired){
		this.pinRequired = pinRequired;
	}

	public boolean isPinRequired(){
		return pinRequired;
	}

	public void setWallets(List<Wallet> wallets){
		this.wallets = wallets;
	}

	public List<Wallet> getWallets(){
		return wallets;
	}

	public void setIsSupported(boolean isSupported){
		this.isSupported = isSupported;
	}

	/**
	 * The accessor name doubles the is prefix: the field isSupported gives isIsSupported.
	 */
	public boolean isIsSupported(){
		return isSupported;
	}

	public void setTerminalSupport(List<String> terminalSupport){
		this.terminalSupport = terminalSupport;
	}

	public List<String> getTerminalSupport(){
		return terminalSupport;
	}

	public void setBrandName(String brandName){
		this.brandName = brandName;
	}

	public String getBrandName(){
		return brandName;
	}

	public void setIsCardSupported(boolean isCardSupported){
		this.isCardSupported = isCardSupported;
	}

	/**
	 * The same doubling applies here: isCardSupported gives isIsCardSupported.
	 */
	public boolean isIsCardSupported(){
		return isCardSupported;
	}

	public void setPaymentProcessorId(int paymentProcessorId){
		this.paymentProcessorId = paymentProcessorId;
	}

	public int getPaymentProcessorId(){
		return paymentProcessorId;
	}

	public void setMainDisplayText(String mainDisplayText){
		this.mainDisplayText = mainDisplayText;
	}

	public String getMainDisplayText(){
		return mainDisplayText;
	}

	public void setSpecialNotes(String specialNotes){
		this.specialNotes = specialNotes;
	}

	public String getSpecialNotes(){
		return specialNotes;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setUserPaymentSourceId(int userPaymentSourceId){
		this.userPaymentSourceId = userPaymentSourceId;
	}

	public int getUserPaymentSourceId(){
		return userPaymentSourceId;
	}

	public void setSecondaryDisplayText(String secondaryDisplayText){
		this.secondaryDisplayText = secondaryDisplayText;
	}

	public String getSecondaryDisplayText(){
		return secondaryDisplayText;
	}

	public void setLastFour(String lastFour){
		this.lastFour = lastFour;
	}

	public String getLastFour(){
		return lastFour;
	}

	public void setNickName(String nickName){
		this.nickName = nickName;
	}

	public String getNickName(){
		return nickName;
	}

	public void setFirstSix(String firstSix){
		this.firstSix = firstSix;
	}

	public String getFirstSix(){
		return firstSix;
	}

	public void setCardIssuerId(String cardIssuerId){
		this.cardIssuerId = cardIssuerId;
	}

	public String getCardIssuerId(){
		return cardIssuerId;
	}

	/**
	 * Each nested Wallet in wallets prints in Object's default form, since Wallet has no toString.
	 * For example, authLimit 50 with an empty wallets list shows authLimit = '50.0' and wallets =
	 * '[]'.
	 */
	@Override
 	public String toString(){
		return 
			"WalletsItem{" + 
			"fundingProviderName = '" + fundingProviderName + '\'' + 
			",authLimit = '" + authLimit + '\'' + 
			",pinRequired = '" + pinRequired + '\'' + 
			",wallets = '" + wallets + '\'' + 
			",isSupported = '" + isSupported + '\'' + 
			",terminalSupport = '" + terminalSupport + '\'' + 
			",brandName = '" + brandName + '\'' + 
			",isCardSupported = '" + isCardSupported + '\'' + 
			",paymentProcessorId = '" + paymentProcessorId + '\'' + 
			",mainDisplayText = '" + mainDisplayText + '\'' + 
			",specialNotes = '" + specialNotes + '\'' + 
			",imageUrl = '" + imageUrl + '\'' + 
			",userPaymentSourceId = '" + userPaymentSourceId + '\'' + 
			",secondaryDisplayText = '" + secondaryDisplayText + '\'' + 
			",lastFour = '" + lastFour + '\'' + 
			",nickName = '" + nickName + '\'' + 
			",firstSix = '" + firstSix + '\'' + 
			",cardIssuerId = '" + cardIssuerId + '\'' + 
			"}";
		}
}
