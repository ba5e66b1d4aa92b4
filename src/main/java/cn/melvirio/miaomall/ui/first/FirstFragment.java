/*
 * Home screen that reuses a paged goods list for recommended goods, five per page with tjFlag 1,
 * and places a banner, a four-column menu, a horizontal event strip and a single goods ad above it
 * as one adapter header. initHeaderView must create the header views before the FirstPresenter
 * callbacks (setBannerList, setMenuList, setEventList, setGoodsAd) arrive, because those callbacks
 * write straight into those views. initData asks for the header sections only on the first page.
 * The scrollY total is shared by the title-bar fade and the MainEvent handler. Taps go through
 * onClick and onItemClick, which open activities or container fragments, and some menu entries
 * require login first.
 */
package cn.melvirio.miaomall.ui.first;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.EventListAdapter;
import cn.melvirio.miaomall.adapter.MenuListAdapter;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.bean.BannerList;
import cn.melvirio.miaomall.bean.EventList;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.bean.MenuList;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.event.MainEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.FirstPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.KnowledgeCollocationActivity;
import cn.melvirio.miaomall.ui.first.fragment.AllCourseListFragment;
import cn.melvirio.miaomall.ui.first.fragment.AllEventListFragment;
import cn.melvirio.miaomall.ui.first.fragment.AllGoodsListFragment;
import cn.melvirio.miaomall.ui.first.fragment.EventGoodsListFragment;
import cn.melvirio.miaomall.ui.first.fragment.GoodsListFragment;
import cn.melvirio.miaomall.ui.third.activity.UserInviteActivity;
import cn.melvirio.miaomall.ui.third.activity.UserOrderListActivity;
import cn.melvirio.miaomall.ui.third.activity.UserWalletActivity;
import cn.melvirio.miaomall.ui.third.fragment.UserOrderListFragment;
import cn.melvirio.miaomall.utils.BannerImageLoader;
import cn.melvirio.miaomall.view.FirstView;
import cn.melvirio.miaomall.widget.MyBanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class FirstFragment extends GoodsListFragment implements FirstView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    @Override
    public void setRefreshView() {
        super.setRefreshView();
        refreshLayout.setFocusableInTouchMode(true);
        refreshLayout.setFocusable(true);
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    protected int getPageSize() {
        // Five goods per page. setParams also sends this value as pageSize, so the server page and
        // the base paging stay the same size.
        return 5;
    }

    @Override
    public String setUrl() {
        return API.goodsPage;
    }

    @Override
    public Map<String, String> setParams() {
        // The page number comes from the base class's pageindex. tjFlag 1 limits the request to
        // recommended goods, and the "more goods" button passes the same flag.
        Map<String, String> params = API.getParams();
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "" + getPageSize());
        params.put("tjFlag", "1");// 推荐商品
        return params;
    }

    @Override
    protected void filterGoodsPrice(List<GoodsList> datas) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                GoodsList data = datas.get(i);
                data.price = data.tjPrice;
            }
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        refresh();
    }

    @Subscribe
    public void updateMainEvent(MainEvent event) {
        // Only type 1 events act. A scrollY of 0 means the list is already at the top, so nothing
        // happens; otherwise the scroll to top is posted on the list with a 100 ms delay.
        if (event.type == 1 && scrollY != 0) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toScrollTop();
                }
            }, 100);
        }
    }

    /**
     * Title bar laid over the list inside rootLayout. It starts transparent and fades to white as
     * the list scrolls.
     */
    private View titleBar;
    private TextView tv_title;

    @Override
    public void initTopView() {
        // Removes a bar left by an earlier call first, so a repeated call does not stack two bars
        // in rootLayout.
        if (titleBar != null) {
            rootLayout.removeView(titleBar);
            titleBar = null;
        }
        titleBar = View.inflate(mActivity, R.layout.fragment_first_title_bar, null);
        AtyUtils.setPaddingTop(mActivity, titleBar);
        tv_title = (TextView) titleBar.findViewById(R.id.tv_title);
        rootLayout.addView(titleBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Alpha 0 makes the bar fully transparent until the list scrolls.
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        refreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY adds up every dy, and alpha is half of it, capped at 255. For example,
                // scrollY 300 gives alpha 150: a half-white bar with the title hidden. The title
                // becomes visible only when alpha passes 255, which means scrollY is at least 512.
                scrollY += dy;
                int alpha = scrollY / 2;
                titleBar.setBackgroundColor(Color.argb(alpha > 255 ? 255 : alpha, 255, 255, 255));
                tv_title.setVisibility(alpha > 255 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private View headerView;
    private MyBanner mBanner;
    private RecyclerView rv_menu;
    private TextView tv_event_more;
    private RecyclerView rv_event;
    private RelativeLayout rl_goods_ad;
    private ImageView iv_goods_ad;
    private TextView tv_goods_more;

    @Override
    public void initHeaderView(BaseQuickAdapter<GoodsList, BaseViewHolder> adapter) {
        // Drops any earlier header from the adapter before inflating a new one, so only one header
        // is ever attached.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_first_header, null);
        mBanner = (MyBanner) headerView.findViewById(R.id.mBanner);
        rv_menu = (RecyclerView) headerView.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new GridLayoutManager(mActivity, 4));
        tv_event_more = (TextView) headerView.findViewById(R.id.tv_event_more);
        rv_event = (RecyclerView) headerView.findViewById(R.id.rv_event);
        rv_event.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        // The spacer between event cards uses padding_big with a transparent color, so it only
        // adds a gap.
        ListItemDecoration decor = new ListItemDecoration(mActivity, 1);
        decor.setDecorationHeightRes(R.dimen.padding_big);
        decor.setDecorationColorRes(R.color.colorTransparent);
        rv_event.addItemDecoration(decor);
        rl_goods_ad = (RelativeLayout) headerView.findViewById(R.id.rl_goods_ad);
        iv_goods_ad = (ImageView) headerView.findViewById(R.id.iv_goods_ad);
        tv_goods_more = (TextView) headerView.findViewById(R.id.tv_goods_more);
        // The two "more" links and the ad area all go to this fragment's onClick.
        tv_event_more.setOnClickListener(this);
        tv_goods_more.setOnClickListener(this);
        rl_goods_ad.setOnClickListener(this);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops a tap that follows the previous one too quickly, which keeps double
        // taps from opening two screens.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.rl_goods_ad:
                    // dataBean stays null until setGoodsAd delivers an ad, so taps before that do
                    // nothing. Banner types 1 to 4 map to goods details, web content of type 9,
                    // the external browser, or course details. Any other type does nothing.
                    if (dataBean != null) {
                        switch (dataBean.getBannerType()) {
                            case 1:// 普通商品
                                startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", dataBean.bannerTo));
                                break;
                            case 2:// 文章内容
                                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 9).putExtra("id", dataBean.bannerInfo));
                                break;
                            case 3:// H5地址
                                AtyUtils.openBrowser(mActivity, dataBean.bannerTo);
                                break;
                            case 4:// 产品课程
                                startActivity(new Intent(mActivity, CourseDetailsActivity.class).putExtra("id", dataBean.bannerTo));
                                break;
                        }
                    }
                    break;
                case R.id.tv_event_more:// 更多活动列表
                    // Opens the full event list in a container activity with the given title.
                    BaseContainerActivity.startContainerActivity(this, AllEventListFragment.class.getCanonicalName(), "热门活动");
                    break;
                case R.id.tv_goods_more:// 更多推荐商品
                    Bundle bundle = new Bundle();
                    // Passes the same tjFlag value the home list uses, so the full list keeps the
                    // recommended filter.
                    bundle.putString("tjFlag", "1");
                    BaseContainerActivity.startContainerActivity(this, AllGoodsListFragment.class.getCanonicalName(), "推荐商品", bundle);
                    break;
            }
        }
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // initData and the other callbacks cast mPresenter to FirstPresenter, so this must keep
        // returning that type.
        return new FirstPresenter();
    }

    /**
     * Running total of vertical scroll in pixels, from the listener in initTopView. It drives the
     * title fade and the MainEvent check.
     */
    protected int scrollY = 0;

    @Override
    public void initData() {
        // Banner, menu, events and ad are fetched only when the first page loads, for example on a
        // refresh. Later pages only go through super.initData for more goods.
        if (pageindex == 1) {
            ((FirstPresenter) mPresenter).getBannerList();
            ((FirstPresenter) mPresenter).getMenuList();
            ((FirstPresenter) mPresenter).getEventList();
            ((FirstPresenter) mPresenter).getGoodsAd();
        }
        super.initData();
    }

    @Override
    public void setBannerList(List<BannerList> datas) {
        // A null or empty list leaves the banner untouched and not started. Otherwise the loader's
        // click listener gets the same list, so a tapped slide can be found by its position.
        if (datas != null && datas.size() > 0) {
            mBanner.setImages(datas).setImageLoader(new BannerImageLoader()).setOnBannerListener(new BannerImageLoader.OnBannerClickListener(mActivity, datas)).start();
        }
    }

    private MenuListAdapter menuAdapter;

    @Override
    public void setMenuList(List<MenuList> datas) {
        // The first call creates the adapter and sets the click listener. Later calls only replace
        // the data, so the listener and the RecyclerView binding stay in place.
        if (menuAdapter == null) {
            menuAdapter = new MenuListAdapter(0, datas);
            menuAdapter.setOnItemClickListener(this);
            rv_menu.setAdapter(menuAdapter);
        } else {
            menuAdapter.setNewData(datas);
        }
    }

    private List<EventList> eventList;
    private EventListAdapter eventAdapter;

    @Override
    public void setEventList(List<EventList> datas) {
        // The list is kept so that onItemClick can look up the tapped event by its position.
        eventList = datas;
        if (eventAdapter == null) {
            eventAdapter = new EventListAdapter(0, eventList);
            eventAdapter.setOnItemClickListener(this);
            rv_event.setAdapter(eventAdapter);
        } else {
            eventAdapter.setNewData(eventList);
        }
    }

    private GoodsAd dataBean;

    @Override
    public void setGoodsAd(GoodsAd data) {
        // The ad is kept for the click handler, and its image path is appended to API.IMAGE_URL. A
        // null ad clears the stored ad but leaves the old image shown.
        dataBean = data;
        if (dataBean != null) {
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.bannerImg, iv_goods_ad);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Menu positions 5 to 7 open without login. Positions 0 to 4 need login, and a guest is
        // sent to the login screen instead. Positions above 7 do nothing.
        if (adapter == menuAdapter) {
            if (position > 4) {
                switch (position) {
                    case 5:// 知识集
                        startActivity(new Intent(mActivity, KnowledgeCollocationActivity.class).putExtra("type", 1));
                        break;
                    case 6:// 搭配集
                        startActivity(new Intent(mActivity, KnowledgeCollocationActivity.class).putExtra("type", 2));
                        break;
                    case 7:// 全部商品
                        BaseContainerActivity.startContainerActivity(this, AllGoodsListFragment.class.getCanonicalName(), "全部商品");
                        break;
                }
            } else if (isLogin()) {
                switch (position) {
                    case 0:// 钱包
                        startActivity(new Intent(mActivity, UserWalletActivity.class));
                        break;
                    case 1:// 课程/课期
                        BaseContainerActivity.startContainerActivity(this, AllCourseListFragment.class.getCanonicalName(), "课程/课期");
                        break;
                    case 2:// 物流信息
                        Bundle bundle = new Bundle();
                        // Type 3 is passed to the order list fragment under the title for shipping
                        // info.
                        bundle.putInt("type", 3);
                        BaseContainerActivity.startContainerActivity(this, UserOrderListFragment.class.getCanonicalName(), "物流信息", bundle);
                        break;
                    case 3:// 我的邀请
                        startActivity(new Intent(mActivity, UserInviteActivity.class));
                        break;
                    case 4:// 我的订单
                        startActivity(new Intent(mActivity, UserOrderListActivity.class));
                        break;
                }
            } else {
                toLoginActivity();
            }
        } else if (adapter == eventAdapter) {
            // An event tap passes that event's id as event_id to the event goods list.
            EventList item = eventList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("event_id", item.id);
            BaseContainerActivity.startContainerActivity(this, EventGoodsListFragment.class.getCanonicalName(), "活动商品", bundle);
        }
    }
}
