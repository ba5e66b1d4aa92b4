/*
 * Lists the goods of one event, with a search box that filters by goods name and each item's
 * displayed price switched to its event price. The event id comes from the fragment arguments and
 * the search key from the search field; setParams reads both on every refresh.
 * AllGoodsListFragment extends this class and reuses its search handling and top-view fields.
 */
package cn.melvirio.miaomall.ui.first.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.net.API;

import java.util.List;
import java.util.Map;

public class EventGoodsListFragment extends GoodsListFragment implements TextView.OnEditorActionListener {

	public static EventGoodsListFragment getInstance(String event_id) {
		EventGoodsListFragment fragment = new EventGoodsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("event_id", event_id);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stays empty when no event id is supplied.
	 */
	private String event_id = "";
	/**
	 * Protected so the subclass's setParams can send the same search key.
	 */
	protected String key = "";

	@Override
	public void initArguments(Bundle arguments) {
		event_id = arguments.getString("event_id", "");
	}

	/**
	 * The field must be set before refresh, because setParams builds the request from it.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		refresh();
	}

	@Override
	public String setUrl() {
		return API.goodsPage;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		// Page size comes from the parent class instead of a fixed number.
		params.put("pageSize", getPageSize() + "");
		params.put("goodsName", key);
		params.put("activityId", event_id);
		return params;
	}

	/**
	 * Hook overridden from GoodsListFragment to choose which price field each item displays; null
	 * or empty lists are left untouched.
	 */
	@Override
	protected void filterGoodsPrice(List<GoodsList> datas) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				GoodsList data = datas.get(i);
				data.price = data.activityPrice;// 活动价格
			}
		}
	}

	protected View topView;
	protected EditText et_search;

	@Override
	public void initTopView() {
		// An existing header is removed first so repeated calls leave only one header in
		// topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_event_goods_list_top, null);
		et_search = (EditText) topView.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		topLayout.addView(topView);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Consumes only the search action from this field, then hides the keyboard after starting
		// the refresh.
		if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
			refreshByKey(AtyUtils.getText(et_search));
			hideSoftKeyboard();
			return true;
		}
		return false;
	}

}
