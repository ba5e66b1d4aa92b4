/*
 * Callback contract a screen implements to receive the about-us data, built on IBaseView.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.bean.AboutUs;

/**
 * 关于我们 view 接口
 */
public interface AboutUsView extends IBaseView {

    void setAboutUs(AboutUs aboutUs);

}
