/*
 * Serializable goods id and quantity pair, both kept as strings, for placing an order.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class JsonAddOrder implements Serializable {

	// 商品ID
	public String id;
	// 商品数量
	public String count;
	
	public JsonAddOrder() {
	}

	public JsonAddOrder(String id, String count) {
		super();
		this.id = id;
		this.count = count;
	}

}
