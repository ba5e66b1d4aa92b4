package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.PayOrderData;

/**
 * 支付课程订单 view 接口
 */
public interface AddCourseOrderView extends IBaseView {

    /**
     * Both callbacks pass the pay type together with the payment data.
     */
    void addCourseOrderSuccess(int payType, PayOrderData data);

    void payCourseOrderSuccess(int payType, PayOrderData data);
}
