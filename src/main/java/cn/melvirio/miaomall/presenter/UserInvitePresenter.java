/*
 * Loads the user's invite data and shows the first record on the attached view. Because it extends
 * UserInfoPresenter, a single view that implements both UserInfoView and UserInviteView can also
 * use getUserInfo.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInvite;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserInviteView;

import java.util.List;
import java.util.Map;

/**
 * 我的邀请
 */
public class UserInvitePresenter extends UserInfoPresenter {

	protected UserInviteView mUserInviteView;

	@Override
	public void onAttach(IBaseView view) {
		// super.onAttach sets mUserInfoView when the view also implements UserInfoView.
		super.onAttach(view);
		if (view instanceof UserInviteView) {
			mUserInviteView = (UserInviteView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserInviteView != null) {
			mUserInviteView = null;
		}
	}

	public void getUserInvite() {
		if (mUserInviteView != null) {
			// The key here is "userId", not "id" as in getUserInfo. Only the first returned record
			// reaches the view.
			Map<String, String> params = API.getParams("userId", API.getUserId());
			ZmOkGo.request(API.selectMyInviteFriends, params)
				.tag(mUserInviteView.getRequestTag())
				.execute(new OkGoDatasListener<UserInvite>(mUserInviteView, "我的邀请", UserInvite.class) {
					@Override
					public void onDatasResponse(List<UserInvite> datas) {
						if (datas != null && datas.size() > 0 && mUserInviteView != null) {
							mUserInviteView.setUserInvite(datas.get(0));
						}
					}
				});
		}
	}
}
