/*
 * Pull-to-refresh course order list contract, notified after an order is cancelled (by id) or
 * paid.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.bean.PayOrderData;

/**
 * 课程订单 view 接口
 */
public interface CourseOrderView extends IPullToRefreshView
{
    void cancelOrderSuccess(String ordId);

    void payOrderSuccess(int type, PayOrderData payOrderData);

}
