package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * Course record. money is a double here, while course orders keep price as a string. lng and lat
 * are strings.
 */
public class CourseDetails implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 课程表
	public String title;
	// 讲师
	public String speaker;
	// 课程费用
	public double money;
	// 详情
	public String content;
	// 图片
	public String pic;
	// 开始时间
	public String beginTime;
	// 结束时间
	public String endTime;
	// 经度
	public String lng;
	// 纬度
	public String lat;
	// 国家
	public String country;
	// 省
	public String province;
	// 市
	public String city;
	// 地址
	public String address;
	// 联系人
	public String contactPeople;
	// 联系方式
	public String contactTel;
	// 签到开始时间
	public String signBeginTime;
	// 签到结束时间
	public String signEndTime;
	
}
