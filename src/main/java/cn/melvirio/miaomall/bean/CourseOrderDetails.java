/*
 * Serializable detail of one course order, with the amount and status code held as strings.
 * getPayPrice parses the price. getStatusLabel maps the status code to fixed Chinese text and does
 * not read courseOrderStatusLabel.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class CourseOrderDetails implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 用户ID
	public String userId;
	// 用户昵称
	public String userName;
	// 手机号
	public String userTel;
	// 订单编号
	public String orderNo;
	// 课程ID
	public String courseId;
	// 支付时间
	public String payDate;
	// 支付方式
	public String payType;
	// 支付方式标签
	public String payTypeLabel;
	// 订单金额
	public String price;
	// 订单状态
	public String courseOrderStatus;
	// 订单状态标签
	public String courseOrderStatusLabel;
	// 退款原因
	public String cancelReason;
	// 国家
	public String country;
	// 省
	public String province;
	// 市
	public String city;
	// 地址
	public String address;
	// 课程主题
	public String title;
	// 课程讲师
	public String speaker;
	// 课程图片
	public String pic;
	// 课程开始时间
	public String beginTime;
	// 课程结束时间
	public String endTime;
	// 课程收益
	public String courseIncome;
	
	/**
	 * Returns 0 when price is null or cannot be parsed, e.g. "19.90" gives 19.9.
	 */
	public double getPayPrice() {
		double price = 0;
		try {
			price = Double.parseDouble(this.price);
		} catch (Exception e) {
		}
		return price;
	}

	/**
	 * Requires courseOrderStatus to be non-null, since a switch on a null String throws
	 * NullPointerException. Any code other than "0" to "3" gives an empty label.
	 */
	public String getStatusLabel() {
		String statusLabel = "";
		switch (courseOrderStatus) {
		case "0":
			statusLabel = "待付款";
			break;
		case "1":
			statusLabel = "未开始";
			break;
		case "2":
			statusLabel = "已结束";
			break;
		case "3":
			statusLabel = "已取消";
			break;
		}
		return statusLabel;
	}
	
}
