/*
 * Serializable cart line whose price and count are held as strings, with parsers that fall back to
 * zero.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class ShoppingCartGoods implements Serializable {

	// ID
	public String id;
	// 商品ID
	public String goodsId;
	// 商品名称
	public String goodsName;
	// 商品logo
	public String goodsImg;
	// 商品规格ID
	public String goodsSpecId;
	// 商品规格名称
	public String goodsSpecName;
	// 单价
	public String price;
	// 数量
	public String goodsCount;
	// 是否选中
	public boolean isSelected;
	
	/**
	 * Gives 0.0 for a null or unparsable price, e.g. "12.5" gives 12.5.
	 */
	public double getGoodsPrice(){
		double goodsPrice = 0.0;
		try{
			goodsPrice = Double.parseDouble(price);
		} catch(Exception e){
		}
		return goodsPrice;
	}
	
	/**
	 * Gives 0 for a null or non-integer count, so "2.0" counts as 0.
	 */
	public int getGoodsCount(){
		int count = 0;
		try{
			count = Integer.parseInt(goodsCount);
		} catch(Exception e){
		}
		return count;
	}
	
}
