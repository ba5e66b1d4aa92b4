package cn.melvirio.miaomall.ui.first.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.EventListAdapter;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.EventList;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * Shows a paged list of events on a white background; tapping an event opens a container screen
 * hosting EventGoodsListFragment for that event. Paging, loading and the data list come from
 * BaseRecyclerFragment, which calls setUrl, setParams and filterResponse and renders the result
 * through the adapter built here.
 */
public class AllEventListFragment extends BaseRecyclerFragment<EventList> implements BaseQuickAdapter.OnItemClickListener {

	@Override
	public void setRefreshView() {
		super.setRefreshView();
		// Runs after the base setup so the white background replaces whatever the base applied.
		refreshView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<EventList, BaseViewHolder> initAdapter() {
		EventListAdapter mAdapter = new EventListAdapter(R.layout.item_all_event_list, dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.activityPage;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		// pageindex is maintained by the base class; each request asks for ten events.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<EventList> filterResponse(String response) {
		// Returns null when the response fails the API check; otherwise the parsed event list.
		return API.filterJson(response) ? API.parseJson(response, EventList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (FastClickUtil.isFastClick())
			return;
		// Position indexes dataList directly, so it relies on the adapter having no header rows.
		EventList item = dataList.get(position);
		Bundle bundle = new Bundle();
		// EventGoodsListFragment reads this "event_id" key in initArguments to filter goods by
		// event.
		bundle.putString("event_id", item.id);
		BaseContainerActivity.startContainerActivity(this, EventGoodsListFragment.class.getCanonicalName(), "活动商品", bundle);
	}

}
