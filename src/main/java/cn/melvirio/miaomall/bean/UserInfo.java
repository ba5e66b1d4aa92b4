package cn.melvirio.miaomall.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.Md5Utils;
import cn.melvirio.aframework.utils.SpUtils;

import java.io.Serializable;

/**
 * saveUserInfo stores only seven fields locally. All other fields live only in this object.
 */
public class UserInfo implements Serializable {

	// ID
	public String id;
	// 用户手机号
	public String tel;
	// 用户头像
	public String headImg;
	// 用户昵称
	public String nickName;
	// 用户支付密码
	public String payPwd;
	// vip ID
	public String vipId;
	// vip名称
	public String vipName;
	// 个性签名
	public String signature;
	// 收益余额
	public String incomeMoney;
	// 商品余额
	public String goodsMoney;
	// 国家
	public String country;
	// 国家名称
	public String countryName;
	// 省
	public String province;
	// 省名称
	public String provinceName;
	// 市
	public String city;
	// 市名称
	public String cityName;
	// 邀请码
	public String inviteCode;
	// 邀请码图片
	public String inviteCodeImg;
	// 邀请人ID
	public String inviteId;
	// 余额
	public String money;
	// openId
	public String openId;
	// 密码
	public String pwd;
	// 邀请编号
	public String inviteNo;
	// 上次提现时间
	public String lastWithdrawalTime;
	// 下次提现时间
	public String nextWithdrawalTime;
	// apple id
	public String appleId;

	// 保存用户信息
	public void saveUserInfo(Context context) {
		// Every key is written on each call. Null or empty values become "", except vip id. The pay
		// password is kept only as its MD5 hash, as UpdatePayPwdActivity2 keeps it.
		SpUtils.putData(context, "user_id", TextUtils.isEmpty(this.id) ? "" : this.id);
		SpUtils.putData(context, "user_phone", TextUtils.isEmpty(this.tel) ? "" : this.tel);
		SpUtils.putData(context, "user_avatar", TextUtils.isEmpty(this.headImg) ? "" : this.headImg);
		SpUtils.putData(context, "user_nick_name", TextUtils.isEmpty(this.nickName) ? "" : this.nickName);
		SpUtils.putData(context, "user_pay_pwd", TextUtils.isEmpty(this.payPwd) ? "" : Md5Utils.GetMD5Code32(this.payPwd));
		// An empty vipId is stored as "0". GoodsDetails and GoodsList use the same fallback when
		// reading user_vip_id, so a user without a vip id matches vip prices whose vipId is "0".
		SpUtils.putData(context, "user_vip_id", TextUtils.isEmpty(this.vipId) ? "0" : this.vipId);
		SpUtils.putData(context, "user_invite_code", TextUtils.isEmpty(this.inviteCode) ? "" : this.inviteCode);
	}

	/**
	 * All three money getters return 0.0 for a null or unparsable string. For example, "12.50"
	 * gives 12.5.
	 */
	public double getUserMoney() {
		double userMoney = 0.0;
		try {
			userMoney = Double.parseDouble(this.money);
		} catch (Exception e) {
		}
		return userMoney;
	}

	public double getUserIncomeMoney() {
		double userIncomeMoney = 0.0;
		try {
			userIncomeMoney = Double.parseDouble(this.incomeMoney);
		} catch (Exception e) {
		}
		return userIncomeMoney;
	}

	public double getUserGoodsMoney() {
		double userGoodsMoney = 0.0;
		try {
			userGoodsMoney = Double.parseDouble(this.goodsMoney);
		} catch (Exception e) {
		}
		return userGoodsMoney;
	}
	
}
