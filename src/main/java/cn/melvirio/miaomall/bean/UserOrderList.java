/*
 * Serializable goods order whose amounts are strings and whose goods lines are in orderItems. The
 * three pay getters parse totalPrice, walletPrice and otherPrice, and each falls back to 0.
 * getGoodsPrice and getGoodsCount work the totals out again from orderItems through the parsers of
 * UserOrderGoods, not from the goodsCount field. UserOrderDetails reuses all of it by extending
 * this class.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;
import java.util.List;

public class UserOrderList implements Serializable {

	// ID
	public String id;
	// 订单编号
	public String orderNo;
	// 创建时间
	public String createDate;
	// 用户ID
	public String userId;
	// 商品数量
	public String goodsCount;
	// 其它抵扣
	public String otherPrice;
	// 积分抵扣
	public String walletPrice;
	// 订单金额
	public String totalPrice;
	// 订单状态
	public String orderStatus;
	// 订单状态标签
	public String orderStatusLabel;
	// 收货人
	public String shren;
	// 收货电话
	public String shdh;
	// 收货地址
	public String shdz;
	// 物流ID
	public String logisticsId;
	// 物流名称
	public String logisticsName;
	// 物流标准号
	public String logisticsCode;
	// 物流号码
	public String logisticsNo;
	// 物流电话
	public String logisticsPhone;
	// 支付时间
	public String payDate;
	// 支付方式
	public String payType;
	// 发货时间
	public String deliverDate;
	// 收货时间
	public String receiveDate;
	// 订单商品
	public List<UserOrderGoods> orderItems;

	/**
	 * Returns 0 when totalPrice is null or unparsable; the next two getters follow the same rule
	 * for their fields.
	 */
	public double getPayPrice() {
		double price = 0;
		try {
			price = Double.parseDouble(this.totalPrice);
		} catch (Exception e) {
		}
		return price;
	}

	public double getPayWalletPrice() {
		double walletPrice = 0;
		try {
			walletPrice = Double.parseDouble(this.walletPrice);
		} catch (Exception e) {
		}
		return walletPrice;
	}

	public double getPayOtherPrice() {
		double otherPrice = 0;
		try {
			otherPrice = Double.parseDouble(this.otherPrice);
		} catch (Exception e) {
		}
		return otherPrice;
	}

	/**
	 * Uses the first line's image. Gives "" when there are no lines, but returns a null goodsImg
	 * unchanged.
	 */
	public String getGoodsImage() {
		String logo = "";
		if (orderItems != null && orderItems.size() > 0) {
			UserOrderGoods goods = orderItems.get(0);
			logo = goods.goodsImg;
		}
		return logo;
	}

	/**
	 * Adds price times count for each line, e.g. 9.5 x 2 plus 3 x 1 gives 22.0. A line with an
	 * unparsable price or count adds 0, and null orderItems gives 0.
	 */
	public double getGoodsPrice() {
		double goodsPrice = 0;
		if (orderItems != null) {
			for (int i = 0; i < orderItems.size(); i++) {
				UserOrderGoods goods = orderItems.get(i);
				goodsPrice += goods.getGoodsPrice() * goods.getGoodsCount();
			}
		}
		return goodsPrice;
	}

	/**
	 * Sums the parsed counts of the lines and ignores the goodsCount field.
	 */
	public int getGoodsCount() {
		int goodsCount = 0;
		if (orderItems != null) {
			for (int i = 0; i < orderItems.size(); i++) {
				UserOrderGoods goods = orderItems.get(i);
				goodsCount += goods.getGoodsCount();
			}
		}
		return goodsCount;
	}

	/**
	 * Returns the stored label unchanged, unlike the course orders, which map status codes
	 * themselves.
	 */
	public String getStatusLabel() {
		return orderStatusLabel;
	}

}
