/*
 * Receives WeChat's pay result, maps its error code onto the listener WXPay stored, and closes at
 * once without showing anything.
 */
package cn.melvirio.miaomall.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付结束后打开这个界面，结果转给发起支付的界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the app id saved by the last genPayReq; handleIntent dispatches the response to
		// onResp.
		WXAPIFactory.createWXAPI(this, WXPay.sAppId).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types, and results that arrive when no listener is stored, are
		// dropped.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || WXPay.sListener == null) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WXPay.sListener.payWxSuccess();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			WXPay.sListener.payWxCancel();
		} else {
			WXPay.sListener.payWxFailed();
		}
	}
}
