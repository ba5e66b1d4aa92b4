/*
 * Serializable courier company code and tracking number pair, set together by the two-argument
 * constructor.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class SeeCourierJson implements Serializable {

	public String com;// 标准快递公司编码
	public String num;// 快递单号
	
	public SeeCourierJson(){
	}

	public SeeCourierJson(String com, String num) {
		super();
		this.com = com;
		this.num = num;
	}
	
}
