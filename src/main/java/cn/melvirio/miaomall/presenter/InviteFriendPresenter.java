/*
 * Loads the current user's invitation earnings for an InviteFriendView, building on
 * UserInfoPresenter. onAttach and onDetach call the parent first, so the parent's own view binding
 * is kept, and then bind or clear the InviteFriendView.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.InviteFriend;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.InviteFriendView;

import java.util.List;
import java.util.Map;

public class InviteFriendPresenter extends UserInfoPresenter {

	protected InviteFriendView mInviteFriendView;

	@Override
	public void onAttach(IBaseView iView) {
		super.onAttach(iView);
		if (iView instanceof InviteFriendView) {
			this.mInviteFriendView = (InviteFriendView) iView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mInviteFriendView != null) {
			this.mInviteFriendView = null;
		}
	}

	public void getInviteFriend() {
		if (mInviteFriendView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			ZmOkGo.request(API.selectTeamIncome, params)
			.tag(mInviteFriendView.getRequestTag())
			.execute(new OkGoDatasListener<InviteFriend>(mInviteFriendView, "我的邀请收益", InviteFriend.class) {

				@Override
				public void onDatasResponse(List<InviteFriend> datas) {
					// Only the first item in the response is shown. An empty or null list leaves
					// the view untouched.
					if (datas != null && datas.size() > 0) {
						if (mInviteFriendView != null) {
							mInviteFriendView.setInviteFriend(datas.get(0));
						}
					}
				}
			});
		}
	}

}
