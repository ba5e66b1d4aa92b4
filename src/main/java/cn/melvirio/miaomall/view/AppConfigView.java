/*
 * Contract through which a screen receives the app configuration object, built on IBaseView.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AppConfig;

/**
 * 获取app配置信息 view 接口
 */
public interface AppConfigView extends IBaseView {

    void setAppConfig(AppConfig appConfig);

}
