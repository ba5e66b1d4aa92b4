/*
 * Serializable cancel-reason option that pairs a value with its label and a selection flag.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class CancelOrderReason implements Serializable {

	// 取消原因值
	public String value;
	// 取消原因标签
	public String label;
	// 是否选中
	public boolean isSelected;
	
	public CancelOrderReason() {
	}

	/**
	 * Leaves isSelected false, the default for a new boolean field.
	 */
	public CancelOrderReason(String value, String label) {
		super();
		this.value = value;
		this.label = label;
	}
	
}
