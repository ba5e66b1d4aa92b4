/*
 * Binds withdrawal records to list rows. Each row shows the destination bank, the amount, a state
 * label coloured by state, and the add time. A layout id of 0 selects the default record layout.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.WithdrawalRecordList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WithdrawalRecordListAdapter extends BaseQuickAdapter<WithdrawalRecordList, BaseViewHolder> {

	public WithdrawalRecordListAdapter(int layoutResId, @Nullable List<WithdrawalRecordList> data) {
        super(layoutResId == 0 ? R.layout.item_withdrawal_record_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecordList item) {
		helper.setText(R.id.tv_remark, "提现到" + item.bankName);
		helper.setText(R.id.tv_money, AtyUtils.get2Point(item.money));
		helper.setText(R.id.tv_state, item.getStateLable());
		// getStateColor gives a colour resource id. ContextCompat resolves it to a colour value
		// before it is applied to the state text.
		helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, item.getStateColor()));
		helper.setText(R.id.tv_add_time, item.getAddTime());
    }
}
