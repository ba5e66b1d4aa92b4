/*
 * Callbacks a shopping cart row uses to report a selected goods item or a new count for it.
 */
package cn.melvirio.miaomall.utils;

import android.view.View;

import cn.melvirio.miaomall.bean.ShoppingCartGoods;

public interface ShoppingCartGoodsListener {

	public void onGoodsSelected(ShoppingCartGoods item, int position);

	public void updateGoodsCount(ShoppingCartGoods item, int position, View view, int count);
}
