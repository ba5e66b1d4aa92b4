/*
 * Serializable goods line of an order. getGoodsPrice and getGoodsCount parse salePrice and count,
 * and UserOrderList sums them into its totals.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class UserOrderGoods implements Serializable {

	// ID
	public String id;
	// 订单ID
	public String goodsOrderId;
	// 商品ID
	public String goodsId;
	// 商品名称
	public String goodsName;
	// 商品logo
	public String goodsImg;
	// 商品售价
	public String salePrice;
	// 商品规格
	public String goodsInfo;
	// 数量
	public String count;
	
	/**
	 * Returns 0.0 when salePrice is null or unparsable.
	 */
	public double getGoodsPrice(){
		double goodsPrice = 0.0;
		try{
			goodsPrice = Double.parseDouble(salePrice);
		} catch(Exception e){
		}
		return goodsPrice;
	}
	
	/**
	 * Returns 0 when count is null or not an integer, which removes the line from order totals.
	 */
	public int getGoodsCount(){
		int count = 0;
		try{
			count = Integer.parseInt(this.count);
		} catch(Exception e){
		}
		return count;
	}
	
}
