/*
 * Lists GoodsCategory1 names and marks the selected one by text color alone. Selection lives in
 * each bean's isSelected flag, so the owner must update the flags and notify the adapter for the
 * colors to change.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsCategory1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsCategoryAdapter1 extends BaseQuickAdapter<GoodsCategory1, BaseViewHolder> {

	public GoodsCategoryAdapter1(int layoutResId,
			@Nullable List<GoodsCategory1> data) {
		// Shares item_goods_category with GoodsCategoryAdapter2 when 0 is passed.
		super(layoutResId == 0 ? R.layout.item_goods_category : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GoodsCategory1 item) {
		TextView tv_category_name = (TextView) helper.getView(R.id.tv_category_name);
		tv_category_name.setText(item.name);
		// Selected items use colorText. All others use colorTextLighterGray, resolved against the
		// adapter's context.
		tv_category_name.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.colorText : R.color.colorTextLighterGray));
	}
}
