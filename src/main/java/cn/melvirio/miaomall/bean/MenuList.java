package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * One home menu entry. image is a drawable id as text, or a server path.
 */
public class MenuList implements Serializable {

	// ID
	public String id;
	// 图标
	public String image;
	// 名称
	public String name;

	public MenuList() {
	}

	public MenuList(String id, String image, String name) {
		super();
		this.id = id;
		this.image = image;
		this.name = name;
	}

}
