/*
 * Serializable withdrawal limits held as doubles, plus the withdrawal period as text.
 */
package cn.melvirio.miaomall.bean;

import java.io.Serializable;

public class UserWithdrawal implements Serializable {

	// 提现最小金额
	public double withdrawalMin;
	// 提现最大金额
	public double withdrawalMax;
	// 提现时间（周期）
	public String withdrawalTime;
	
}
