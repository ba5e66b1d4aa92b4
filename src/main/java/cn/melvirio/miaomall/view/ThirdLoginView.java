/*
 * Third-party login contract. On success it returns the login type, openId, nickname, head image
 * and the resulting UserInfo.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.UserInfo;

/**
 * 三方登录 view 接口
 */
public interface ThirdLoginView extends VerifyCodeView {

    void thirdLoginSuccess(int loginType, String openId, String nickName, String headImg, UserInfo userInfo);

}
