/*
 * Pull-to-refresh address list contract, notified with the affected UserAddressList after an
 * address is made default or deleted.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.bean.UserAddressList;

/**
 * 获取收货地址列表 view 接口
 */
public interface UserAddressListView extends IPullToRefreshView {

    void setDefaultAddressSuccess(UserAddressList address);

    void delAddressSuccess(UserAddressList address);

}
