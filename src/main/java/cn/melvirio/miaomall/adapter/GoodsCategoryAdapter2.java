/*
 * Lists GoodsCategory2 names and marks the selected one by text color. The color follows each
 * bean's isSelected flag, which the owner sets before refreshing the list.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsCategory2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsCategoryAdapter2 extends BaseQuickAdapter<GoodsCategory2, BaseViewHolder> {

	public GoodsCategoryAdapter2(int layoutResId,
			@Nullable List<GoodsCategory2> data) {
		// 0 selects the same item_goods_category layout used by GoodsCategoryAdapter1.
		super(layoutResId == 0 ? R.layout.item_goods_category : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GoodsCategory2 item) {
		TextView tv_category_name = (TextView) helper.getView(R.id.tv_category_name);
		tv_category_name.setText(item.name);
		// If isSelected is true the text uses colorText; otherwise it uses colorTextLighterGray.
		tv_category_name.setTextColor(ContextCompat.getColor(mContext, item.isSelected ? R.color.colorText : R.color.colorTextLighterGray));
	}
}
