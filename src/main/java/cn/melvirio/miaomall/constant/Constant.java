/*
 * Defines string key constants on top of those inherited from AfConstant, covering app config,
 * region, agreement flag, service call, and the user's pay password, level id and invite code.
 */
package cn.melvirio.miaomall.constant;

import cn.melvirio.aframework.constant.AfConstant;

public final class Constant extends AfConstant {
	public static final String APP_CONFIG = "app_config";
	public static final String APP_REGION = "app_region";

	public static final String IS_AGREE = "is_agree";

	public static final String SERVICE_CALL = "service_call";

	public static final String USER_PAY_PWD = "user_pay_pwd";// 用户支付密码
	public static final String USER_VIP_ID = "user_vip_id";// 用户等级id
	public static final String USER_INVITE_CODE = "user_invite_code";// 用户邀请码
}
