/*
 * Paged list fragment built on a RecyclerView inside a SwipeRefreshLayout, with top and bottom
 * slots around it. initView sets up the layout and adapter, and hooks pull-down to refresh and the
 * scroll listener to the next page. Each load goes through a PullToRefreshOkGoPresenter, and its
 * answer lands in onSuccessResponse or onFailedResponse, which update dataList and the paging
 * flags. dataList, pageindex, isLoading and hasMore are shared between these callbacks and decide
 * whether another page may be asked for.
 */
package cn.melvirio.miaomall.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.miaomall.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表Fragment基类
 *
 * Loads setUrl() with setParams() page by page (pageindex from 1). Pulling down reloads the first
 * page; scrolling to the end loads the next one when setRefreshMode() is true and the last page was
 * full (as many items as the pageSize sent).
 */
public abstract class BaseRecyclerFragment<T> extends BaseFragment<PullToRefreshPresenter> implements IPullToRefreshView {

    protected RelativeLayout rootLayout;
    protected LinearLayout topLayout, bottomLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView refreshView;

    /**
     * Changed only in place and never reassigned here, so an adapter given this list keeps seeing
     * the current data.
     */
    protected List<T> dataList = new ArrayList<T>();
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    protected int pageindex = 1;

    /**
     * pageSize is read from the params of each request. isLoading blocks a second load-more while
     * one is in flight, hasMore says the last page was full, and hasEmptyView makes the empty view
     * be set only once.
     */
    private int pageSize;
    private boolean isLoading, hasMore, hasEmptyView;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_recycler, container, false);
    }

    @Override
    public void initView(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
        topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshView = (RecyclerView) view.findViewById(R.id.refreshView);
        // Arguments come first, so the subclass can read them before choosing its layout manager
        // and adapter; a fragment without arguments gets an empty Bundle instead of null.
        initArguments(getArguments() != null ? getArguments() : new Bundle());
        setRefreshView();
        refreshView.setLayoutManager(initLayoutManager());
        adapter = initAdapter();
        initHeaderView(adapter);
        refreshView.setAdapter(adapter);
        initTopView();
        initBottomView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 加载更多: also called with 0, 0 after a layout, so a page that fits the screen goes on
                if (hasMore && !isLoading && !recyclerView.canScrollVertically(1)) {
                    // pageindex is raised before initData, so setParams must read it to ask for
                    // the next page.
                    pageindex++;
                    initData();
                }
            }
        });
    }

    public void initArguments(Bundle arguments) {
    }

    public void setRefreshView() {
    }

    public boolean setRefreshMode() {
        return true;
    }

    public abstract RecyclerView.LayoutManager initLayoutManager();

    public abstract BaseQuickAdapter<T, BaseViewHolder> initAdapter();

    public void initHeaderView(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    }

    public void initTopView() {
    }

    public void initBottomView() {
    }

    public View setEmptyView() {
        TextView tv = new TextView(mActivity);
        tv.setText("暂无数据");
        tv.setTextColor(0xff999999);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, AtyUtils.dip2px(mActivity, 80), 0, 0);
        return tv;
    }

    public abstract String setUrl();

    public abstract Map<String, String> setParams();

    public abstract List<T> filterResponse(String response);

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new PullToRefreshOkGoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        Map<String, String> params = setParams();
        // Example: params with "pageSize" of "10" give pageSize 10; without that key it is 0,
        // hasMore then stays false, and only pull-down loads again.
        String size = params == null ? null : params.get("pageSize");
        pageSize = size == null ? 0 : Integer.parseInt(size);
        isLoading = true;
        mPresenter.getData(setUrl(), params);
    }

    public void refresh() {
        pageindex = 1;
        initData();
    }

    @Override
    public void onSuccessResponse(String response) {
        List<T> datas = filterResponse(response);
        // Only a first-page success clears the list, so a failed refresh keeps the old rows.
        if (pageindex == 1) {
            dataList.clear();
        }
        if (datas != null) {
            dataList.addAll(datas);
        }
        // Example with pageSize 10: 10 items set hasMore, while 7 items clear it, as does a null
        // result or setRefreshMode() returning false.
        hasMore = setRefreshMode() && datas != null && pageSize > 0 && datas.size() >= pageSize;
        onLoadFinish();
    }

    @Override
    public void onFailedResponse(String error) {
        AtyUtils.showShort(mActivity, error, false);
        // The same page is asked again on the next scroll.
        if (pageindex > 1) {
            pageindex--;
        }
        onLoadFinish();
    }

    private void onLoadFinish() {
        isLoading = false;
        // Stops the pull-down spinner after either answer, however the load was started.
        refreshLayout.setRefreshing(false);
        // The empty view is set after the first answer, so it does not show while loading.
        if (!hasEmptyView) {
            hasEmptyView = true;
            View emptyView = setEmptyView();
            // Returning null from setEmptyView leaves the list with no empty view.
            if (emptyView != null) {
                adapter.setEmptyView(emptyView);
            }
        }
        // A full notify is used because the list may have been cleared and refilled.
        adapter.notifyDataSetChanged();
    }

    public void toScrollTop() {
        refreshView.smoothScrollToPosition(0);
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public void hideSoftKeyboard() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
