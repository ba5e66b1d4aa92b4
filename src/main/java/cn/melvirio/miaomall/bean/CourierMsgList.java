/*
 * Serializable single tracking entry: a message text and its time, both strings.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class CourierMsgList implements Serializable {

	// 物流信息
	public String context;
	// 物流时间
	public String time;
	
}
