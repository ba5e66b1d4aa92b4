/*
 * Fastjson bean of prepay fields that WXPay copies into a PayReq.
 */
package cn.melvirio.miaomall.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信预支付订单，字段同服务端返回的 orderInfo
 */
public class WXPayOrder implements Serializable {

	public String appid;
	public String partnerid;
	public String prepayid;
	/**
	 * The JSON key package is a Java keyword, so it maps to packageValue.
	 */
	@JSONField(name = "package")
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;

}
