/*
 * Submits and pays goods orders, adding to the behaviour inherited from DefaultAddressPresenter.
 * addOrder sends the address, wallet amount, goods count and goods info, then hands the first
 * AddOrderData to the view together with the caller's pay type and password. payOrder pays an
 * order id with a pay type and an optional password. For pay type 0, the view is told of success
 * as soon as the request succeeds, without any order info.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AddOrderData;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.AddOrderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderPresenter extends DefaultAddressPresenter {

    protected AddOrderView mAddOrderView;

    @Override
    public void onAttach(IBaseView view) {
        // super runs first so the inherited presenter also receives the view; this class then
        // keeps its own typed reference.
        super.onAttach(view);
        if (view instanceof AddOrderView) {
            mAddOrderView = (AddOrderView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAddOrderView != null) {
            mAddOrderView = null;
        }
    }

    /**
     * mAddOrderView is dereferenced for the request tag without a null check, so an AddOrderView
     * must be attached before this is called.
     */
    public void addOrder(final int payType, double payBalance, final String payPwd, String address_id, int goodsCount, String goodsInfo) {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("userAddrId", address_id);
        // The balance goes through AtyUtils.get2Point, so the server receives a formatted string
        // rather than the raw double.
        params.put("walletPrice", AtyUtils.get2Point(payBalance));
        params.put("goodsCount", goodsCount + "");
        params.put("goodsInfo", goodsInfo);
        AtyUtils.i("商品订单提交", params.toString());
        ZmOkGo.request(API.sureGoodsOrder, params)
                .tag(mAddOrderView.getRequestTag())
                .execute(new OkGoDatasListener<AddOrderData>(mAddOrderView, "商品订单提交", "正在提交订单...",
                        3, "提交订单失败，请稍后再试！", AddOrderData.class) {
                    @Override
                    public void onDatasResponse(List<AddOrderData> datas) {
                        if (datas != null && datas.size() > 0 && mAddOrderView != null) {
                            // payType and payPwd are not sent in this request; they are only
                            // passed through to the view with the first result.
                            mAddOrderView.addOrderSuccess(payType, payPwd, datas.get(0));
                        }
                    }
                });
    }

    public void payOrder(final String orderId, final int payType, String payPwd) {
        if (mAddOrderView != null) {
            Map<String, String> params = API.getParams("id", orderId);
            params.put("userId", API.getUserId());
            // Pay type 0 and a null password are both sent as empty strings, so both keys are
            // always present; for example, payType 3 sends "3".
            params.put("payType", payType == 0 ? "" : payType + "");
            params.put("payPwd", payPwd == null ? "" : payPwd);
            // Log without the payment password
            Map<String, String> logParams = new HashMap<>(params);
            // Removing the password from the copy keeps it in params, which is the map actually
            // sent.
            logParams.remove("payPwd");
            AtyUtils.i("商品订单支付", logParams.toString());
            ZmOkGo.request(API.payGoodsOrder, params)
                    .tag(mAddOrderView.getRequestTag())
                    .execute(new OkGoDatasListener<String>(mAddOrderView, "商品订单支付", null, 3, null, String.class) {

                        @Override
                        public void onDatasResponse(List<String> datas) {
                            if (datas != null && datas.size() > 0) {
                                PayOrderData data = new PayOrderData();
                                data.orderId = orderId;
                                data.orderInfo = datas.get(0);
                                if (mAddOrderView != null) {
                                    mAddOrderView.payOrderSuccess(payType, data);
                                }
                            }
                        }

                        @Override
                        public void onSuccessResponse(String response) {
                            // For pay type 0 the response body is ignored and success is reported
                            // with only the order id. Other pay types fall back to the listener's
                            // default handling of the response.
                            if (payType == 0) {
                                PayOrderData data = new PayOrderData();
                                data.orderId = orderId;
                                if (mAddOrderView != null) {
                                    mAddOrderView.payOrderSuccess(payType, data);
                                }
                            } else {
                                super.onSuccessResponse(response);
                            }
                        }

                    });
        }
    }
}
