/*
 * Binds course rows with picture, title, speaker, and a time-and-fee line. A tap on the whole row
 * opens CourseDetailsActivity for that course. Unlike the other list adapters, the click is
 * handled here, not by the owning screen.
 */
package cn.melvirio.miaomall.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.CourseList;
import cn.melvirio.miaomall.ui.first.activity.CourseDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class CourseListAdapter extends BaseQuickAdapter<CourseList, BaseViewHolder> {

	public CourseListAdapter(int layoutResId, @Nullable List<CourseList> data) {
		// 0 selects the default item_course_list layout.
		super(layoutResId == 0 ? R.layout.item_course_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final CourseList item) {
		// The divider is hidden only at layout position 0, as in the other list adapters.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() != 0);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.pic, (ImageView) helper.getView(R.id.iv_course_image));
		helper.setText(R.id.tv_course_name, item.title);
		helper.setText(R.id.tv_course_user, "主讲人：" + item.speaker);
		// For example, begin "9:00", end "11:00" and a money value shown by get2Point as "50.00"
		// give "时间：9:00-11:00 费用：¥50.00".
		helper.setText(R.id.tv_course_price, "时间：" + item.beginTime + "-" + item.endTime + " 费用：¥" + AtyUtils.get2Point(item.money));

		// A new listener is set on each bind so it captures the item now shown in this recycled
		// row. Item is final so the anonymous class can read it.
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps that FastClickUtil reports as too quick are dropped, so a double tap does
				// not start two detail screens. Only the course id is passed, under the "id"
				// extra.
				if (!FastClickUtil.isFastClick()) {
					mContext.startActivity(new Intent(mContext, CourseDetailsActivity.class)
							.putExtra("id", item.id));
				}
			}
		});
	}
}
