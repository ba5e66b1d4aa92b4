/*
 * Serializable payment data: the order id and its payment info string.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class PayOrderData implements Serializable {

	// 订单ID
	public String orderId;
	// 支付订单信息
	public String orderInfo;
	
}
