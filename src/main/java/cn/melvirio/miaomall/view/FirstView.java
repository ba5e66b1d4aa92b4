/*
 * Home screen contract with pull-to-refresh, fed a goods ad plus banner, menu and event lists.
 * Each setter fills its own section independently, and the interface declares no order between
 * them.
 */
package cn.melvirio.miaomall.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.bean.BannerList;
import cn.melvirio.miaomall.bean.EventList;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.bean.MenuList;

import java.util.List;

/**
 * 首页 view 接口
 */
public interface FirstView extends IPullToRefreshView {

    void setGoodsAd(GoodsAd goodsAd);

    void setBannerList(List<BannerList> bannerLists);

    void setMenuList(List<MenuList> menuLists);

    void setEventList(List<EventList> eventLists);

}
