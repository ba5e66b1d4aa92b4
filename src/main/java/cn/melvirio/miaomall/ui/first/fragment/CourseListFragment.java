package cn.melvirio.miaomall.ui.first.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.miaomall.adapter.CourseListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.CourseList;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Shares the layout manager, adapter and JSON parsing for course lists, leaving the endpoint and
 * request parameters to subclasses such as AllCourseListFragment. No item click listener is
 * attached here.
 */
public abstract class CourseListFragment extends BaseRecyclerFragment<CourseList> {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CourseList, BaseViewHolder> initAdapter() {
		CourseListAdapter mAdapter = new CourseListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public List<CourseList> filterResponse(String response) {
		// A response that fails the API check yields null instead of a list.
		return API.filterJson(response) ? API.parseJson(response, CourseList.class) : null;
	}
	
}
