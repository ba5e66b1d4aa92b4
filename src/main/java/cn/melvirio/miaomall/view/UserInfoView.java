/*
 * Base contract for receiving UserInfo; the invite, wallet, withdrawal and profile-update views
 * extend it.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.UserInfo;

/**
 * 用户信息 view 接口
 */
public interface UserInfoView extends IBaseView {

    void setUserInfo(UserInfo userInfo);

}
