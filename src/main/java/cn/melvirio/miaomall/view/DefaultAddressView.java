/*
 * Contract for receiving the user's default address; AddOrderView builds on it for order
 * placement.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserAddressList;

/**
 * 获取默认地址 view 接口
 */
public interface DefaultAddressView extends IBaseView {

    void setDefaultAddress(UserAddressList defaultAddress);
}
