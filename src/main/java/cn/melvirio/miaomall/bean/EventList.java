/*
 * Serializable event entry holding an id, a creation time, a name and a picture.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class EventList implements Serializable {

	// ID
	public String id;
	// 创建时间
	public String createDate;
	// 名称
	public String name;
	// 图片
	public String pic;
	
	public EventList() {
	}

	/**
	 * Takes pic before name; createDate stays null.
	 */
	public EventList(String id, String pic, String name) {
		super();
		this.id = id;
		this.pic = pic;
		this.name = name;
	}
}
