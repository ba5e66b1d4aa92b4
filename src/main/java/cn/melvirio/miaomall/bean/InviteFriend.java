/*
 * Serializable pair of direct and indirect invite amounts, held as strings.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class InviteFriend implements Serializable {

	// 直接邀请金额
	public String money1;
	// 间接邀请金额
	public String money2;
	
}
