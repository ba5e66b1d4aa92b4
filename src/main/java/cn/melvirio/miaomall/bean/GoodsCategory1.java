/*
 * Serializable top-level goods category that holds its child categories in childs.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsCategory1 implements Serializable {

	// ID
	public String id;
	// 名称
	public String name;
	// 图标
	public String image;
	/**
	 * Set through the three-argument constructor; false when built by the no-argument one.
	 */
	public boolean isSelected;
	
	// 子
	public List<GoodsCategory2> childs;
	
	public GoodsCategory1() {
	}

	/**
	 * Starts childs as an empty list so children can be added right away; image stays null.
	 */
	public GoodsCategory1(String id, String name, boolean isSelected) {
		super();
		this.id = id;
		this.name = name;
		this.childs = new ArrayList<GoodsCategory2>();
		this.isSelected = isSelected;
	}
	
}
