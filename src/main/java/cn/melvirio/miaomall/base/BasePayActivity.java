/*
 * Base screen for checkout flows. In initView it builds a pay-type dialog, an Alipay client and a
 * WeChat pay client, and registers itself as the listener of all three. It reloads the user's
 * balance from the server on each resume. When the dialog reports a choice, getPayType either asks
 * the subclass to create the order or launches the chosen payment. Each payment callback closes
 * the loading indicator, shows a toast and calls the subclass hooks.
 */
package cn.melvirio.miaomall.base;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.alipay2.AliPayV2;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.dialog.PayTypeDialog;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.wxapi.WXPay;
import cn.melvirio.miaomall.wxapi.WXPayOrder;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

public abstract class BasePayActivity<P extends BasePresenter> extends BaseActivity<P>
        implements PayTypeDialog.OnGetPayTypeListener, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    protected PayTypeDialog dialogPay;
    protected AliPayV2 mAliPayV2;
    protected WXPay mWXPay;
    /**
     * Order id passed to paySuccess. showPayTypeDialog sets it, and a non-empty id from the
     * dialog's order replaces it, so it must be set before any payment callback arrives.
     */
    protected String order_id;
    /**
     * Stays 0.0 until a user detail response sets it.
     */
    protected double balance;

    @Override
    public void initView() {
        super.initView();
        dialogPay = new PayTypeDialog(mActivity);
        dialogPay.setOnPayTypeListener(this);
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(this);
        mWXPay = new WXPay(mActivity);
        mWXPay.setOnWxPayResultListener(this);
    }

    public double getBalance() {
        return balance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up balance changes made elsewhere, for example after
        // returning from a payment.
        getUserBalance();
    }

    protected void getUserBalance() {
        Map<String, String> params = API.getParams("id", API.getUserId());
        ZmOkGo.request(API.userDetail, params)
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<UserInfo>(this, "获取余额", UserInfo.class) {
                    @Override
                    public void onDatasResponse(List<UserInfo> datas) {
                        // Only the first user in the list is read; a null or empty list leaves
                        // balance unchanged.
                        if (datas != null && datas.size() > 0) {
                            UserInfo user = datas.get(0);
                            balance = user.getUserMoney();
                        }
                    }

                    @Override
                    public void onSuccessResponse(String response) {
                        super.onSuccessResponse(response);
                        // setUserBalance is called after success and after error alike, so a
                        // subclass can refresh its display either way.
                        setUserBalance();
                    }

                    @Override
                    public void onError(Response<String> error) {
                        super.onError(error);
                        setUserBalance();
                    }
                });
    }

    protected void setUserBalance() {
    }

    /**
     * Called when the dialog returns no order, so the subclass must create one for the chosen pay
     * type.
     */
    protected abstract void addOrder(int payType);

    public void showPayTypeDialog(double money, String order_id) {
        this.order_id = order_id;
        if (dialogPay != null) {
            dialogPay.showPayTypeDialog(money);
        }
    }

    @Override
    public void getPayType(int payType, PayOrderData order) {
        if (order == null) {
            addOrder(payType);
        } else {
            if (!TextUtils.isEmpty(order.orderId)) {
                this.order_id = order.orderId;
            }
            // Pay type 1 sends the order string to Alipay. Type 2 parses it as JSON into a WeChat
            // order and starts a WeChat request. Any other value does nothing here, so no payment
            // hook follows.
            switch (payType) {
                case 1:
                    mAliPayV2.payV2(order.orderInfo);
                    break;
                case 2:
                    WXPayOrder wxOrder = JSON.parseObject(order.orderInfo, WXPayOrder.class);
                    mWXPay.genPayReq(wxOrder);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss(boolean isConfirm) {
    }

    /**
     * Only the prepay step has succeeded, so no hook runs; the outcome arrives later through
     * payWxSuccess, payWxFailed or payWxCancel.
     */
    @Override
    public void initWxOrderSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxSuccess() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        // paySuccess runs before payFinish, so a subclass can act on the order id before its
        // common cleanup.
        paySuccess(order_id);
        payFinish();
    }

    @Override
    public void payWxFailed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    @Override
    public void payWxCancel() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付取消", false);
        // A cancel is handled like a failure: payFailed, then payFinish.
        payFailed();
        payFinish();
    }

    @Override
    public void aliPayV2Success() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付成功", false);
        paySuccess(order_id);
        payFinish();
    }

    @Override
    public void aliPayV2Failed() {
        dismissLoading();
        AtyUtils.showShort(mActivity, "支付失败", false);
        payFailed();
        payFinish();
    }

    protected abstract void paySuccess(String order_id);

    protected abstract void payFailed();

    protected abstract void payFinish();
}
