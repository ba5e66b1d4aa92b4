/*
 * Contract through which a screen receives app version data; MainView and SettingView extend it.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AppVersion;

/**
 * 获取app版本信息 view 接口
 */
public interface AppVersionView extends IBaseView {

    void setAppVersion(AppVersion appVersion);

}
