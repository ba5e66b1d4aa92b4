/*
 * Binds saved addresses: recipient name, phone, full address, and a default-address marker drawn
 * as a left icon. Row taps and the default, edit and delete actions are only registered here; the
 * owner handles them through its child click listener.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.UserAddressList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserAddressListAdapter extends BaseQuickAdapter<UserAddressList, BaseViewHolder> {

	public UserAddressListAdapter(int layoutResId,
			@Nullable List<UserAddressList> data) {
		// 0 selects item_user_address_list.
		super(layoutResId == 0 ? R.layout.item_user_address_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserAddressList item) {
		// The top divider is shown on every layout position except 0.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() != 0);
		TextView tv_address_default = (TextView) helper.getView(R.id.tv_address_default);
		// Only a defaultFlag of exactly "1" gets address_selected. Any other value, null included,
		// gets address_normal.
		tv_address_default.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.defaultFlag, "1") ? R.drawable.address_selected : R.drawable.address_normal, 0, 0, 0);

		
		helper.setText(R.id.tv_address_name, item.shren);
		helper.setText(R.id.tv_address_phone, item.shdh);
		// Parts are joined with no separator. Because of string concatenation, a null part appears
		// as the text "null".
		helper.setText(R.id.tv_address_info, item.provinceName + item.cityName + item.countryName + item.shdz);

		// All four targets are passed to the owner's OnItemChildClickListener; the adapter does
		// not act on them itself.
		helper.addOnClickListener(R.id.ll_address);
		helper.addOnClickListener(R.id.tv_address_default);
		helper.addOnClickListener(R.id.tv_address_edit);
		helper.addOnClickListener(R.id.tv_address_del);
	}
}
