/*
 * Lists the user's saved addresses and handles pick, set-default, edit and delete from each row.
 * In pick mode, tapping the address part of a row returns that address to the calling activity;
 * otherwise that tap does nothing. Editing opens AddUserAddressActivity with request code 1 and
 * reloads the list when it returns a result. Set-default and delete go through
 * UserAddressListPresenter, whose success callbacks reload the list; a delete also posts the
 * affected address on the bus.
 */
package cn.melvirio.miaomall.ui.third.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.UserAddressListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.UserAddressListPresenter;
import cn.melvirio.miaomall.ui.third.activity.AddUserAddressActivity;
import cn.melvirio.miaomall.view.UserAddressListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class UserAddressListFragment extends BaseRecyclerFragment<UserAddressList> implements
        UserAddressListView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * True when tapping a row's address should hand that address back to the host and close it.
     */
    private boolean isReturn;

    public static UserAddressListFragment getInstance(boolean isReturn) {
        UserAddressListFragment fragment = new UserAddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isReturn", isReturn);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        isReturn = arguments.getBoolean("isReturn", false);
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public void setRefreshView() {
        refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<UserAddressList, BaseViewHolder> initAdapter() {
        UserAddressListAdapter mAdapter = new UserAddressListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.userAddrPage;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    @Override
    public List<UserAddressList> filterResponse(String response) {
        if (API.filterJson(response)) {
            return API.parseJson(response, UserAddressList.class);
        }
        return null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new UserAddressListPresenter(mActivity);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // FastClickUtil filters rapid repeat taps, so a double tap cannot fire two presenter
        // requests or open the editor twice.
        if (!FastClickUtil.isFastClick()) {
            UserAddressList item = dataList.get(position);
            switch (view.getId()) {
                case R.id.ll_address: // 地址信息
                    if (isReturn) {
                        // The picked address travels in the "address" extra with RESULT_OK, and
                        // finish closes the host so the caller receives it.
                        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("address", item));
                        getActivity().finish();
                    }
                    break;
                case R.id.tv_address_default: // 设为默认地址
                    ((UserAddressListPresenter) mPresenter).setDefaultAddress(item);
                    break;
                case R.id.tv_address_edit: // 编辑地址
                    addUserAddress(item);
                    break;
                case R.id.tv_address_del: // 删除地址
                    ((UserAddressListPresenter) mPresenter).delAddress(item);
                    break;
            }
        }
    }

    public void addUserAddress(UserAddressList item) {
        // onActivityResult checks for request code 1, and the item is passed under the "address"
        // extra.
        startActivityForResult(new Intent(mActivity, AddUserAddressActivity.class).putExtra("address", item), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for request code 1 with RESULT_OK and non-null data, so a cancelled edit
        // leaves the list untouched.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                refresh();
            }
        }
    }

    @Override
    public void setDefaultAddressSuccess(UserAddressList address) {
        refresh();
    }

    @Override
    public void delAddressSuccess(UserAddressList address) {
        // The address is posted with edit_type set to 1 before the list reloads, so subscribers
        // receive the same object the delete was made for.
        address.edit_type = 1;
        BusProvider.getInstance().post(address);
        refresh();
    }
}
