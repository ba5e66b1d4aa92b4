/*
 * Shows invited friends with avatar, nickname, phone number and an amount. The avatar comes from
 * API.IMAGE_URL plus headImg, and the amount is formatted by AtyUtils.get2Point with the unit "
 * 元".
 */
package cn.melvirio.miaomall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.InviteFriendList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.melvirio.miaomall.net.API;

public class InviteFriendListAdapter extends BaseQuickAdapter<InviteFriendList, BaseViewHolder> {

	public InviteFriendListAdapter(int layoutResId, @Nullable List<InviteFriendList> data) {
		// 0 selects item_invite_friend_list.
		super(layoutResId == 0 ? R.layout.item_invite_friend_list : layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, InviteFriendList item) {
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.headImg, (ImageView) helper.getView(R.id.iv_user_avatar));
		helper.setText(R.id.tv_user_name, item.nickName);
		helper.setText(R.id.tv_user_phone, item.tel);
		// For example, a money value that get2Point renders as "12.50" shows as "12.50 元".
		helper.setText(R.id.tv_money, AtyUtils.get2Point(item.money) + " 元");
	}
}
