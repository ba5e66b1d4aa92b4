/*
 * Serializable saved bank card, plus a short constructor for entries that carry only an id and an
 * icon.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class BankCardList implements Serializable {

	// ID
	public String id;
	// 用户ID
	public String userId;
	// 银行ID
	public String bankId;
	// 银行名称
	public String bankName;
	// 银行图标
	public String bankIcon;
	// 银行卡号
	public String cardNo;
	// 银行卡持卡人姓名
	public String cardUserName;
	// 银行卡背景色
	public String bankColor;
	
	public BankCardList() {
	}

	/**
	 * Sets only id and bankIcon, from bank_image; every other field stays null.
	 */
	public BankCardList(String id, String bank_image) {
		super();
		this.id = id;
		this.bankIcon = bank_image;
	}

}
