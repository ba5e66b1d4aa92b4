/*
 * Places and then pays a course order in two steps. addCourseOrder sends the buyer's contact and
 * address details for one course and turns the first returned string into the orderId of a
 * PayOrderData. payCourseOrder sends an order id with a pay type and stores the first returned
 * string as orderInfo. Both methods pass payType unchanged to the view's success callback, and
 * each runs only while an AddCourseOrderView is attached.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AddCourseOrderView;

import java.util.List;
import java.util.Map;

public class AddCourseOrderPresenter extends BasePresenter {

    protected AddCourseOrderView mAddCourseOrderView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof AddCourseOrderView) {
            mAddCourseOrderView = (AddCourseOrderView) view;
        }
    }

    @Override
    public void onDetach() {
        if (mAddCourseOrderView != null) {
            mAddCourseOrderView = null;
        }
    }

    /**
     * payType is not sent with this request. It is final so that the callback can hand it back in
     * addCourseOrderSuccess.
     */
    public void addCourseOrder(final int payType, String id, String name, String phone, String province, String city, String country, String address) {
        if (mAddCourseOrderView != null) {
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("courseId", id);
            params.put("userName", name);
            params.put("userTel", phone);
            params.put("province", province);
            params.put("city", city);
            params.put("country", country);
            params.put("address", address);
            // Course orders always request a quantity of one.
            params.put("count", "1");
            ZmOkGo.request(API.sureCourseOrder, params)
                    .tag(mAddCourseOrderView.getRequestTag())
                    .execute(new OkGoDatasListener<String>(mAddCourseOrderView, "报名课程", "正在报名...", 3, "报名失败，请稍后再试！", String.class) {
                        @Override
                        public void onDatasResponse(List<String> datas) {
                            if (datas != null && datas.size() > 0) {
                                PayOrderData data = new PayOrderData();
                                // Only orderId is set here. orderInfo is filled from the payment
                                // response in payCourseOrder.
                                data.orderId = datas.get(0);
                                if (mAddCourseOrderView != null) {
                                    mAddCourseOrderView.addCourseOrderSuccess(payType, data);
                                }
                            }
                        }
                    });
        }
    }

    public void payCourseOrder(final int payType, final String orderId) {
        if (mAddCourseOrderView != null) {
            Map<String, String> params = API.getParams("id", orderId);
            params.put("userId", API.getUserId());
            // The int pay type is sent as its decimal string; for example, 2 becomes "2".
            params.put("payType", payType + "");
            ZmOkGo.request(API.payCourseOrder, params)
                    .tag(mAddCourseOrderView.getRequestTag())
                    .execute(new OkGoDatasListener<String>(mAddCourseOrderView, "课程订单支付", String.class) {
                        @Override
                        public void onDatasResponse(List<String> datas) {
                            // A null or empty response produces no callback at all, so the view
                            // gets no signal for this request.
                            if (datas != null && datas.size() > 0) {
                                PayOrderData data = new PayOrderData();
                                // orderId comes from the caller, not from the response. The
                                // response's first string becomes orderInfo.
                                data.orderId = orderId;
                                data.orderInfo = datas.get(0);
                                if (mAddCourseOrderView != null) {
                                    mAddCourseOrderView.payCourseOrderSuccess(payType, data);
                                }
                            }
                        }
                    });
        }
    }
}
