package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * Second level of the goods categories, held in GoodsCategory1.childs.
 */
public class GoodsCategory2 implements Serializable {

	// ID
	public String id;
	// 名称
	public String name;
	// 图标
	public String image;
	public boolean isSelected;

	public GoodsCategory2() {
	}

	public GoodsCategory2(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

}
