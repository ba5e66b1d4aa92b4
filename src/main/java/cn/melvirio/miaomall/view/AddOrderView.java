/*
 * Order-placing screen contract. It inherits the default-address callback from DefaultAddressView
 * and has separate callbacks for order creation and for payment.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.AddOrderData;
import cn.melvirio.miaomall.bean.PayOrderData;

/**
 * 支付订单view 接口
 */
public interface AddOrderView extends DefaultAddressView {

    void addOrderSuccess(int payType, String payPwd, AddOrderData data);

    void payOrderSuccess(int payType, PayOrderData data);
}
