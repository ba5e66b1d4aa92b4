/*
 * Serializable pair of direct and indirect invite counts, kept as strings.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class UserInvite implements Serializable {

	// 直接邀请人数
	public String count1;
	// 间接邀请人数
	public String count2;
	
}
