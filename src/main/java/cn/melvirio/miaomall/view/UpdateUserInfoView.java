package cn.melvirio.miaomall.view;

/**
 * 修改用户信息 view 接口
 */
public interface UpdateUserInfoView extends UserInfoView {

    /**
     * User data itself arrives through the inherited setUserInfo callback.
     */
    void updateUserInfoSuccess();

}
