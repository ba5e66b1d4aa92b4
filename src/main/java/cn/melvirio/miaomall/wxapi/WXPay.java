/*
 * Sends a WeChat Pay request built from a server WXPayOrder and reports the outcome to
 * OnWxPayResultListener. Before sending, it copies the app id and listener into static fields.
 * WXPayEntryActivity, which WeChat opens later, reads them from there. setOnWxPayResultListener
 * must be called before genPayReq, because every path of genPayReq calls the listener.
 */
package cn.melvirio.miaomall.wxapi;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WXPay {

	// 微信把支付结果交给 WXPayEntryActivity，由它转给发起这次支付的界面
	static String sAppId;
	static OnWxPayResultListener sListener;

	private Activity mActivity;
	private OnWxPayResultListener mListener;

	public WXPay(Activity activity) {
		this.mActivity = activity;
	}

	public void setOnWxPayResultListener(OnWxPayResultListener listener) {
		this.mListener = listener;
	}

	/**
	 * 调起微信支付；没有安装微信时发送失败，按支付失败处理
	 */
	public void genPayReq(WXPayOrder order) {
		// A missing order is reported as an order failure, not as a payment failure.
		if (order == null) {
			mListener.initWxOrderFailed();
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, order.appid);
		api.registerApp(order.appid);
		PayReq req = new PayReq();
		req.appId = order.appid;
		req.partnerId = order.partnerid;
		req.prepayId = order.prepayid;
		req.packageValue = order.packageValue;
		req.nonceStr = order.noncestr;
		req.timeStamp = order.timestamp;
		req.sign = order.sign;
		// Set before sendReq so the entry activity can find them even if WeChat answers quickly;
		// each new payment replaces them.
		sAppId = order.appid;
		sListener = mListener;
		// A true result only means WeChat accepted the request; success, cancel or failure arrives
		// later through sListener.
		if (api.sendReq(req)) {
			mListener.initWxOrderSuccess();
		} else {
			mListener.payWxFailed();
		}
	}

	public interface OnWxPayResultListener {
		void initWxOrderSuccess();

		void initWxOrderFailed();

		void payWxSuccess();

		void payWxFailed();

		void payWxCancel();
	}
}
