/*
 * Binds one goods entry of an order to a list row. The constructor swaps a layout id of 0 for the
 * default goods-row layout. convert then fills in the image, name, price and quantity for each
 * item.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.UserOrderGoods;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserOrderGoodsAdapter extends BaseQuickAdapter<UserOrderGoods, BaseViewHolder> {
	
	public UserOrderGoodsAdapter(int layoutResId, @Nullable List<UserOrderGoods> data) {
        super(layoutResId == 0 ? R.layout.item_user_order_goods : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserOrderGoods item) {
		// The image address is built by putting API.IMAGE_URL in front of the item's goodsImg
		// value.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
		helper.setText(R.id.tv_goods_name, item.goodsName);
		helper.setText(R.id.tv_goods_price, API.setGoodsPrice(item.salePrice));
		// The quantity gets a leading asterisk, so a count of 3 shows as "*3".
		helper.setText(R.id.tv_goods_count, "*" + item.count);
    }
}
