package cn.melvirio.miaomall.view;

/**
 * 设置 view 接口
 */
public interface SettingView extends AppVersionView {

    /**
     * Called after the request to delete the user account succeeds.
     */
    void delUserSuccess();

}
