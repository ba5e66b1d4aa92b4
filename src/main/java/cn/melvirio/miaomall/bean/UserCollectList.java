package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * count starts at 1, the same default as GoodsList and GoodsDetails.
 */
public class UserCollectList implements Serializable {

	// ID
	public String id;
	// 用户ID
	public String userId;
	// 商品ID
	public String goodsId;
	// 商品名称
	public String goodsName;
	// 商品logo
	public String goodsImg;
	// 商品价格
	public String price;
	// 收藏时间
	public String createDate;
	// 是否选中
	public boolean isSelected;
	// 购物车数量
	public int count=1;
	
}
