/*
 * Withdrawal record bean that turns moneyType into display values: getStateColor maps "5", "7" and
 * "6" to color resource ids, and getAddTime shows the refusal reason in place of the creation time
 * when moneyType is "7".
 */
package cn.melvirio.miaomall.bean;

import android.text.TextUtils;

import cn.melvirio.miaomall.R;

import java.io.Serializable;

public class WithdrawalRecordList implements Serializable {

	public String id;
	public String bankName;// 银行名称
	public String cardNo;// 银行卡号
	public String createDate;// 创建时间
	public String content;// 记录信息
	public String refuseReason;// 拒绝原因
	public String moneyType;// 提现状态
	public String moneyTypeLabel;// 提现状态别名
	public double money;// 提现金额

	public String getStateLable() {
		String lable = moneyTypeLabel;
		switch (moneyType) {
		case "5":
		case "7":
		case "6":
		default:
			break;
		}
		return lable;
	}

	/**
	 * Returns a color resource id, not a resolved color; any code other than 5, 7 or 6 keeps
	 * colorText, and a null moneyType makes the switch throw NullPointerException.
	 */
	public int getStateColor() {
		int color = R.color.colorText;
		switch (moneyType) {
		case "5":
			color = R.color.colorThemeYellow;
			break;
		case "7":
			color = R.color.colorTheme;
			break;
		case "6":
			color = R.color.colorText;
			break;
		}
		return color;
	}

	public String getAddTime() {
		String time = createDate;
		if (TextUtils.equals(moneyType, "7")) {
			time = "拒绝原因：" + refuseReason;
		}
		return time;
	}
}
