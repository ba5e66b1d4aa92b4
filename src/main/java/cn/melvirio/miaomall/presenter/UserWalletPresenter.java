/*
 * Shows the wallet's balance records by requesting the first page of income or expense entries for
 * the signed-in user. The entries go to the attached view together with the type the caller asked
 * for. As a UserInfoPresenter subclass, it can also load user details when the same view
 * implements UserInfoView.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.BalanceRecordList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserWalletView;

import java.util.List;
import java.util.Map;

/**
 * 会员钱包
 */
public class UserWalletPresenter extends UserInfoPresenter {

	protected UserWalletView mUserWalletView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserWalletView) {
			mUserWalletView = (UserWalletView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserWalletView != null) {
			mUserWalletView = null;
		}
	}

	/**
	 * The caller's type is zero-based and is sent one higher, so 0 is sent as "1" and 1 as "2".
	 */
	public void getBalanceRecordList(final int type) {
		if (mUserWalletView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			// Always requests the first page of 4 records. This method does no paging.
			params.put("pageNo", "1");
			params.put("pageSize", "4");
			params.put("type", (type + 1) + "");
			ZmOkGo.request(API.incomeOrExpensesPage, params)
				.tag(mUserWalletView.getRequestTag())
				.execute(new OkGoDatasListener<BalanceRecordList>(mUserWalletView, "余额明细", BalanceRecordList.class) {
					@Override
					public void onDatasResponse(List<BalanceRecordList> datas) {
						if (datas != null && datas.size() > 0 && mUserWalletView != null) {
							// Passes back the caller's zero-based type, not the value that was
							// sent.
							mUserWalletView.setBalanceRecordList(type, datas);
						}
					}
				});
		}
	}
}
