/*
 * Contract for receiving a VerifyCode result; the register, third-party login and phone-update
 * contracts extend it.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.VerifyCode;

/**
 * 验证码 view 接口
 */
public interface VerifyCodeView extends IBaseView {

    void setVerifyCode(VerifyCode verifyCode);

}
