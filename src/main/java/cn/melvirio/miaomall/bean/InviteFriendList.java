package cn.melvirio.miaomall.bean;

import java.io.Serializable;

/**
 * One invited user and the amount earned from them.
 */
public class InviteFriendList implements Serializable {

	// ID
	public String id;
	// 头像
	public String headImg;
	// 昵称
	public String nickName;
	// 手机号
	public String tel;
	// 金额
	public String money;
	
}
