/*
 * Shows the user's withdrawal records ten per page, optionally limited to a creation date range
 * set through refreshByDate, which stores the bounds and reloads. The date fields start empty, so
 * the first load sends blank beginCreateDate and endCreateDate.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.miaomall.adapter.WithdrawalRecordListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.WithdrawalRecordList;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class WithdrawalRecordListFragment extends BaseRecyclerFragment<WithdrawalRecordList> {

	private String dateStart = "";
	private String dateEnd = "";

	/**
	 * The bounds stay in effect for later pages and refreshes until this method is called again.
	 */
	public void refreshByDate(String dateStart, String dateEnd) {
		this.dateStart = dateStart;
		this.dateEnd = dateEnd;
		refresh();
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> initAdapter() {
		WithdrawalRecordListAdapter mAdapter = new WithdrawalRecordListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.withdrawalRecordPage;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("userId", API.getUserId());
		params.put("beginCreateDate", dateStart);
		params.put("endCreateDate", dateEnd);
		// pageindex comes from the base class, and the page size is fixed at ten.
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<WithdrawalRecordList> filterResponse(String json) {
		// Yields null instead of a list when API.filterJson rejects the response.
		return API.filterJson(json) ? API.parseJson(json, WithdrawalRecordList.class) : null;
	}
}
