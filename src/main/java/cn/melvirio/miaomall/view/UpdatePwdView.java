package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;

/**
 * 修改密码 view 接口
 */
public interface UpdatePwdView extends IBaseView {

    /**
     * Called with the new password once the password change succeeds.
     */
    void updatePwdSuccess(String pwd);

}
