/*
 * Lists courses from the course page endpoint, with a search box and three mutually exclusive sort
 * controls above the list. The search key and the chosen order code are stored in fields and read
 * by setParams on every refresh, so changing either one and calling refresh reloads the list from
 * the new filter.
 */
package cn.melvirio.miaomall.ui.first.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.app.MyApplication;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.widget.SortView;

import java.util.Map;

public class AllCourseListFragment extends CourseListFragment implements TextView.OnEditorActionListener, SortView.OnSortChangedListener {

	private String key = "";
	/**
	 * Order code sent to the server; empty until a sort control is used.
	 */
	protected String orderBy = "";
	protected int sortTime, sortDistance, sortPrice;

	private View topView;
	private EditText et_search;
	private SortView sortViewTime, sortViewDistance, sortViewPrice;

	/**
	 * Stores the key before refreshing because setParams reads the field when building the
	 * request.
	 */
	public void refreshByKey(String key) {
		this.key = key;
		refresh();
	}

	@Override
	public String setUrl() {
		return API.coursePage;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams();
		params.put("pageNo", pageindex + "");
		params.put("pageSize", "10");
		params.put("title", key);
		params.put("orderBy", orderBy);
		// The user's coordinates come from MyApplication and are sent with every page request.
		params.put("lat", MyApplication.latitude + "");
		params.put("lng", MyApplication.longitude + "");
		return params;
	}

	@Override
	public void initTopView() {
		// A header added earlier is removed first so that calling this method again does not stack
		// two headers in topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_all_course_list_top, null);
		et_search = (EditText) topView.findViewById(R.id.et_search);
		sortViewTime = (SortView) topView.findViewById(R.id.sortViewTime);
		sortViewDistance = (SortView) topView.findViewById(R.id.sortViewDistance);
		sortViewPrice = (SortView) topView.findViewById(R.id.sortViewPrice);

		et_search.setOnEditorActionListener(this);
		sortViewTime.setOnSortChangedListener(this);
		sortViewDistance.setOnSortChangedListener(this);
		sortViewPrice.setOnSortChangedListener(this);

		topLayout.addView(topView);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action on this field is consumed; returning false lets other
		// editor actions take their normal path.
		if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
			refreshByKey(AtyUtils.getText(et_search));
			hideSoftKeyboard();
			return true;
		}
		return false;
	}

	@Override
	public void onSortChanged(SortView view, int sort) {
		// Each control maps its state to a pair of codes: a state of 2 picks the even code and any
		// other state the odd one. For example, price in state 2 sends "6", otherwise "5". The
		// other two controls are reset to 0 so only one sort shows as active.
		switch (view.getId()) {
		case R.id.sortViewTime:
			sortTime = sort;
			orderBy = sortTime == 2 ? "2" : "1";
			sortViewDistance.setSort(0);
			sortViewPrice.setSort(0);
			break;
		case R.id.sortViewDistance:
			sortDistance = sort;
			orderBy = sortDistance == 2 ? "4" : "3";
			sortViewTime.setSort(0);
			sortViewPrice.setSort(0);
			break;
		case R.id.sortViewPrice:
			sortPrice = sort;
			orderBy = sortPrice == 2 ? "6" : "5";
			sortViewTime.setSort(0);
			sortViewDistance.setSort(0);
			break;
		}
		refresh();
	}

}
