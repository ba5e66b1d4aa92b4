/*
 * Serializable goods list entry that uses the same price rules as the goods detail. The vip price
 * is looked up by the stored "user_vip_id", then special and activity flags override it in that
 * order.
 */
package cn.melvirio.miaomall.bean;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.SpUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsList implements Serializable {

	// ID
	public String id;
	// 商品名称
	public String goodsName;
	// 商品logo
	public String goodsImg;
	// 生产原价
	public String originalPrice;
	// 价格
	public String price;
	// vip等级
	public List<GoodsVipPrice> vipPrices;
	// 特价标签
	public String tjFlag;
	// 特价价格
	public String tjPrice;
	// 活动标签
	public String activityFlag;
	// 活动价格
	public String activityPrice;
	// 购物车数量
	public int count=1;

	// 获取商品vip价格
	public String getVipPrice() {
		// Keeps originalPrice when no vipPrices entry has the stored vip id.
		String price = originalPrice;
		if (vipPrices != null && vipPrices.size() > 0) {
			for (int i = 0; i < vipPrices.size(); i++) {
				GoodsVipPrice goodsVipPrice = vipPrices.get(i);
				// The stored id defaults to "0" when absent; the loop stops at the first matching
				// entry.
				if (TextUtils.equals(goodsVipPrice.vipId, (String) SpUtils.getData(AfApplication.appContext, "user_vip_id", "0"))) {
					price = goodsVipPrice.price;
					break;
				}
			}
		}
		return price;
	}

	// 获取商品价格
	public String getGoodsPrice() {
		// If both tjFlag and activityFlag are "1", activityPrice is returned because it is
		// assigned last.
		String price = getVipPrice();
		if (TextUtils.equals(this.tjFlag, "1")) {
			price = tjPrice;
		}
		if (TextUtils.equals(this.activityFlag, "1")) {
			price = activityPrice;
		}
		// Covers a flag set with a null price, or a null originalPrice with no vip match.
		if (price == null) {
			price = "0.00";
		}
		return price;
	}
	
}
