/*
 * Renders a user's order list. Each row shows the order number, the status label, a nested list of
 * the order's goods, a total and action buttons. Which buttons are visible depends on the order
 * status code. Taps on the nested goods rows are passed on to this adapter's own item-click
 * listener. The action buttons report to its child-click listener, so the hosting screen handles
 * both through this one adapter.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.UserOrderList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserOrderListAdapter extends BaseQuickAdapter<UserOrderList, BaseViewHolder> {

	public UserOrderListAdapter(int layoutResId, @Nullable List<UserOrderList> data) {
        super(layoutResId == 0 ? R.layout.item_user_order_list : layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, UserOrderList item) {
    	// setGone shows the view when the flag is true. The top divider therefore appears on every
    	// row except the first.
    	helper.setGone(R.id.line_top, helper.getLayoutPosition() != 0);
		helper.setText(R.id.tv_order_no, "订单号：" + item.orderNo);
		helper.setText(R.id.tv_order_status, item.getStatusLabel());
		RecyclerView rv_goods = helper.getView(R.id.rv_goods);
		// Recycled rows are bound again, so every bind creates a fresh layout manager and goods
		// adapter for the current order.
		rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
		UserOrderGoodsAdapter mAdapter = new UserOrderGoodsAdapter(0, item.orderItems);
		// a click on a goods row is reported as a click on the whole order item
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (getOnItemClickListener() != null) {
					// The position is read when the tap happens, not when the row was bound, so it
					// stays correct after the list shifts.
					getOnItemClickListener().onItemClick(UserOrderListAdapter.this, helper.itemView, helper.getLayoutPosition());
				}
			}
		});
		rv_goods.setAdapter(mAdapter);
		// Builds the total label: the "合计：" prefix, then the price from getGoodsPrice with a ¥
		// sign, styled through the span builder.
		helper.setText(R.id.tv_order_price, SpannableStringUtils.getBuilder("合计：")
				.append("¥ " + AtyUtils.get2Point(item.getGoodsPrice()))
				.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorText)).create());
		// Delete is visible only for status codes "3" and "4". Every other code hides it.
		helper.setGone(R.id.tv_order_delete, TextUtils.equals(item.orderStatus, "3") ||
				TextUtils.equals(item.orderStatus, "4"));
		// Status "2" shows both the courier and the confirm buttons.
		helper.setGone(R.id.tv_order_courier, TextUtils.equals(item.orderStatus, "2"));
		helper.setGone(R.id.tv_order_confirm, TextUtils.equals(item.orderStatus, "2"));
		// Status "0" shows both the cancel and the pay buttons. A code that matches no case leaves
		// all five buttons hidden.
		helper.setGone(R.id.tv_order_cancel, TextUtils.equals(item.orderStatus, "0"));
		helper.setGone(R.id.tv_order_pay, TextUtils.equals(item.orderStatus, "0"));
		// All five buttons report to the child-click listener; a hidden one gets no taps.
		helper.addOnClickListener(R.id.tv_order_delete);
		helper.addOnClickListener(R.id.tv_order_courier);
		helper.addOnClickListener(R.id.tv_order_confirm);
		helper.addOnClickListener(R.id.tv_order_cancel);
		helper.addOnClickListener(R.id.tv_order_pay);
    }
}
