/*
 * Shows event rows with a picture built from API.IMAGE_URL plus the item's pic path and the event
 * name.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.EventList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class EventListAdapter extends BaseQuickAdapter<EventList, BaseViewHolder> {

	public EventListAdapter(int layoutResId, @Nullable List<EventList> data) {
		// 0 selects item_event_list.
		super(layoutResId == 0 ? R.layout.item_event_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, EventList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.pic, (ImageView) helper.getView(R.id.iv_event_image));
		helper.setText(R.id.tv_event_name, item.name);
	}
}
