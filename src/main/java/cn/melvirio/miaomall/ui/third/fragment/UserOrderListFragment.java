/*
 * Lists the user's orders one page of ten at a time, filtered by a status code read from the
 * fragment arguments. It turns row button taps into presenter calls for delete, cancel, pay,
 * confirm receipt and courier lookup. Payment goes through startPayOrder, which saves the amounts
 * and password so addOrder can reuse them once a pay type is picked on the host BasePayActivity.
 * Each success callback posts a UserOrderEvent, and the subscribed handler refreshes the list on
 * any such event.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.UserOrderListAdapter;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.bean.UserOrderList;
import cn.melvirio.miaomall.dialog.InputPayPwdDialog;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.UserOrderPresenter;
import cn.melvirio.miaomall.ui.third.activity.UpdatePayPwdActivity1;
import cn.melvirio.miaomall.ui.third.activity.UserOrderDetailsActivity;
import cn.melvirio.miaomall.view.UserOrderView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class UserOrderListFragment extends BaseRecyclerFragment<UserOrderList> implements UserOrderView,
		BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

	/**
	 * Status filter: 0 sends an empty orderStatus, and any other value n sends n - 1.
	 */
	private int type;

	/**
	 * Stores type in the arguments bundle so initArguments can read it back rather than relying on
	 * a constructor parameter.
	 */
	public static UserOrderListFragment getInstance(int type) {
		UserOrderListFragment fragment = new UserOrderListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initArguments(Bundle bundle) {
		// Defaults to 0 when no type argument was set, which gives the empty orderStatus filter.
		type = bundle.getInt("type", 0);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<UserOrderList, BaseViewHolder> initAdapter() {
		UserOrderListAdapter mAdapter = new UserOrderListAdapter(0, dataList);
		mAdapter.setOnItemClickListener(this);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.goodsOrderPage;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("userId", API.getUserId());
		// Example: type 3 sends orderStatus "2", while type 0 sends an empty string.
		params.put("orderStatus", type == 0 ? "" : "" + (type - 1));
		// pageindex is inherited paging state, and each request asks for ten rows.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<UserOrderList> filterResponse(String json) {
		// Returns null instead of a list when API.filterJson rejects the response.
		return API.filterJson(json) ? API.parseJson(json, UserOrderList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Ignores taps that FastClickUtil flags as too quick, so a double tap does not open the
		// details screen twice.
		if (!FastClickUtil.isFastClick()) {
			UserOrderList item = dataList.get(position);
			startActivity(new Intent(mActivity, UserOrderDetailsActivity.class).putExtra("id", item.id));
		}
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		// The host activity must be a BasePayActivity or this cast throws ClassCastException; the
		// casts in startPayOrder and payOrderSuccess need the same.
		return new UserOrderPresenter((BasePayActivity) getActivity());
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
		if (!FastClickUtil.isFastClick()) {
			final UserOrderList item = dataList.get(position);
			switch (v.getId()) {
			case R.id.tv_order_delete:// 删除订单
				((UserOrderPresenter) mPresenter).deleteOrder(item.id);
				break;
			case R.id.tv_order_cancel:// 取消订单
				((UserOrderPresenter) mPresenter).cancelOrder(item.id);
				break;
			case R.id.tv_order_pay:// 立即支付
				// A wallet part above zero needs the payment password, which is read from stored
				// preferences under user_pay_pwd.
				if (item.getPayWalletPrice() > 0) {// 有钱包支付
					String paypwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
					if (TextUtils.isEmpty(paypwd)) {// 没有设置支付密码
						// With no stored password the user is only offered the screen to set one,
						// and the order is not paid here.
						new DefaultHintDialog(mActivity).showHintDialog2("还没有设置支付密码，立即设置？",
								new ConfirmHintDialogListener() {

									@Override
									public void clickConfirmButton() {
										startActivity(new Intent(mActivity, UpdatePayPwdActivity1.class));
									}
								});
					} else {
						new InputPayPwdDialog(mActivity, new OnCallbackListener() {

							@Override
							public void onCallback(int type, Object... obj) {
								// obj[0] is taken as the entered password string; item is final so
								// this callback can use it.
								startPayOrder(item.id, item.getPayOtherPrice(), item.getPayWalletPrice(),
										(String) obj[0]);
							}
						}).showInputPayPwdDialog();
					}
				} else {
					// With no wallet part no password is asked for, so an empty one is passed.
					startPayOrder(item.id, item.getPayOtherPrice(), item.getPayWalletPrice(), "");
				}
				break;
			case R.id.tv_order_confirm:// 确认收货
				((UserOrderPresenter) mPresenter).confirmOrder(item.id);
				break;
			// Courier lookup passes the goods image as a full URL prefixed with API.IMAGE_URL and
			// the goods count as a string.
			case R.id.tv_order_courier:// 查看物流
				((UserOrderPresenter) mPresenter).seeOrderCourier(API.IMAGE_URL + item.getGoodsImage(),
						"" + item.getGoodsCount(), item.logisticsName, item.logisticsCode, item.logisticsNo,
						item.logisticsPhone);
				break;
			}
		}
	}

	/**
	 * Saved by startPayOrder so addOrder can send the same wallet balance and password once the
	 * host activity has a pay type; they hold the last order started.
	 */
	private double payMoney;
	private double payBalance;
	private String payPwd;

	private void startPayOrder(String id, double paymoney, double paybalance, String paypwd) {
		payMoney = paymoney;
		payBalance = paybalance;
		payPwd = paypwd;
		// Example: other part 0 and wallet 30 pays at once with payType 0, while other part 20
		// opens the activity's pay type dialog for 20.
		if (payMoney == 0) {// 钱包支付
			((UserOrderPresenter) mPresenter).payOrder(0, id, payBalance, payPwd);
		} else {
			((BasePayActivity) getActivity()).showPayTypeDialog(payMoney, id);
		}
	}

	@Override
	public void cancelOrderSuccess(String order_id) {
		// Event codes used here: 1 cancel, 2 wallet payment, 3 confirm receipt, 4 delete.
		BusProvider.getInstance().post(new UserOrderEvent(1, order_id));
	}

	/**
	 * Uses the fields set by the most recent startPayOrder, so it must run after that call for the
	 * same order.
	 */
	public void addOrder(int payType, String order_id) {
		((UserOrderPresenter) mPresenter).payOrder(payType, order_id, payBalance, payPwd);
	}

	@Override
	public void payOrderSuccess(int payType, PayOrderData data) {
		// payType 0 means the wallet covered the order and posts event code 2; other types pass
		// PayOrderData to the host activity to continue payment.
		if (payType == 0) {
			BusProvider.getInstance().post(new UserOrderEvent(2, data.orderId));
		} else {
			((BasePayActivity) getActivity()).getPayType(payType, data);
		}
	}

	@Override
	public void confirmOrderSuccess(String order_id) {
		BusProvider.getInstance().post(new UserOrderEvent(3, order_id));
	}

	@Override
	public void deleteOrderSuccess(String order_id) {
		BusProvider.getInstance().post(new UserOrderEvent(4, order_id));
	}

	@Subscribe
	public void updateUserOrderEvent(UserOrderEvent event) {
		refresh();
	}
}
