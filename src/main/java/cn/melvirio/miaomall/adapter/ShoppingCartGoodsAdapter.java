/*
 * Binds shopping cart rows and handles their child clicks itself. Taps on select, plus and minus
 * become calls on a ShoppingCartGoodsListener. The adapter never changes counts or selection on
 * its own: it passes the requested count or the tapped goods to the listener. The icon, count and
 * price shown come from each bean when the row is rebound.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.ShoppingCartGoods;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.utils.ShoppingCartGoodsListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShoppingCartGoodsAdapter extends BaseQuickAdapter<ShoppingCartGoods, BaseViewHolder> 
		implements BaseQuickAdapter.OnItemChildClickListener {
	/**
	 * Stays null until setShoppingCartGoodsListener is called; while null, every child click is
	 * ignored.
	 */
	private ShoppingCartGoodsListener mGoodsListener;

	public ShoppingCartGoodsAdapter(int layoutResId, @Nullable List<ShoppingCartGoods> data) {
		super(layoutResId == 0 ? R.layout.item_shopping_cart_goods : layoutResId, data);
		// The adapter registers itself, so the select, plus and minus clicks arrive in
		// onItemChildClick below.
		setOnItemChildClickListener(this);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShoppingCartGoods item) {
		helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.cart_selected : R.drawable.cart_normal);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
		helper.setText(R.id.tv_goods_name, item.goodsName);
		helper.setText(R.id.tv_goods_spec, item.goodsSpecName);
		// The price is turned into a String by concatenation before API.setGoodsPrice formats it.
		helper.setText(R.id.tv_goods_price, API.setGoodsPrice(item.getGoodsPrice() + ""));
		helper.setText(R.id.tv_goods_count, String.valueOf(item.getGoodsCount()));
		
		// Without these registrations the three views would not reach onItemChildClick.
		helper.addOnClickListener(R.id.iv_select);
		helper.addOnClickListener(R.id.iv_cart_jia);
		helper.addOnClickListener(R.id.iv_cart_jian);
	}

	public void setShoppingCartGoodsListener(ShoppingCartGoodsListener listener) {
		this.mGoodsListener = listener;
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
		// Clicks reported as too fast by FastClickUtil are dropped. The position is used directly
		// as the index into mData.
		if (!FastClickUtil.isFastClick() && mGoodsListener != null) {
			ShoppingCartGoods goods = mData.get(position);
			switch (v.getId()) {
				case R.id.iv_cart_jia:// 加号
					// No upper limit is checked here; count 3 requests 4.
					mGoodsListener.updateGoodsCount(goods, goods.getGoodsCount() + 1, v, position);
					break;
				case R.id.iv_cart_jian:// 减号
					// Minus is ignored at a count of 1, so a count below 1 is never requested. For
					// example, 2 requests 1 and 1 requests nothing.
					if (goods.getGoodsCount() > 1) {
						mGoodsListener.updateGoodsCount(goods, goods.getGoodsCount() - 1, v, position);
					}
					break;
				case R.id.iv_select:// 选择
					// Toggling isSelected and refreshing the row are left to the listener.
					mGoodsListener.onGoodsSelected(goods, position);
					break;
			}
		}
	}
}
