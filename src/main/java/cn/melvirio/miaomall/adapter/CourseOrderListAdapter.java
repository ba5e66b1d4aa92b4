/*
 * Binds course order rows: order number, a status label from the bean, course picture and details,
 * and price. Cancel and pay clicks are only registered here; the owner handles them through its
 * item child click listener.
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.CourseOrderList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class CourseOrderListAdapter extends BaseQuickAdapter<CourseOrderList, BaseViewHolder> {

	public CourseOrderListAdapter(int layoutResId,
			@Nullable List<CourseOrderList> data) {
		// 0 selects item_course_order_list.
		super(layoutResId == 0 ? R.layout.item_course_order_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CourseOrderList item) {
		helper.setText(R.id.tv_order_no, "订单号：" + item.orderNo);
		// The label text comes from the bean's getStatusLabel, not from courseOrderStatus
		// directly.
		helper.setText(R.id.tv_order_status, item.getStatusLabel());
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.pic, (ImageView) helper.getView(R.id.iv_course_image));
		helper.setText(R.id.tv_course_name, item.title);
		helper.setText(R.id.tv_course_user, "主讲人：" + item.speaker);
		helper.setText(R.id.tv_course_time, "时间：" + item.beginTime + "-" + item.endTime);
		helper.setText(R.id.tv_course_price, "¥ " + AtyUtils.get2Point(item.price));
		// The cancel/pay button bar shows only when courseOrderStatus is "0". Any other value,
		// including null, hides it.
		helper.setGone(R.id.ll_order_button, TextUtils.equals(item.courseOrderStatus, "0"));
		// These registrations forward taps on the two buttons to the owner's
		// OnItemChildClickListener. Without them the buttons would not report clicks through the
		// adapter.
		helper.addOnClickListener(R.id.tv_order_cancel);
		helper.addOnClickListener(R.id.tv_order_pay);
	}
}
