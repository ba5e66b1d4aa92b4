/*
 * Backs the shipping-address list screen on top of the pull-to-refresh base, adding two actions:
 * set an address as the default and delete an address. Each action runs only after the user
 * confirms in a hint dialog hosted by the constructor's Activity. Both send the address id, tag
 * the request with the view's tag and report success to the view with the same address object. The
 * view must be attached when the user confirms, or no request is sent.
 */
package cn.melvirio.miaomall.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.UserAddressListView;

import java.util.Map;

/**
 * 收货地址列表
 */
public class UserAddressListPresenter extends PullToRefreshOkGoPresenter {

	protected Activity mActivity;
	protected UserAddressListView mUserAddressListView;

	public UserAddressListPresenter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(IBaseView view) {
		// Calls super first so the base presenter also receives the view.
		super.onAttach(view);
		if (view instanceof UserAddressListView) {
			mUserAddressListView = (UserAddressListView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserAddressListView != null) {
			mUserAddressListView = null;
		}
	}

	public void setDefaultAddress(final UserAddressList address) {
		// If the address's defaultFlag is already "1", no dialog is shown and no request is sent.
		if (!TextUtils.equals(address.defaultFlag, "1")) {
			new DefaultHintDialog(mActivity).showHintDialog2("确定设置该收货地址为默认？", new ConfirmHintDialogListener() {
				@Override
				public void clickConfirmButton() {
					// The view is checked when the user confirms, not when the dialog opens,
					// because it may detach while the dialog is showing.
					if (mUserAddressListView != null) {
						Map<String, String> params = API.getParams("id", address.id);
						ZmOkGo.request(API.saveDefaultAddr, params)
							.tag(mUserAddressListView.getRequestTag())
							.execute(new OkGoSuccessListener(mUserAddressListView, "设置默认收货地址", "正在设置默认收货地址...", 3, "设置默认收货地址失败，请稍后再试！") {
								@Override
								public void onSuccessResponse(String response) {
									// The view may have detached while the request ran, so it is
									// checked again before reporting.
									if (mUserAddressListView != null) {
										mUserAddressListView.setDefaultAddressSuccess(address);
									}
								}
							});
					}
				}
			});
		}
	}

	/**
	 * Unlike setDefaultAddress, this asks for confirmation whatever state the address is in.
	 */
	public void delAddress(final UserAddressList address) {
		new DefaultHintDialog(mActivity).showHintDialog2("确定删除该收货地址吗？", new ConfirmHintDialogListener() {
			@Override
			public void clickConfirmButton() {
				if (mUserAddressListView != null) {
					Map<String, String> params = API.getParams("id", address.id);
					ZmOkGo.request(API.deleteAddr, params)
						.tag(mUserAddressListView.getRequestTag())
						.execute(new OkGoSuccessListener(mUserAddressListView, "删除收货地址", "正在删除收货地址...", 3, "删除收货地址失败，请稍后再试！") {
							@Override
							public void onSuccessResponse(String response) {
								if (mUserAddressListView != null) {
									mUserAddressListView.delAddressSuccess(address);
								}
							}
						});
				}
			}
		});
	}
}
