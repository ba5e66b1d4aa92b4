package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.bean.PayOrderData;

/**
 * 获取用户订单列表 view 接口
 */
public interface UserOrderView extends IPullToRefreshView {

    /**
     * Each order action reports back a result string on success.
     */
    void confirmOrderSuccess(String result);

    void deleteOrderSuccess(String result);

    void cancelOrderSuccess(String result);

    void payOrderSuccess(int type, PayOrderData d);

}
