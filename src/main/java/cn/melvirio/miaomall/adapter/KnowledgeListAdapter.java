/*
 * Binds knowledge rows with a picture, a title and a short summary. Taps on the info block are
 * passed to the owner rather than handled here.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.KnowledgeList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class KnowledgeListAdapter extends BaseQuickAdapter<KnowledgeList, BaseViewHolder> {

	public KnowledgeListAdapter(int layoutResId,
			@Nullable List<KnowledgeList> data) {
		// 0 selects item_knowledge_list.
		super(layoutResId == 0 ? R.layout.item_knowledge_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, KnowledgeList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.pic, (ImageView) helper.getView(R.id.iv_image));
		helper.setText(R.id.tv_title, item.title);
		helper.setText(R.id.tv_subtitle, item.simpleContent);

		// Registered so the owner's OnItemChildClickListener receives taps on ll_knowledge_info.
		helper.addOnClickListener(R.id.ll_knowledge_info);
	}
}
