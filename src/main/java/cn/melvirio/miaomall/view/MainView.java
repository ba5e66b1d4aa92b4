/*
 * Main screen contract combining the app version callback with a goods ad setter.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.miaomall.bean.GoodsAd;

/**
 * 主页面 view 接口
 */
public interface MainView extends AppVersionView {

    void setGoodsAd(GoodsAd goodsAd);

}
