/*
 * Binds balance records to list rows through BaseQuickAdapter, copying the money type label,
 * amount, remark and creation date into four text views of the row layout.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.BalanceRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BalanceRecordListAdapter extends
		BaseQuickAdapter<BalanceRecordList, BaseViewHolder> {

	public BalanceRecordListAdapter(int layoutResId,
			@Nullable List<BalanceRecordList> data) {
		// Passing 0 selects the default item_balance_record_list row; any other value is used as
		// the layout as given.
		super(layoutResId == 0 ? R.layout.item_balance_record_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, BalanceRecordList item) {
		helper.setText(R.id.tv_title, item.moneyTypeLabel);
		helper.setText(R.id.tv_money, item.money);
		helper.setText(R.id.tv_remark, item.content);
		helper.setText(R.id.tv_add_time, item.createDate);
	}
}
