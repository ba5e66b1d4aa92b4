/*
 * Serializable detail of one goods item whose displayed price is picked from several sources.
 * getGoodsPrice starts from getVipPrice, which looks up the stored "user_vip_id" among vipPrices.
 * A special price and then an activity price can override that result. A null outcome becomes
 * "0.00".
 */
package cn.melvirio.miaomall.bean;

import android.text.TextUtils;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.SpUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsDetails implements Serializable {

	// ID
	public String id;
	// 商品logo
	public String goodsImg;
	// 商品名称
	public String goodsName;
	// 商品售出数量
	public int saleNo;
	// 商品收藏数量
	public int collectNo;
	// 商品库存
	public int stockNo;
	// 生产原价
	public String originalPrice;
	// vip等级
	public List<GoodsVipPrice> vipPrices;
	// 活动标签
	public String activityFlag;
	// 活动价格
	public String activityPrice;
	// 特价标签
	public String tjFlag;
	// 特价价格
	public String tjPrice;
	// 商品详情
	public String goodsInfo;
	// 活动ID
	public String activityId;
	// 商品相册
	public String goodsImgs;
	// 分享地址
	public String shareUrl;
	// 是否收藏
	public String isCollect;
	// 购物车数量
	public int count=1;

	// 获取商品vip价格
	private String getVipPrice() {
		// Starts at originalPrice and keeps it when vipPrices is null, empty or has no matching
		// entry.
		String price = originalPrice;
		if (vipPrices != null && vipPrices.size() > 0) {
			for (int i = 0; i < vipPrices.size(); i++) {
				GoodsVipPrice goodsVipPrice = vipPrices.get(i);
				// Reads the stored vip id again for every entry, with "0" as the default; the
				// first match wins.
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
		// Order sets priority: with both flags "1", activityPrice wins over tjPrice, which wins
		// over the vip price.
		String price = getVipPrice();
		if (TextUtils.equals(this.tjFlag, "1")) {
			price = tjPrice;
		}
		if (TextUtils.equals(this.activityFlag, "1")) {
			price = activityPrice;
		}
		// A null result, e.g. activityFlag "1" with no activityPrice, becomes "0.00".
		if (price == null) {
			price = "0.00";
		}
		return price;
	}
	
}
