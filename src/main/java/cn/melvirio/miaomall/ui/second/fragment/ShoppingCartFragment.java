/*
 * Base screen for a shopping cart list: it builds a top bar (title, edit, optional back arrow) and
 * a bottom bar (select-all, total, delete, checkout), and turns their taps into actions on the
 * loaded rows in dataList. Subclasses own the row selection state through the abstract hooks,
 * while this class keeps the two screen-wide flags isEdited and isSelectedAll and the matching bar
 * views in step. Delete goes through a confirm dialog to ShoppingCartPresenter, and success comes
 * back through deleteCartGoodsSuccess, which reloads the list. Checkout serializes the selected
 * rows to JSON with fastjson and hands the string to confirmCart.
 */
package cn.melvirio.miaomall.ui.second.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.MainActivity;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.event.MainEvent;
import cn.melvirio.miaomall.presenter.ShoppingCartPresenter;
import cn.melvirio.miaomall.view.ShoppingCartView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public abstract class ShoppingCartFragment<T> extends BaseRecyclerFragment<T> implements ShoppingCartView, View.OnClickListener {

    protected boolean isBack;
    protected View topView;
    protected TextView tv_cart_title;
    protected TextView tv_cart_edit;
    protected ImageView iv_cart_back;

    protected View bottomView;
    protected TextView tv_selected_all;
    protected TextView tv_cart_price;
    protected TextView tv_cart_delete;
    protected TextView tv_cart_confirm;

    @Override
    public void initArguments(Bundle arguments) {
        // A missing key gives false; initTopView reads this flag to show or hide the back arrow.
        isBack = arguments.getBoolean("isBack", false);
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
    public String setUrl() {
        return null;
    }

    @Override
    public Map<String, String> setParams() {
        return null;
    }

    @Override
    public PullToRefreshPresenter initPresenter() {
        return new ShoppingCartPresenter();
    }

    @Override
    public View setEmptyView() {
        View emptyView = View.inflate(mActivity, R.layout.fragment_shopping_cart_empty, null);
        emptyView.findViewById(R.id.tv_go_main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The navigation happens only when isFastClick returns false.
                if (!FastClickUtil.isFastClick()) {
                    // Opens MainActivity with extra "index" = 1 and also posts MainEvent(1) on the
                    // bus, so an already running main screen can react to the same index.
                    startActivity(new Intent(mActivity, MainActivity.class).putExtra("index", 1));
                    BusProvider.getInstance().post(new MainEvent(1));
                }
            }
        });
        return emptyView;
    }

    @Override
    public void initTopView() {
        // Any earlier bar is removed before a new one is inflated, so repeated calls leave one top
        // bar in topLayout rather than stacking copies.
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_shopping_cart_top, null);
        AtyUtils.setPaddingTop(mActivity, topView);
        tv_cart_title = (TextView) topView.findViewById(R.id.tv_cart_title);
        tv_cart_edit = (TextView) topView.findViewById(R.id.tv_cart_edit);
        iv_cart_back = (ImageView) topView.findViewById(R.id.iv_cart_back);
        // INVISIBLE rather than GONE keeps the arrow's space, so the rest of the bar keeps its
        // position either way.
        iv_cart_back.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        tv_cart_edit.setOnClickListener(this);
        iv_cart_back.setOnClickListener(this);
        topLayout.addView(topView);
    }

    @Override
    public void initBottomView() {
        // Same remove-then-inflate step as initTopView, so bottomLayout holds at most one bottom
        // bar.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.fragment_shopping_cart_bottom, null);
        tv_selected_all = (TextView) bottomView.findViewById(R.id.tv_selected_all);
        tv_cart_price = (TextView) bottomView.findViewById(R.id.tv_cart_price);
        tv_cart_delete = (TextView) bottomView.findViewById(R.id.tv_cart_delete);
        tv_cart_confirm = (TextView) bottomView.findViewById(R.id.tv_cart_confirm);
        tv_selected_all.setOnClickListener(this);
        tv_cart_delete.setOnClickListener(this);
        tv_cart_confirm.setOnClickListener(this);
        bottomLayout.addView(bottomView);
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Going back must also work while the cart is empty
        if (v.getId() == R.id.iv_cart_back) {
            getActivity().onBackPressed();
            return;
        }
        // With no rows, edit, select-all, delete and checkout do nothing.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cart_edit:
                setEdited(!isEdited);
                break;
            case R.id.tv_selected_all:
                // Passing true makes the subclass write the new flag into every row and redraws
                // the whole list before the total is recomputed.
                setSelectedAll(!isSelectedAll, true);
                break;
            case R.id.tv_cart_delete:
                // ids is read once, when delete is tapped; rows selected while the dialog is open
                // are not part of this delete.
                final String ids = getSelectedCartIds();
                if (TextUtils.isEmpty(ids)) {
                    AtyUtils.showShort(mActivity, "请选择要删除的商品", false);
                } else {
                    // Nothing is deleted until the dialog is confirmed; success is handled in
                    // deleteCartGoodsSuccess.
                    new DefaultHintDialog(mActivity).showHintDialog2("确定删除所选商品？", new ConfirmHintDialogListener() {

                        @Override
                        public void clickConfirmButton() {
                            ((ShoppingCartPresenter) mPresenter).deleteCartGoods(ids);
                        }
                    });
                }
                break;
            case R.id.tv_cart_confirm:
                List<T> datas = getSelectedCart();
                if (datas == null || datas.size() == 0) {
                    AtyUtils.showShort(mActivity, "请选择要结算的商品", false);
                } else {
                    // The selected rows go out as one JSON array string, in the order
                    // getSelectedCart returns them.
                    String json = JSON.toJSONString(datas);
                    confirmCart(json);
                }
                break;
            default:
                break;
        }
    }

    /**
     * True while the bottom bar shows delete instead of the total and checkout.
     */
    protected boolean isEdited;

    /**
     * Each view is null-checked because this can run before initTopView or initBottomView has
     * inflated the bars; the price text turns INVISIBLE so it keeps its space, while delete and
     * checkout switch between VISIBLE and GONE.
     */
    protected void setEdited(boolean isEdited) {
        this.isEdited = isEdited;
        if (tv_cart_edit != null) tv_cart_edit.setText(isEdited ? "完成" : "编辑");
        if (tv_cart_price != null) tv_cart_price.setVisibility(isEdited ? View.INVISIBLE : View.VISIBLE);
        if (tv_cart_delete != null) tv_cart_delete.setVisibility(isEdited ? View.VISIBLE : View.GONE);
        if (tv_cart_confirm != null) tv_cart_confirm.setVisibility(isEdited ? View.GONE : View.VISIBLE);
    }

    /**
     * Mirrors the select-all icon; it is not recomputed from the rows unless a subclass calls
     * onSelectedChanged.
     */
    protected boolean isSelectedAll;

    /**
     * isRefresh false only syncs the flag and icon without touching rows, which is how row taps
     * and reloads use it; the total is recomputed in both cases.
     */
    protected void setSelectedAll(boolean isSelectedAll, boolean isRefresh) {
        this.isSelectedAll = isSelectedAll;
        if (tv_selected_all != null) tv_selected_all.setCompoundDrawablesWithIntrinsicBounds(this.isSelectedAll ? R.drawable.cart_selected : R.drawable.cart_normal, 0, 0, 0);
        if (isRefresh) {
            refreshCartList(isSelectedAll);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        refreshCartPrice();
    }

    /**
     * Must set every row's selection to the given value; setSelectedAll redraws the list
     * afterwards.
     */
    protected abstract void refreshCartList(boolean isSelectedAll);

    /**
     * Must compute the selected total and pass it to setCartPrice.
     */
    protected abstract void refreshCartPrice();

    /**
     * A null or empty result makes checkout show a hint instead of calling confirmCart.
     */
    protected abstract List<T> getSelectedCart();

    /**
     * An empty string means nothing is selected, and delete then shows a hint instead of the
     * dialog.
     */
    protected abstract String getSelectedCartIds();

    /**
     * Expected to derive the select-all state from the rows and apply it with setSelectedAll(...,
     * false).
     */
    protected abstract void onSelectedChanged();

    /**
     * The amount is formatted by AtyUtils.get2Point; the checkout text is set again on every
     * update.
     */
    protected void setCartPrice(double price, int count) {
        if (tv_cart_price != null) tv_cart_price.setText(SpannableStringUtils.getBuilder("共")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                .append("" + count)
                .append("件商品，合计：")
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                .append("¥ " + AtyUtils.get2Point(price))
                .create());
        if (tv_cart_confirm != null) tv_cart_confirm.setText("去结算");
    }

    @Override
    public void deleteCartGoodsSuccess() {
        // The flag is cleared without touching the rows, because refresh() reloads them from the
        // server anyway.
        setSelectedAll(false, false);
        refresh();
    }

    /**
     * By default it only shows the JSON in a toast; subclasses override it to start the real
     * checkout.
     */
    protected void confirmCart(String json) {
        AtyUtils.showShort(mActivity, "购物车结算：" + json, false);
    }
}
