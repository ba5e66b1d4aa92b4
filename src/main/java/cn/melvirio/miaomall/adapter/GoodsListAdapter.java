/*
 * Binds goods rows with picture, name, formatted price and an embedded ShoppingCartCountView. When
 * that view reports a new count, the count is written back into the matching bean and only that
 * row is redrawn. Taps on the info area go to the owner through the child click listener.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.widget.ShoppingCartCountView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

	public GoodsListAdapter(int layoutResId, @Nullable List<GoodsList> data) {
		super(layoutResId == 0 ? R.layout.item_goods_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GoodsList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
		helper.setText(R.id.tv_goods_name, item.goodsName);
		helper.setText(R.id.tv_goods_price, API.setGoodsPrice(item.getGoodsPrice()));

		ShoppingCartCountView tv_goods_count = (ShoppingCartCountView) helper.getView(R.id.tv_goods_count);
		// Gives the view the data index, not the layout position. For example, with one header the
		// row at layout position 3 is index 2.
		tv_goods_count.setGoodsId(helper.getLayoutPosition() - getHeaderLayoutCount(), item.id);
		tv_goods_count.setCount(item.count);
		tv_goods_count.setOnCallbackListener(new OnCallbackListener() {
			
			@Override
			public void onCallback(int type, Object... obj) {
				// The callback treats type as an index into mData and obj as [goods id, new
				// count]. The id check skips the update if that index no longer holds the same
				// goods. Adding the header count back turns the data index into the adapter
				// position to refresh.
				GoodsList goods = mData.get(type);
				if (TextUtils.equals(goods.id, (String) obj[0])) {
					goods.count = (Integer) obj[1];
					notifyItemChanged(getHeaderLayoutCount() + type);
				}
			}
		});

		// Clicks on the info block go to the owner's OnItemChildClickListener.
		helper.addOnClickListener(R.id.ll_goods_info);
	}
}
