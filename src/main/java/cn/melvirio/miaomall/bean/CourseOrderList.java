/*
 * Serializable course order list entry whose price and status are strings. getPayPrice parses the
 * price, and getStatusLabel maps the status code to fixed text instead of using
 * courseOrderStatusLabel.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class CourseOrderList implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 订单编号
	public String orderNo;
	// 课程表
	public String title;
	// 讲师
	public String speaker;
	// 图片
	public String pic;
	// 开始时间
	public String beginTime;
	// 结束时间
	public String endTime;
	// 金额
	public String price;
	// 订单状态
	public String courseOrderStatus;
	// 订单状态标签
	public String courseOrderStatusLabel;
	
	/**
	 * Returns 0 for a null or unparsable price, e.g. "5" gives 5.0.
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
	 * Needs a non-null courseOrderStatus, because switching on null throws. Unknown codes such as
	 * "4" give "".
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
