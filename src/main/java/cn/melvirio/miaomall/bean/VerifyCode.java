/*
 * Serializable holder for one verification code string, which the constructor can set.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class VerifyCode implements Serializable {

	public String code;//验证码

	public VerifyCode(){
	}

	public VerifyCode(String code) {
		super();
		this.code = code;
	}
	
}
