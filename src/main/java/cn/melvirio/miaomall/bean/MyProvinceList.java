/*
 * Serializable top of the region tree: a province with its cities in child and a selection flag.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;
import java.util.List;

public class MyProvinceList implements Serializable {

	// 行政编码
	public String id;
	// 行政名称
	public String cityName;
	// 是否选中
	public boolean isSelected;
	
	// 子
	public List<MyCityList> child;

}
