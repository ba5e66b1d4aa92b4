/*
 * Shows a paged list of articles whose article type is derived from the section type passed in;
 * tapping an item opens a web content screen. The base class drives loading through setUrl,
 * setParams and filterResponse.
 */
package cn.melvirio.miaomall.ui.first.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.adapter.CollocationListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.CollocationList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.WebContentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class CollocationListFragment extends BaseRecyclerFragment<CollocationList> implements BaseQuickAdapter.OnItemClickListener {

	public static CollocationListFragment getInstance(int type) {
		CollocationListFragment fragment = new CollocationListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Section type from the arguments; 0 when absent.
	 */
	private int type;
	
	@Override
	public void initArguments(Bundle arguments) {
		// Called by the base class with the arguments set in getInstance.
		type = arguments.getInt("type", 0);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CollocationList, BaseViewHolder> initAdapter() {
		// The adapter is built with layout id 0.
		CollocationListAdapter mAdapter = new CollocationListAdapter(0, dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.articlePage;
	}

	@Override
	public Map<String, String> setParams() {
		// The article type goes into the base parameter map, and paging values are added on top.
		Map<String, String> params = API.getParams("articleType", getArticleType());
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	private String getArticleType() {
		// Section 1 requests article type "4", section 2 requests "2", and any other section sends
		// an empty type.
		return type == 1 ? "4" : type == 2 ? "2" : "";
	}
	
	@Override
	public List<CollocationList> filterResponse(String response) {
		return API.filterJson(response) ? API.parseJson(response, CollocationList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (FastClickUtil.isFastClick())
			return;
		CollocationList item = dataList.get(position);
		// The web screen receives type + 4, so section 1 sends 5 and section 2 sends 6. The item's
		// content field is passed as "id".
		startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", type + 4).putExtra("id", item.content));
	}

}
