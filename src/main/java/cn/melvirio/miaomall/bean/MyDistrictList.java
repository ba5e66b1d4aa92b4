/*
 * Serializable leaf of the region tree: a district code, its name and a selection flag.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class MyDistrictList implements Serializable {

	// 行政编码
	public String id;
	// 行政名称
	public String cityName;
	// 是否选中
	public boolean isSelected;

}
