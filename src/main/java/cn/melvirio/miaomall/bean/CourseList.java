package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * Course summary for lists. money is a double.
 */
public class CourseList implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 标题
	public String title;
	// 讲师
	public String speaker;
	// 图片
	public String pic;
	// 开始时间
	public String beginTime;
	// 结束时间
	public String endTime;
	// 课程费用
	public double money;
	
}
