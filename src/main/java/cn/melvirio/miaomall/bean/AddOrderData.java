/*
 * Serializable result of placing an order: its id and three amounts, all kept as strings.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class AddOrderData implements Serializable {

	// 订单ID
	public String id;
	// 积分抵扣金额
	public String walletPrice;
	// 其它抵扣金额
	public String otherPrice;
	// 支付金额
	public String totalPrice;
	
}
