/*
 * Cart screen for ShoppingCartGoods rows, where selection lives in each row's isSelected field.
 * Row taps from the adapter toggle that field and recompute the select-all state, and quantity
 * changes go to ShoppingCartPresenter, whose success callback writes the new count into the row.
 * Totals, selected lists and id strings are all derived from dataList each time they are needed.
 * The edit button and bottom bar show only when the user is logged in and the loaded list is
 * non-empty.
 */
package cn.melvirio.miaomall.ui.second.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.melvirio.miaomall.adapter.ShoppingCartGoodsAdapter;
import cn.melvirio.miaomall.bean.ShoppingCartGoods;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.ShoppingCartPresenter;
import cn.melvirio.miaomall.utils.ShoppingCartGoodsListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragment1 extends ShoppingCartFragment<ShoppingCartGoods> implements ShoppingCartGoodsListener {

    @Override
    public BaseQuickAdapter<ShoppingCartGoods, BaseViewHolder> initAdapter() {
        // The adapter is built over dataList and reports row taps and quantity changes back to
        // this fragment.
        ShoppingCartGoodsAdapter mAdapter = new ShoppingCartGoodsAdapter(0, dataList);
        mAdapter.setShoppingCartGoodsListener(this);
        return mAdapter;
    }

    @Override
    public List<ShoppingCartGoods> filterResponse(String response) {
        List<ShoppingCartGoods> goodsList = null;
        // When filterJson rejects the response, null is returned.
        if (API.filterJson(response)) {
            goodsList = API.parseJson(response, ShoppingCartGoods.class);
            if (goodsList.size() > 0) {
                // A non-empty load clears the select-all flag without touching the rows.
                setSelectedAll(false, false);
            }
        }
        return goodsList;
    }

    @Override
    public void onSuccessResponse(String response) {
        super.onSuccessResponse(response);
        // filterResponse ran before the new rows were taken, so the total is counted again here.
        refreshCartPrice();
        // An empty cart hides both edit and the whole bottom bar.
        tv_cart_edit.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void refreshCartList(boolean isSelectedAll) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCartGoods goods = dataList.get(i);
                goods.isSelected = isSelectedAll;
            }
        }
    }

    @Override
    protected void refreshCartPrice() {
        // The total adds count × price for each selected row, but count ends up as the number of
        // selected rows: two rows with quantities 2 at 10.0 and 1 at 5.0 give price 25.0 and count
        // 2.
        double price = 0;
        int count = 0;
        List<ShoppingCartGoods> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ShoppingCartGoods goods = datas.get(i);
                price += goods.getGoodsCount() * goods.getGoodsPrice();
                count += goods.getGoodsCount();
            }
            count = datas.size();
        }
        setCartPrice(price, count);
    }

    @Override
    protected List<ShoppingCartGoods> getSelectedCart() {
        // Always returns a new list, never null, in dataList order; it is empty when nothing is
        // selected.
        List<ShoppingCartGoods> datas = new ArrayList<ShoppingCartGoods>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCartGoods goods = dataList.get(i);
                if (goods.isSelected) {
                    datas.add(goods);
                }
            }
        }
        return datas;
    }

    @Override
    protected String getSelectedCartIds() {
        // Selected ids are joined with commas and the trailing comma is removed: ids 7 and 9 give
        // "7,9", and no selection gives "".
        String ids = "";
        List<ShoppingCartGoods> datas = getSelectedCart();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ShoppingCartGoods goods = datas.get(i);
                ids += goods.id + ",";
            }
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    @Override
    protected void onSelectedChanged() {
        // isAll starts true, so an empty or null list also reports select-all as true.
        boolean isAll = true;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ShoppingCartGoods goods = dataList.get(i);
                if (!goods.isSelected) {
                    isAll = false;
                    break;
                }
            }
        }
        setSelectedAll(isAll, false);
    }

    @Override
    public void onGoodsSelected(ShoppingCartGoods goods, int position) {
        // Toggles the row, redraws only that row, then syncs the select-all icon and total.
        goods.isSelected = !goods.isSelected;
        adapter.notifyItemChanged(position);
        onSelectedChanged();
    }

    /**
     * The same index is passed for both of the presenter's last two arguments.
     */
    @Override
    public void updateGoodsCount(ShoppingCartGoods goods, int goodsCount, View v, int index) {
        ((ShoppingCartPresenter) mPresenter).updateGoodsCount(goods.id, goods.goodsId, goodsCount, v, index, index);
    }

    @Override
    public void updateGoodsCountSuccess(int count, int index, int position) {
        ShoppingCartGoods goods = dataList.get(index);
        goods.goodsCount = "" + count;
        adapter.notifyItemChanged(index);
        if (goods.isSelected) {
            refreshCartPrice();
        }
    }

    @Override
    public void initTopView() {
        super.initTopView();
        // Logged out, edit stays hidden here; onSuccessResponse later decides by list size.
        tv_cart_edit.setVisibility(API.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initBottomView() {
        super.initBottomView();
        // The bottom bar starts hidden when logged out, and onSuccessResponse later shows or hides
        // it by list size.
        bottomView.setVisibility(API.isLogin() ? View.VISIBLE : View.GONE);
    }
}
