package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * One balance change entry. money stays the string as received.
 */
public class BalanceRecordList implements Serializable {

	// ID
	public String id;
	// 类型
	public String moneyType;
	// 标签
	public String moneyTypeLabel;
	// 余额
	public String money;
	// 内容
	public String content;
	// 创建时间
	public String createDate;
	
}
