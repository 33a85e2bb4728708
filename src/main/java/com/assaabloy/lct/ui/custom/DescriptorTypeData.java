/*
 * A plain bean for one table row, holding a row number and a card type label as strings.
 */
package com.assaabloy.lct.ui.custom;

/**
 * Row of the reader setup's card descriptor table: row number and card type label.
 */
public class DescriptorTypeData {

	private String sNo;
	private String cardType;

	public String getsNo() {
		return sNo;
	}

	public void setsNo(final String sNo) {
		this.sNo = sNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(final String cardType) {
		this.cardType = cardType;
	}
}
