/*
 * Shows the user's collected goods with an edit toggle in the titlebar and a delete bar at the
 * bottom. The fragment builds its own titlebar and bottom bar into the base class's top and bottom
 * layouts. The edit toggle flips isEdited, updates the menu text, tells UserCollectListAdapter and
 * shows or hides the bottom bar. While editing, a tap on a row's goods info toggles its selection
 * instead of opening goods details. Delete joins the selected ids and sends them through
 * UserCollectListPresenter, and both a successful delete and a CollectEvent on the bus reload the
 * list.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.UserCollectListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.UserCollectList;
import cn.melvirio.miaomall.event.CollectEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.UserCollectListPresenter;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.miaomall.view.UserCollectListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class UserCollectListFragment extends BaseRecyclerFragment<UserCollectList> implements
        UserCollectListView, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Starts false; initBottomView reads it, so a rebuilt bottom bar keeps the current visibility.
     */
    private boolean isEdited;// 是否处于编辑状态
    private DefaultTitlebar topView;
    private View bottomView;
    private TextView tv_delete;

    @Override
    public void setRefreshView() {
        refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<UserCollectList, BaseViewHolder> initAdapter() {
        UserCollectListAdapter mAdapter = new UserCollectListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public String setUrl() {
        return API.goodsCollectList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        return params;
    }

    @Override
    public List<UserCollectList> filterResponse(String response) {
        if (API.filterJson(response)) {
            return API.parseJson(response, UserCollectList.class);
        }
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
        if (!FastClickUtil.isFastClick()) {
            UserCollectList item = dataList.get(position);
            switch (v.getId()) {
                case R.id.iv_select:
                    // Only the item's flag changes, and notifyItemChanged redraws that single row.
                    item.isSelected = !item.isSelected;
                    adapter.notifyItemChanged(position);
                    break;
                case R.id.ll_goods_info:
                    // In edit mode the goods info acts like the select box; otherwise it opens
                    // GoodsDetailsActivity with goodsId under "id".
                    if (isEdited) {
                        item.isSelected = !item.isSelected;
                        adapter.notifyItemChanged(position);
                    } else {
                        startActivity(new Intent(mActivity, GoodsDetailsActivity.class).
                                putExtra("id", item.goodsId));
                    }
                    break;
            }
        }
    }

    @Override
    public void initTopView() {
        // Removing any earlier titlebar first keeps repeated calls from stacking two titlebars in
        // topLayout.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black)
                .setTitle("我的收藏").setMenuText("编辑").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        isEdited = !isEdited;
                        // The clicked menu view is assumed to be a TextView, so its label can
                        // switch with the mode.
                        TextView tv = (TextView) view;
                        tv.setText(isEdited ? "完成" : "编辑");
                        // The null checks let the toggle run even if the adapter or the bottom bar
                        // has not been built yet.
                        if (adapter != null) {
                            ((UserCollectListAdapter) adapter).setEdited(isEdited);
                        }
                        if (bottomView != null) {
                            bottomView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
                        }
                    }
                }).create();
        AtyUtils.setPaddingTop(mActivity, topView);
        topLayout.addView(topView);
    }

    @Override
    public void initBottomView() {
        // As in initTopView, an earlier bottom bar is removed before a fresh one is inflated.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_user_collect_list_bottom, null);
        bottomView.setVisibility(isEdited ? View.VISIBLE : View.GONE);
        tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        bottomLayout.addView(bottomView);
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new UserCollectListPresenter(mActivity);
    }

    @Override
    public void onClick(View view) {
        // With an empty list the delete button does nothing, not even show the prompt.
        if (dataList.size() == 0) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_delete: // 删除
                String ids = getDeleteIds();
                // With no row selected the id string is empty, so the user is prompted to choose
                // and no request is sent.
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(mActivity, "请选择要删除的收藏", false);
                    return;
                }
                ((UserCollectListPresenter) mPresenter).delUserCollect(ids);
                break;
        }
    }

    /**
     * Joins the ids of selected rows in list order and drops the trailing comma. For example,
     * selected ids 5 and 9 give "5,9," and then "5,9"; no selection gives an empty string.
     */
    public String getDeleteIds() {
        String ids = "";
        for (int i = 0; i < dataList.size(); i++) {
            UserCollectList data = dataList.get(i);
            if (data.isSelected) {
                ids += data.id + ",";
            }
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    public void delUserCollectSuccess() {
        // Rows are not removed locally; the list is reloaded instead.
        refresh();
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        refresh();
    }
}
