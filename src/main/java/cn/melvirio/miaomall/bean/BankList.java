/*
 * Serializable bank entry with id, name, icon and card background color, and no logic.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class BankList implements Serializable {

	// ID
	public String id;
	// 银行名称
	public String bankName;
	// 银行图标
	public String bankIcon;
	// 银行卡背景色
	public String bankColor;
	
}
