package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.bean.PayOrderData;

/**
 * 获取用户订单列表 view 接口
 */
public interface UserOrderView extends IPullToRefreshView {

    /**
     * Each order action reports back the order id on success.
     */
    void confirmOrderSuccess(String orderId);

    void deleteOrderSuccess(String orderId);

    void cancelOrderSuccess(String orderId);

    void payOrderSuccess(int type, PayOrderData data);

}
