/*
 * Shows one status tab of the user's course orders and drives cancel and pay actions from each
 * row. Rows come from the paged courseOrderPage request, and tapping a row opens the order
 * details. The cancel and pay buttons go through CourseOrderPresenter and the host
 * BasePayActivity. A successful cancel posts a CourseOrderEvent on the bus, and any instance
 * registered there refreshes. Paying is split: the host shows the pay-type dialog, addOrder asks
 * the presenter to pay, and payOrderSuccess hands the result back to the host.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.CourseOrderListAdapter;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.CourseOrderList;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.event.CourseOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.CourseOrderPresenter;
import cn.melvirio.miaomall.ui.third.activity.CourseOrderDetailsActivity;
import cn.melvirio.miaomall.view.CourseOrderView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class CourseOrderListFragment extends BaseRecyclerFragment<CourseOrderList> implements CourseOrderView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private int type;

    public static CourseOrderListFragment getInstance(int type) {
        CourseOrderListFragment fragment = new CourseOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        type = arguments.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<CourseOrderList, BaseViewHolder> initAdapter() {
        CourseOrderListAdapter mAdapter = new CourseOrderListAdapter(0, dataList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.courseOrderPage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        // Tab 0 sends an empty status, and other tabs send their index minus one: tab 1 sends "0"
        // and tab 3 sends "2".
        params.put("courseOrderStatus", type == 0 ? "" : (type - 1) + "");
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    @Override
    public List<CourseOrderList> filterResponse(String response) {
        if (API.filterJson(response)) {
            return API.parseJson(response, CourseOrderList.class);
        }
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps that FastClickUtil reports as too quick, so a double tap opens the details
        // only once.
        if (!FastClickUtil.isFastClick()) {
            CourseOrderList item = dataList.get(position);
            startActivity(new Intent(mActivity, CourseOrderDetailsActivity.class).putExtra("id", item.id));
        }
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        // The host activity must be a BasePayActivity, otherwise this cast throws
        // ClassCastException; the pay button and payOrderSuccess rely on the same host type.
        return new CourseOrderPresenter((BasePayActivity) getActivity());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (!FastClickUtil.isFastClick()) {
            CourseOrderList item = dataList.get(position);
            switch (v.getId()) {
                case R.id.tv_order_cancel:// 取消订单
                    ((CourseOrderPresenter) mPresenter).cancelOrder(item.id);
                    break;
                case R.id.tv_order_pay:// 付款
                    ((BasePayActivity) getActivity()).showPayTypeDialog(item.getPayPrice(), item.id);
                    break;
            }
        }
    }

    @Override
    public void cancelOrderSuccess(String order_id) {
        // Type 1 and the order id go on the bus, but updateCourseOrderEvent ignores both fields
        // and simply refreshes.
        BusProvider.getInstance().post(new CourseOrderEvent(1, order_id));
    }

    public void addOrder(int payType, String order_id) {
        ((CourseOrderPresenter) mPresenter).payOrder(payType, order_id);
    }

    @Override
    public void payOrderSuccess(int payType, PayOrderData data) {
        ((BasePayActivity) getActivity()).getPayType(payType, data);
    }

    @Subscribe
    public void updateCourseOrderEvent(CourseOrderEvent event) {
        refresh();
    }
}
