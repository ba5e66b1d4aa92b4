/*
 * Serializable holder for a single about-us text, with no logic.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class AboutUs implements Serializable {

	// 关于我们
	public String aboutUs;
	
}
