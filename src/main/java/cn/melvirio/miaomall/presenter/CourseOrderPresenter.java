/*
 * Drives course-order actions for an attached CourseOrderView: cancelling an order after the user
 * gives a reason in a dialog, and requesting payment data for an order. The hosting
 * BasePayActivity is passed in at construction and used for the dialog. The view is bound in
 * onAttach and cleared in onDetach. Each action sends a request tagged with the view's request
 * tag, and its result reaches the view only if the view is still attached when the response
 * arrives.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.dialog.CancelOrderDialog;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.CourseOrderView;

import java.util.List;
import java.util.Map;

public class CourseOrderPresenter extends PullToRefreshOkGoPresenter {

	protected BasePayActivity mActivity;
	protected CourseOrderView mCourseOrderView;

	public CourseOrderPresenter(BasePayActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onAttach(IBaseView iView) {
		super.onAttach(iView);
		if (iView instanceof CourseOrderView) {
			this.mCourseOrderView = (CourseOrderView) iView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mCourseOrderView != null) {
			this.mCourseOrderView = null;
		}
	}

	/**
	 * Shows the cancel dialog first. The network call is made only when the dialog invokes the
	 * callback, so nothing is sent unless the user confirms.
	 */
	public void cancelOrder(final String order_id) {
		new CancelOrderDialog(mActivity, new OnCallbackListener() {

			@Override
			public void onCallback(int position, Object... values) {
				// The first callback value is taken as the reason text. A non-String value would
				// throw ClassCastException here.
				String reason = (String) values[0];
				// Checked again here because the view may have detached while the dialog was open.
				if (mCourseOrderView != null) {
					Map<String, String> params = API.getParams("id", order_id);
					params.put("cancelReason", reason);
					ZmOkGo.request(API.cancleCourseOrder, params)
					.tag(mCourseOrderView.getRequestTag())
					.execute(new OkGoSuccessListener(mCourseOrderView, "取消订单", "正在取消订单...", 3, "取消订单失败，请稍后再试！") {

						@Override
						public void onSuccessResponse(String result) {
							// Checked again because the response may arrive after onDetach has
							// cleared the view.
							if (mCourseOrderView != null) {
								mCourseOrderView.cancelOrderSuccess(order_id);
							}
						}
					});
				}
			}
		}).showDialog();
	}

	public void payOrder(final int payType, final String order_id) {
		if (mCourseOrderView != null) {
			Map<String, String> params = API.getParams("id", order_id);
			params.put("userId", API.getUserId());
			// payType is sent as its decimal string, so 2 becomes "2".
			params.put("payType", payType + "");
			ZmOkGo.request(API.payCourseOrder, params)
			.tag(mCourseOrderView.getRequestTag())
			.execute(new OkGoDatasListener<String>(mCourseOrderView, "支付订单", "正在支付订单...", 3, "支付订单失败，请稍后再试！", String.class) {

				@Override
				public void onDatasResponse(List<String> datas) {
					// Only the first string in the response list becomes the order info, paired
					// with the order id. An empty or null list produces no callback to the view.
					if (datas != null && datas.size() > 0) {
						PayOrderData data = new PayOrderData();
						data.orderId = order_id;
						data.orderInfo = datas.get(0);
						if (mCourseOrderView != null) {
							mCourseOrderView.payOrderSuccess(payType, data);
						}
					}
				}
			});
		}
	}
}
