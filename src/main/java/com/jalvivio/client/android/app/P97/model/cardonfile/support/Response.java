/*
 * Wraps the list of CardTypesItem entries, each describing one supported card type; the list stays
 * null until setCardTypes is called.
 */
package com.jalvivio.client.android.app.P97.model.cardonfile.support;

import java.util.List;

import o.getMinQuantity;

public class Response{
	@getMinQuantity(read = "cardTypes")
	private List<CardTypesItem> cardTypes;

	public void setCardTypes(List<CardTypesItem> cardTypes){
		this.cardTypes = cardTypes;
	}

	public List<CardTypesItem> getCardTypes(){
		return cardTypes;
	}
}
