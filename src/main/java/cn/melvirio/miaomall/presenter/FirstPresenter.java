/*
 * Supplies the home screen, a FirstView, with a banner list, a fixed grid of menu entries, the
 * first page of events and an ad config. Each loader runs only while a view is attached. The three
 * network loaders tag their requests with the view's request tag and check the view again in their
 * callbacks, since onDetach may clear it before a response returns. The menu is built locally
 * without any request.
 */
package cn.melvirio.miaomall.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.BannerList;
import cn.melvirio.miaomall.bean.EventList;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.bean.MenuList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.view.FirstView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirstPresenter extends PullToRefreshOkGoPresenter {

	protected FirstView mFirstView;
	
	@Override
	public void onAttach(IBaseView iView) {
		super.onAttach(iView);
		if (iView instanceof FirstView) {
			this.mFirstView = (FirstView) iView;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mFirstView != null) {
			this.mFirstView = null;
		}
	}
	
	public void getBannerList() {
		if (mFirstView != null) {
			Map<String, String> params = API.getParams();
			ZmOkGo.request(API.bannerList, params)
			.tag(mFirstView.getRequestTag())
			.execute(new OkGoDatasListener<BannerList>(mFirstView, "首页轮播图", BannerList.class) {
				
				@Override
				public void onDatasResponse(List<BannerList> datas) {
					// Unlike the other loaders here, the banner list is passed on without an
					// emptiness check, so the view may receive an empty or null list.
					if (mFirstView != null) {
						mFirstView.setBannerList(datas);
					}
				}
			});
		}
	}
	
	public void getMenuList() {
		if (mFirstView != null) {
			// Builds eight entries with ids "1" to "8". Each icon field holds the drawable
			// resource id turned into a decimal string by concatenation.
			List<MenuList> datas = new ArrayList<MenuList>();
			datas.add(new MenuList("1", R.drawable.icon_menu_01+"", "我的钱包"));
			datas.add(new MenuList("2", R.drawable.icon_menu_02+"", "我的课程"));
			datas.add(new MenuList("3", R.drawable.icon_menu_03+"", "物流信息"));
			datas.add(new MenuList("4", R.drawable.icon_menu_04+"", "我的邀请"));
			datas.add(new MenuList("5", R.drawable.icon_menu_05+"", "我的订单"));
			datas.add(new MenuList("6", R.drawable.icon_menu_06+"", "店铺资料"));
			datas.add(new MenuList("7", R.drawable.icon_menu_07+"", "产品说明"));
			datas.add(new MenuList("8", R.drawable.icon_menu_08+"", "全部商品"));
			if (mFirstView != null) {
				mFirstView.setMenuList(datas);
			}
		}
	}
	
	public void getEventList() {
		if (mFirstView != null) {
			Map<String, String> params = API.getParams();
			// Requests only the first page of up to 10 events.
			params.put("pageNo", "1");
			params.put("pageSize", "10");
			ZmOkGo.request(API.activityPage, params)
			.tag(mFirstView.getRequestTag())
			.execute(new OkGoDatasListener<EventList>(mFirstView, "热门活动", EventList.class) {
				
				@Override
				public void onDatasResponse(List<EventList> datas) {
					if (datas != null && datas.size() > 0) {
						if (mFirstView != null) {
							mFirstView.setEventList(datas);
						}
					}
				}
			});
		}
	}
	
	public void getGoodsAd() {
		if (mFirstView != null) {
			Map<String, String> params = API.getParams();
			ZmOkGo.request(API.getConfig, params)
			.tag(mFirstView.getRequestTag())
			.execute(new OkGoDatasListener<GoodsAd>(mFirstView, "首页广告位", GoodsAd.class) {
				
				@Override
				public void onDatasResponse(List<GoodsAd> datas) {
					// The config response is a list, but only its first element is given to the
					// view as the goods ad.
					if (datas != null && datas.size() > 0) {
						if (mFirstView != null) {
							mFirstView.setGoodsAd(datas.get(0));
						}
					}
				}
			});
		}
	}
}
