package cn.melvirio.miaomall.ui.third.activity;

import android.support.v4.app.Fragment;

import cn.melvirio.miaomall.base.BasePayTabLayoutActivity;
import cn.melvirio.miaomall.event.CourseOrderEvent;
import cn.melvirio.miaomall.ui.third.fragment.CourseOrderListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * Course orders by status. Fragment i is built with index i, so the title order decides which
 * status each tab shows.
 */
public class CourseOrderListActivity extends BasePayTabLayoutActivity {

    @Override
    protected String initTitle() {
        return "课程订单";
    }

    @Override
    protected List<String> initTitleList() {
        List<String> titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("待付款");
        titleList.add("未开始");
        titleList.add("已结束");
        titleList.add("已取消");
        return titleList;
    }

    @Override
    protected List<Fragment> initFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(CourseOrderListFragment.getInstance(i));
        }
        return fragmentList;
    }

    /**
     * Payment goes to the fragment on the visible tab, with the order_id held by the base class.
     */
    @Override
    protected void addOrder(int paytype) {
        ((CourseOrderListFragment) fragmentList.get(viewPager.getCurrentItem()))
                .addOrder(paytype, order_id);
    }

    @Override
    protected void paySuccess(String order_id) {
        BusProvider.getInstance().post(new CourseOrderEvent(2, order_id));
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }
}
