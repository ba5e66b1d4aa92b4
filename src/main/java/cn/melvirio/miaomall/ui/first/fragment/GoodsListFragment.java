/*
 * Abstract base for screens that show goods in a vertical list, each subclass supplying its own
 * request and price handling. A raw server response is checked and parsed into GoodsList items.
 * The parsed list then goes to the subclass's filterGoodsPrice before being returned for display.
 * A tap on an item's goods-info area opens the detail screen for that item's id.
 */
package cn.melvirio.miaomall.ui.first.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.GoodsListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class GoodsListFragment extends BaseRecyclerFragment<GoodsList> implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public void setRefreshView() {
        refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<GoodsList, BaseViewHolder> initAdapter() {
        GoodsListAdapter mAdapter = new GoodsListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public List<GoodsList> filterResponse(String response) {
        // Stays null when API.filterJson rejects the response, and null is what gets returned.
        List<GoodsList> list = null;
        if (API.filterJson(response)) {
            list = API.parseJson(response, GoodsList.class);
            // Runs only on responses that passed the check. Any change the subclass makes to the
            // items is what the adapter will show.
            filterGoodsPrice(list);
        }
        return list;
    }

    /**
     * Subclasses get the freshly parsed list and may change its items in place; nothing is done
     * with a return value.
     */
    protected abstract void filterGoodsPrice(List<GoodsList> list);

    protected int getPageSize() {
        return 10;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Repeated taps in quick succession are dropped, so the detail screen is not opened twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // dataList is the same list handed to the adapter in initAdapter, so the adapter position
        // indexes it directly.
        GoodsList item = dataList.get(position);
        switch (view.getId()) {
            case R.id.ll_goods_info:
                startActivity(new Intent(mActivity, GoodsDetailsActivity.class)
                        .putExtra("id", item.id));
                break;
        }
    }
}
