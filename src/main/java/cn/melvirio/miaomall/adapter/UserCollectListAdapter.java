/*
 * Shows collected goods with picture, name, price and a ShoppingCartCountView that writes count
 * changes back into the beans. A list-wide edit mode, switched by setEdited, shows a select icon
 * on each row, shifts the content and disables the info area. Selection state lives in each bean's
 * isSelected flag and is only displayed here.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.UserCollectList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.widget.ShoppingCartCountView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCollectListAdapter extends BaseQuickAdapter<UserCollectList, BaseViewHolder> {
	/**
	 * One flag for the whole list, false until setEdited is called; every row reads it on bind.
	 */
	private boolean isEdited;

	public void setEdited(boolean edited) {
		isEdited = edited;
		// Rebinds every row, so the icon, offset and enabled state all switch together.
		notifyDataSetChanged();
	}

	public UserCollectListAdapter(int layoutResId, @Nullable List<UserCollectList> data) {
		super(layoutResId == 0 ? R.layout.item_user_collect_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserCollectList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
		helper.setText(R.id.tv_goods_name, item.goodsName);
		helper.setText(R.id.tv_goods_price, API.setGoodsPrice(item.price));

		ShoppingCartCountView tv_goods_count = (ShoppingCartCountView) helper.getView(R.id.tv_goods_count);
		// The view receives the data index (layout position minus headers) and goodsId. The
		// callback below relies on these for its index and id check.
		tv_goods_count.setGoodsId(helper.getLayoutPosition() - getHeaderLayoutCount(), item.goodsId);
		tv_goods_count.setCount(item.count);
		tv_goods_count.setOnCallbackListener(new OnCallbackListener() {
			
			@Override
			public void onCallback(int type, Object... obj) {
				// type indexes mData, and obj carries [goods id, new count]. The row is updated
				// only if the goodsId still matches, and is then refreshed at the header count
				// plus the index.
				UserCollectList goods = mData.get(type);
				if (TextUtils.equals(goods.goodsId, (String) obj[0])) {
					goods.count = (Integer) obj[1];
					notifyItemChanged(getHeaderLayoutCount() + type);
				}
			}
		});

		helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.collect_selected : R.drawable.collect_normal);
		// setVisible hides the icon outside edit mode without removing its space.
		helper.setVisible(R.id.iv_select, isEdited);
		// translationX is in pixels, so in edit mode the content moves 80 px right and returns to
		// 0 afterwards.
		helper.getView(R.id.ll_goods_list).setTranslationX(isEdited ? 80f : 0);
		// The info area is disabled while editing so it does not take taps.
		helper.getView(R.id.ll_goods_info).setEnabled(!isEdited);
		helper.addOnClickListener(R.id.iv_select);
		helper.addOnClickListener(R.id.ll_goods_info);
	}
}
