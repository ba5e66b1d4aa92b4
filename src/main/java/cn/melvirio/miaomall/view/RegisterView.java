/*
 * Contract shared by the register, bind-phone and find-password flows, built on VerifyCodeView.
 * Each success callback passes back the phone and the password.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.UserInfo;

/**
 * 注册 view 接口
 */
public interface RegisterView extends VerifyCodeView {

    void registerSuccess(String phone, String pwd, UserInfo userInfo);

    void bindPhoneSuccess(String phone, String pwd, UserInfo userInfo);

    void findPwdSuccess(String phone, String pwd);

}
