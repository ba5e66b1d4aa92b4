/*
 * Drives the member goods-order screens: showing courier details, deleting, confirming receipt,
 * cancelling and paying orders. Delete and confirm go through a confirm dialog, cancel goes
 * through CancelOrderDialog, which supplies a reason, and payment is sent directly. Each request
 * is tagged with the view's tag and reports the order id back to the view on success. mActivity
 * hosts the dialogs and the courier screen, and onDetach clears it along with the view, so every
 * method that uses it has to run between attach and detach.
 */
package cn.melvirio.miaomall.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.dialog.CancelOrderDialog;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.third.activity.SeeCourierActivity;
import cn.melvirio.miaomall.view.UserOrderView;

import java.util.List;
import java.util.Map;

/**
 * 会员商品订单
 */
public class UserOrderPresenter extends PullToRefreshOkGoPresenter {

	protected UserOrderView mUserOrderView;
	/**
	 * Cleared in onDetach. Unlike mUserOrderView, the methods below use it without a null check.
	 */
	protected Activity mActivity = null;

	public UserOrderPresenter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		if (view instanceof UserOrderView) {
			mUserOrderView = (UserOrderView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mUserOrderView != null) {
			mUserOrderView = null;
		}
		if (mActivity != null) {
			mActivity = null;
		}
	}
	
	/**
	 * Only starts SeeCourierActivity, passing the six values as string extras under keys that
	 * match the parameter names. No request is made.
	 */
	public void seeOrderCourier(String goods_image, String goods_count,
			String courier_name, String courier_type, String courier_postid,
			String courier_phone) {
		mActivity.startActivity(new Intent(mActivity,SeeCourierActivity.class)
			.putExtra("goods_image", goods_image)
			.putExtra("goods_count", goods_count)
			.putExtra("courier_name", courier_name)
			.putExtra("courier_type", courier_type)
			.putExtra("courier_postid", courier_postid)
			.putExtra("courier_phone", courier_phone));
	}

	public void deleteOrder(final String order_id) {
		new DefaultHintDialog(mActivity).showHintDialog2("确认删除订单？",
				new ConfirmHintDialogListener() {
					@Override
					public void clickConfirmButton() {
						// The view is checked when the user confirms, because it may detach while
						// the dialog is showing.
						if (mUserOrderView != null) {
							Map<String, String> params = API.getParams("id", order_id);
							ZmOkGo.request(API.deleteGoodsOrder, params)
								.tag(mUserOrderView.getRequestTag())
								.execute(new OkGoSuccessListener(mUserOrderView, "删除订单",
												"正在删除订单...", 3, "删除订单失败，请稍后再试！") {
											@Override
											public void onSuccessResponse(String response) {
												if (mUserOrderView != null) {
													mUserOrderView.deleteOrderSuccess(order_id);
												}
											}
										});
						}
					}
				});
	}

	public void confirmOrder(final String order_id) {
		new DefaultHintDialog(mActivity).showHintDialog2("确认现在收货？",
				new ConfirmHintDialogListener() {
					@Override
					public void clickConfirmButton() {
						if (mUserOrderView != null) {
							Map<String, String> params = API.getParams("id", order_id);
							ZmOkGo.request(API.receiptGoodsOrder, params)
								.tag(mUserOrderView.getRequestTag())
								.execute(new OkGoSuccessListener(mUserOrderView, "确认收货",
										"正在确认收货...", 3, "确认收货失败，请稍后再试！") {
									@Override
									public void onSuccessResponse(String response) {
										if (mUserOrderView != null) {
											mUserOrderView.confirmOrderSuccess(order_id);
										}
									}
								});
						}
					}
				});
	}

	/**
	 * The cancel request is sent only from the dialog callback, and the callback's type argument
	 * is ignored.
	 */
	public void cancelOrder(final String order_id) {
		new CancelOrderDialog(mActivity, new OnCallbackListener() {
			@Override
			public void onCallback(int type, Object... obj) {
				// The reason comes from the first callback argument. A non-String value there
				// throws ClassCastException, and an empty array throws
				// ArrayIndexOutOfBoundsException.
				String reason = (String) obj[0];
				if (mUserOrderView != null) {
					Map<String, String> params = API.getParams("id", order_id);
					params.put("cancelReason", reason);
					ZmOkGo.request(API.cancleGoodsOrder, params)
						.tag(mUserOrderView.getRequestTag())
						.execute(new OkGoSuccessListener(mUserOrderView, "取消订单",
										"正在取消订单...", 3, "取消订单失败，请稍后再试！") {
									@Override
									public void onSuccessResponse(String response) {
										if (mUserOrderView != null) {
											mUserOrderView.cancelOrderSuccess(order_id);
										}
									}
								});
				}
			}
		}).showDialog();
	}

	/**
	 * Sends the order id, the stored user id, the pay type and the password in one request, with
	 * no confirm dialog. The view must already be attached, since nothing is sent otherwise.
	 */
	public void payOrder(final int payType, final String order_id, double payBalance, String payPwd) {
		if (mUserOrderView != null) {
			Map<String, String> params = API.getParams("id", order_id);
			params.put("userId", API.getUserId());
			// payType 0 is sent as an empty string. Any other value is sent as its decimal text,
			// so 2 becomes "2".
			params.put("payType", payType == 0 ? "" : payType + "");
			// A null password is sent as an empty string, so the key is always present.
			params.put("payPwd", payPwd == null ? "" : payPwd);
			ZmOkGo.request(API.payGoodsOrder, params)
				.tag(mUserOrderView.getRequestTag())
				.execute(new OkGoDatasListener<String>(mUserOrderView, "支付订单",
						"正在支付订单...", 3, "支付订单失败，请稍后再试！", String.class) {
					@Override
					public void onSuccessResponse(String response) {
						// For payType 0, success is reported at once with a PayOrderData holding
						// only the order id. Any other type is handed to the base listener's
						// onSuccessResponse.
						if (payType == 0) {
							PayOrderData data = new PayOrderData();
							data.orderId = order_id;
							if (mUserOrderView != null) {
								mUserOrderView.payOrderSuccess(payType, data);
							}
						} else {
							super.onSuccessResponse(response);
						}
					}

					@Override
					public void onDatasResponse(List<String> datas) {
						// The first returned string is passed to the view as orderInfo alongside
						// the order id. An empty result reports nothing.
						if (datas != null && datas.size() > 0) {
							PayOrderData data = new PayOrderData();
							data.orderId = order_id;
							data.orderInfo = datas.get(0);
							if (mUserOrderView != null) {
								mUserOrderView.payOrderSuccess(payType, data);
							}
						}
					}
				});
		}
	}
}
