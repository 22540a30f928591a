/*
 * Describes one supported card type: its name, an image address, a number pattern and display
 * format, the allowed number lengths, the CVV length, BIN ranges, and flags for expiry and the
 * Luhn check. Fields are set and read through plain accessors with no validation. The two lists
 * are stored and returned exactly as given. The primitive fields default to 0 or false until set.
 */
package com.jalvivio.client.android.app.P97.model.cardonfile.support;

import java.util.List;

import o.getMinQuantity;

public class CardTypesItem{
	/**
	 * Elements are typed as Object, so callers must cast or inspect each entry themselves.
	 */
	@getMinQuantity(read = "binRanges")
	private List<Object> binRanges;
	@getMinQuantity(read = "cardType")
	private String cardType;
	@getMinQuantity(read = "cvvLength")
	private int cvvLength;
	@getMinQuantity(read = "expire")
	private boolean expire;
	@getMinQuantity(read = "format")
	private String format;
	@getMinQuantity(read = "imageUrl")
	private String imageUrl;
	/**
	 * Holds a list of Integer values rather than a single length, and stays null if never set.
	 */
	@getMinQuantity(read = "length")
	private List<Integer> length;
	@getMinQuantity(read = "luhn")
	private boolean luhn;
	@getMinQuantity(read = "pattern")
	private String pattern;

	public void setExpire(boolean expire){
		this.expire = expire;
	}

	public boolean isExpire(){
		return expire;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public void setCardType(String cardType){
		this.cardType = cardType;
	}

	public String getCardType(){
		return cardType;
	}

	public void setPattern(String pattern){
		this.pattern = pattern;
	}

	public String getPattern(){
		return pattern;
	}

	public void setFormat(String format){
		this.format = format;
	}

	public String getFormat(){
		return format;
	}

	public void setLength(List<Integer> length){
		this.length = length;
	}

	public List<Integer> getLength(){
		return length;
	}

	public void setLuhn(boolean luhn){
		this.luhn = luhn;
	}

	public boolean isLuhn(){
		return luhn;
	}

	public void setCvvLength(int cvvLength){
		this.cvvLength = cvvLength;
	}

	public int getCvvLength(){
		return cvvLength;
	}

	public void setBinRanges(List<Object> binRanges){
		this.binRanges = binRanges;
	}

	public List<Object> getBinRanges(){
		return binRanges;
	}
}
