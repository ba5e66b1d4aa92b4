package cn.melvirio.miaomall.ui.first.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.pop.GoodsCategoryPop;
import cn.melvirio.miaomall.widget.SortView;

import java.util.List;
import java.util.Map;

/**
 * Lists goods with a search box, a category picker and two sort controls, reusing the event goods
 * list for search and the top-view fields. The recommendation flag, category ids and order code
 * are held in fields and read by setParams on each refresh; a category popup reports its selection
 * back through onCallback. The flag also decides which price each item displays.
 */
public class AllGoodsListFragment extends EventGoodsListFragment implements SortView.OnSortChangedListener, OnCallbackListener {

	public static AllGoodsListFragment getInstance(String tjFlag) {
		AllGoodsListFragment fragment = new AllGoodsListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tjFlag", tjFlag);
		fragment.setArguments(bundle);
		return fragment;
	}

	private String tjFlag = "";
	protected String cateId1 = "", cateId2 = "", orderBy = "";

	@Override
	public void initArguments(Bundle arguments) {
		// Defaults to an empty flag when the argument is missing.
		tjFlag = arguments.getString("tjFlag", "");
	}

	@Override
	public String setUrl() {
		return API.goodsPage;
	}

	@Override
	public Map<String, String> setParams() {
		// Overrides the parent's parameters completely, so no activity id is sent here.
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		params.put("pageSize", getPageSize() + "");
		params.put("goodsName", key);
		params.put("tjFlag", tjFlag);
		params.put("classFirstId", cateId1);
		params.put("classSecondId", cateId2);
		params.put("orderBy", orderBy);
		return params;
	}

	@Override
	protected void filterGoodsPrice(List<GoodsList> datas) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				GoodsList data = datas.get(i);
				// Flag "1" shows the recommended price; any other flag, including the empty
				// default, shows the VIP price.
				if (TextUtils.equals(tjFlag, "1")) {
					data.price = data.tjPrice;
				} else {
					data.price = data.getVipPrice();
				}
			}
		}
	}

	/**
	 * Anchor view under which the category popup opens.
	 */
	private View line;
	private SortView sortViewCate, sortViewTime, sortViewPrice;
	protected int sortTime, sortPrice;

	protected GoodsCategoryPop popCate;

	@Override
	public void initTopView() {
		// Removes any earlier header before inflating a new one, so repeated calls keep a single
		// header.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_all_goods_list_top, null);
		et_search = (EditText) topView.findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		line = topView.findViewById(R.id.line);
		sortViewCate = (SortView) topView.findViewById(R.id.sortViewCate);
		sortViewTime = (SortView) topView.findViewById(R.id.sortViewTime);
		sortViewPrice = (SortView) topView.findViewById(R.id.sortViewPrice);

		sortViewCate.setOnSortChangedListener(this);
		sortViewTime.setOnSortChangedListener(this);
		sortViewPrice.setOnSortChangedListener(this);

		topLayout.addView(topView);
	}

	@Override
	public void onSortChanged(SortView view, int sort) {
		// The category control does not sort; it opens a popup that is built once and then reused.
		// Dismissing it resets the control to state 0.
		if (view.getId() == R.id.sortViewCate) {
			if (popCate == null) {
				popCate = new GoodsCategoryPop(mActivity, this);
				popCate.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						sortViewCate.setSort(0);
					}
				});
			}
			popCate.showAsDown(line);
		} else {
			// State 2 picks the even code, any other state the odd one: time gives "2" or "1",
			// price gives "4" or "3". The other sort control is reset to 0.
			switch (view.getId()) {
			case R.id.sortViewTime:
				sortTime = sort;
				orderBy = sortTime == 2 ? "2" : "1";
				sortViewPrice.setSort(0);
				break;
			case R.id.sortViewPrice:
				sortPrice = sort;
				orderBy = sortPrice == 2 ? "4" : "3";
				sortViewTime.setSort(0);
				break;
			}
			refresh();
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// Only callback type -1 is handled; it carries first-level id, second-level id and display
		// name, in that order, as strings.
		if (type == -1) {
			cateId1 = (String) obj[0];
			cateId2 = (String) obj[1];
			String cateName = (String) obj[2];
			sortViewCate.setSortName(cateName);
			refresh();
		}
	}

}
