package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;

/**
 * 添加/编辑收货地址 view 接口
 */
public interface AddUserAddressView extends IBaseView {

    /**
     * Gets back exactly the values that were saved.
     */
    void addUserAddressSuccess(String id, String name, String mobile, String shengId, String shiId,
                               String xianId, String sheng, String shi, String xian, String lat,
                               String lng, String address, String is_default);

}
