/*
 * Logs a user in by phone number for a LoginView, either with a verification code or with a
 * password, and builds on ThirdLoginPresenter. Both paths call the same login endpoint and differ
 * only in sending "code" or "pwd". The first returned UserInfo goes to loginSuccess if the view is
 * still attached. onAttach and onDetach pass through to the parent before binding or clearing the
 * LoginView.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.LoginView;

import java.util.List;
import java.util.Map;

public class LoginPresenter extends ThirdLoginPresenter {

	protected LoginView mLoginView;

	@Override
	public void onAttach(IBaseView iView) {
		super.onAttach(iView);
		if (iView instanceof LoginView) {
			this.mLoginView = (LoginView) iView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mLoginView != null) {
			this.mLoginView = null;
		}
	}

	public void loginCode(String phone, String code) {
		if (mLoginView != null) {
			Map<String, String> params = API.getParams("tel", phone);
			params.put("code", code);
			ZmOkGo.request(API.login, params)
			.tag(mLoginView.getRequestTag())
			.execute(new OkGoDatasListener<UserInfo>(mLoginView, "验证码登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {

				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					// An empty or null result list produces no callback, so the view is never told
					// of success in that case.
					if (datas != null && datas.size() > 0) {
						if (mLoginView != null) {
							mLoginView.loginSuccess(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void loginPwd(String phone, String pwd) {
		if (mLoginView != null) {
			Map<String, String> params = API.getParams("tel", phone);
			params.put("pwd", pwd);
			ZmOkGo.request(API.login, params)
			.tag(mLoginView.getRequestTag())
			.execute(new OkGoDatasListener<UserInfo>(mLoginView, "密码登录", "正在登录...", 3, "登录失败，请稍后再试！", UserInfo.class) {

				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						if (mLoginView != null) {
							mLoginView.loginSuccess(datas.get(0));
						}
					}
				}
			});
		}
	}

}
