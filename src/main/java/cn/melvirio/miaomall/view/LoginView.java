/*
 * Login contract that receives the logged-in UserInfo, on top of the third-party login and
 * verify-code callbacks.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.UserInfo;

/**
 * 登录 view 接口
 */
public interface LoginView extends ThirdLoginView {

    void loginSuccess(UserInfo userInfo);

}
