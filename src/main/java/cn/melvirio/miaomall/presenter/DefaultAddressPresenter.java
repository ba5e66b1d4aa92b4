/*
 * Loads a shipping address for a DefaultAddressView, either the user's default address or one
 * chosen by id, and hands it over through setDefaultAddress in both cases. The view is bound in
 * onAttach and cleared in onDetach. Requests start only while a view is attached, and results are
 * delivered only if it still is.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.DefaultAddressView;

import java.util.List;
import java.util.Map;

public class DefaultAddressPresenter extends BasePresenter {

	protected DefaultAddressView mDefaultAddressView;
	
	@Override
	public void onAttach(IBaseView iView) {
		if (iView instanceof DefaultAddressView) {
			this.mDefaultAddressView = (DefaultAddressView) iView;
		}
	}

	@Override
	public void onDetach() {
		if (mDefaultAddressView != null) {
			this.mDefaultAddressView = null;
		}
	}

	public void getDefaultAddress() {
		if (mDefaultAddressView != null) {
			Map<String, String> params = API.getParams("userId", API.getUserId());
			// Asks for page 1 with a page size of 1, so the response holds at most the first
			// address in the user's list, and that address is treated as the default.
			params.put("pageNo", "1");
			params.put("pageSize", "1");
			ZmOkGo.request(API.userAddrPage, params)
			.tag(mDefaultAddressView.getRequestTag())
			.execute(new OkGoDatasListener<UserAddressList>(mDefaultAddressView, "获取默认收货地址", UserAddressList.class) {
				
				@Override
				public void onDatasResponse(List<UserAddressList> datas) {
					if (datas != null && datas.size() > 0) {
						if (mDefaultAddressView != null) {
							mDefaultAddressView.setDefaultAddress(datas.get(0));
						}
					}
				}
			});
		}
	}

	public void getUserAddress(String id) {
		if (mDefaultAddressView != null) {
			// Fetches one address by its id. The result is reported through the same
			// setDefaultAddress call as the default address.
			Map<String, String> params = API.getParams("id", id);
			ZmOkGo.request(API.userAddrDetail, params)
			.tag(mDefaultAddressView.getRequestTag())
			.execute(new OkGoDatasListener<UserAddressList>(mDefaultAddressView, "获取用户收货地址", UserAddressList.class) {
				
				@Override
				public void onDatasResponse(List<UserAddressList> datas) {
					if (datas != null && datas.size() > 0) {
						if (mDefaultAddressView != null) {
							mDefaultAddressView.setDefaultAddress(datas.get(0));
						}
					}
				}
			});
		}
	}
}
