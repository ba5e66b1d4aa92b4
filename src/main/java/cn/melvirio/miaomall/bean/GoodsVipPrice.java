/*
 * Serializable price for one vip level, matched by vipId in the goods price lookups.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class GoodsVipPrice implements Serializable {

	// vip Id
	public String vipId;
	// 价格
	public String price;
	
}
