/*
 * Serializable city node in a province, city and district tree, with a selection flag and its
 * districts.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;
import java.util.List;

public class MyCityList implements Serializable {

	// 行政编码
	public String id;
	// 行政名称
	public String cityName;
	// 是否选中
	public boolean isSelected;

	// 子
	public List<MyDistrictList> child;

}
