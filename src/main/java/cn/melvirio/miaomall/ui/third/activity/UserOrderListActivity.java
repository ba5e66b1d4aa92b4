/*
 * Tabbed order list with one UserOrderListFragment per tab title, opened on the tab given by the
 * "index" extra. The pay type picked in the base class's chooser is forwarded to the fragment on
 * the visible tab. A finished payment is broadcast on the bus with event code 2.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.melvirio.miaomall.base.BasePayTabLayoutActivity;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.ui.third.fragment.UserOrderListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class UserOrderListActivity extends BasePayTabLayoutActivity {

    private int index;

    @Override
    public void initIntent(Intent intent) {
        // Defaults to 0, the first tab.
        index = intent.getIntExtra("index", 0);
    }

    @Override
    protected String initTitle() {
        return "我的订单";
    }

    @Override
    protected List<String> initTitleList() {
        List<String> titleList = new ArrayList<>();
        // The order of these titles sets the order of the tabs.
        titleList.add("全部");
        titleList.add("待付款");
        titleList.add("待发货");
        titleList.add("待收货");
        titleList.add("已完成");
        return titleList;
    }

    @Override
    protected List<Fragment> initFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // Each fragment gets its own position, 0 to 4, so fragments line up one to one with
            // titleList, which must already be filled.
            fragmentList.add(UserOrderListFragment.getInstance(i));
        }
        return fragmentList;
    }

    @Override
    public void initData() {
        super.initData();
        // Posting defers the tab switch until the pager set up by super.initData has been handled
        // on the UI thread.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        });
    }

    @Override
    protected void addOrder(int paytype) {
        ((UserOrderListFragment) fragmentList.get(viewPager.getCurrentItem()))
                .addOrder(paytype, order_id);
    }

    @Override
    protected void paySuccess(String order_id) {
        BusProvider.getInstance().post(new UserOrderEvent(2, order_id));
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }
}
