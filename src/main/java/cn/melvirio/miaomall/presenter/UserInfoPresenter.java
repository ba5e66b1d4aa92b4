/*
 * Loads the signed-in user's details from the user-detail endpoint, saves them through
 * UserInfo.saveUserInfo and shows them on the attached view. Subclasses call this class's onAttach
 * and onDetach first and then handle their own view fields.
 */
package cn.melvirio.miaomall.presenter;

import android.content.Context;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserInfoView;

import java.util.List;
import java.util.Map;

/**
 * 会员信息
 */
public class UserInfoPresenter extends BasePresenter {

	protected UserInfoView mUserInfoView;

	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UserInfoView) {
			mUserInfoView = (UserInfoView) view;
		}
	}

	@Override
	public void onDetach() {
		if (mUserInfoView != null) {
			mUserInfoView = null;
		}
	}

	/**
	 * Sends the stored user id under the key "id". Only the first returned record is used.
	 */
	public void getUserInfo(final Context context) {
		if (mUserInfoView != null) {
			Map<String, String> params = API.getParams("id", API.getUserId());
			ZmOkGo.request(API.userDetail, params)
				.tag(mUserInfoView.getRequestTag())
				.execute(new OkGoDatasListener<UserInfo>(mUserInfoView, "用户资料", UserInfo.class) {
					@Override
					public void onDatasResponse(List<UserInfo> datas) {
						if (datas != null && datas.size() > 0) {
							UserInfo user = datas.get(0);
							// Saving comes before the view check, so it runs even if the view
							// detached while the request was in flight. The view is updated only
							// if it is still attached.
							user.saveUserInfo(context);
							if (mUserInfoView != null) {
								mUserInfoView.setUserInfo(user);
							}
						}
					}
				});
		}
	}
}
