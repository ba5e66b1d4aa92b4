/*
 * Pages through team income records for the user, with one tab per fragment instance. getInstance
 * saves the tab index in the arguments and initArguments reads it back. It is sent as a one-based
 * type alongside the user id and the base list's current page. Replies that pass API.filterJson
 * are parsed into InviteFriendList rows for InviteFriendListAdapter.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.miaomall.adapter.InviteFriendListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.InviteFriendList;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class InviteFriendListFragment extends BaseRecyclerFragment<InviteFriendList> {

    private int type;

    public static InviteFriendListFragment getInstance(int type) {
        InviteFriendListFragment fragment = new InviteFriendListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Missing arguments default to tab 0.
        type = arguments.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<InviteFriendList, BaseViewHolder> initAdapter() {
        InviteFriendListAdapter mAdapter = new InviteFriendListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.selectTeamIncomePage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        // The type is one-based on the wire: tab 0 sends "1" and tab 2 sends "3".
        params.put("type", (type + 1) + "");
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    @Override
    public List<InviteFriendList> filterResponse(String response) {
        if (API.filterJson(response)) {
            return API.parseJson(response, InviteFriendList.class);
        }
        // A reply rejected by API.filterJson yields null rather than an empty list.
        return null;
    }
}
