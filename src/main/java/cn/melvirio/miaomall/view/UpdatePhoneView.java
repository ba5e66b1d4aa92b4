package cn.melvirio.miaomall.view;

/**
 * 修改手机 view 接口
 */
public interface UpdatePhoneView extends VerifyCodeView {

    /**
     * Passes back the phone number that was saved.
     */
    void updatePhoneSuccess(String phone);

}
