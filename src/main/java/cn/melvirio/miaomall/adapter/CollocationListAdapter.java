/*
 * Fills collocation rows with a picture loaded from API.IMAGE_URL plus the item's pic path and a
 * title, drawing a divider above every row but the first.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.CollocationList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class CollocationListAdapter extends BaseQuickAdapter<CollocationList, BaseViewHolder> {

	public CollocationListAdapter(int layoutResId,
			@Nullable List<CollocationList> data) {
		// A layoutResId of 0 falls back to item_collocation_list.
		super(layoutResId == 0 ? R.layout.item_collocation_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CollocationList item) {
		// setGone shows the view when passed true, so the top divider is shown for every layout
		// position except 0. Layout position counts header rows, so with a header the first data
		// row keeps its divider.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() != 0);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.pic, (ImageView) helper.getView(R.id.iv_image));
		helper.setText(R.id.tv_title, item.title);
	}
}
