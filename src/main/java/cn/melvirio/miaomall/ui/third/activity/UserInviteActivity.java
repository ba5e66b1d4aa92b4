/*
 * Shows the user's invite page: name, invite code and its image, VIP label and two invite counts.
 * initData fires two separate presenter requests, whose results arrive in setUserInfo and
 * setUserInvite in whatever order they return. onClick sends each tappable view to a share dialog,
 * the poster screen or the invited-friends screen. Each image and its text label share one branch.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.bean.UserInvite;
import cn.melvirio.miaomall.dialog.ShareDialog;
import cn.melvirio.miaomall.presenter.UserInvitePresenter;
import cn.melvirio.miaomall.view.UserInviteView;

import com.alibaba.fastjson.JSON;
import cn.melvirio.miaomall.net.API;

public class UserInviteActivity extends BaseActivity<UserInvitePresenter> implements UserInviteView, View.OnClickListener {

	private TextView tv_user_name, tv_invite_code, tv_user_vip, tv_invite_friend, tv_invite_friend_01, tv_invite_friend_02;
	private ImageView iv_invite_code, iv_invite_recommend, iv_invite_poster;
	private TextView tv_invite_recommend, tv_invite_poster;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("我的邀请")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_invite);
	}

	@Override
	public void initView() {
		super.initView();
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_user_vip = (TextView) findViewById(R.id.tv_user_vip);
		iv_invite_code = (ImageView) findViewById(R.id.iv_invite_code);
		iv_invite_recommend = (ImageView) findViewById(R.id.iv_invite_recommend);
		iv_invite_poster = (ImageView) findViewById(R.id.iv_invite_poster);
		tv_invite_recommend = (TextView) findViewById(R.id.tv_invite_recommend);
		tv_invite_poster = (TextView) findViewById(R.id.tv_invite_poster);
		tv_invite_friend = (TextView) findViewById(R.id.tv_invite_friend);
		tv_invite_friend_01 = (TextView) findViewById(R.id.tv_invite_friend_01);
		tv_invite_friend_02 = (TextView) findViewById(R.id.tv_invite_friend_02);
		iv_invite_recommend.setOnClickListener(this);
		iv_invite_poster.setOnClickListener(this);
		tv_invite_recommend.setOnClickListener(this);
		tv_invite_poster.setOnClickListener(this);
		tv_invite_friend.setOnClickListener(this);
		tv_invite_friend_01.setOnClickListener(this);
		tv_invite_friend_02.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps that FastClickUtil flags as too quick are ignored, so a quick double tap opens one
		// screen or dialog, not two.
		if (!FastClickUtil.isFastClick()) {
			switch (v.getId()) {
				case R.id.iv_invite_recommend:
				case R.id.tv_invite_recommend:
					// A new ShareDialog is built on every tap rather than kept in a field.
					new ShareDialog(mActivity).showDialog();
					break;
				case R.id.iv_invite_poster:
				case R.id.tv_invite_poster:
					// The poster screen needs the profile, so taps do nothing until setUserInfo
					// has stored a non-null user. The whole UserInfo goes over as a JSON string
					// under "invite".
					if (dataBean != null) {
						startActivity(new Intent(mActivity, UserPosterActivity.class).putExtra("invite", JSON.toJSONString(dataBean)));
					}
					break;
				case R.id.tv_invite_friend:
					// This plain entry sends no index. The two count labels below open the same
					// screen with index 0 and index 1.
					startActivity(new Intent(mActivity, InviteFriendActivity.class));
					break;
				case R.id.tv_invite_friend_01:
					startActivity(new Intent(mActivity, InviteFriendActivity.class).putExtra("index", 0));
					break;
				case R.id.tv_invite_friend_02:
					startActivity(new Intent(mActivity, InviteFriendActivity.class).putExtra("index", 1));
					break;
			}
		}
	}

	@Override
	public UserInvitePresenter initPresenter() {
		return new UserInvitePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
		mPresenter.getUserInvite();
	}

	private UserInfo dataBean;

	@Override
	public void setUserInfo(UserInfo user) {
		dataBean = user;
		if (dataBean != null) {
			tv_user_name.setText(dataBean.nickName);
			// The prefix keeps the default color, and only the appended inviteCode gets the theme
			// color.
			tv_invite_code.setText(SpannableStringUtils.getBuilder("邀请码：").append(dataBean.inviteCode).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).create());
			// The VIP label is made visible only when a name exists. An empty name leaves the
			// label's text and visibility unchanged.
			if (!TextUtils.isEmpty(dataBean.vipName)) {
				tv_user_vip.setText(dataBean.vipName);
				tv_user_vip.setVisibility(View.VISIBLE);
			}
			// The invite code image is loaded from API.IMAGE_URL plus the stored path, with no
			// placeholder drawable given.
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.inviteCodeImg, iv_invite_code);
		}
	}

	@Override
	public void setUserInvite(UserInvite data) {
		// A null result leaves both count labels as they were.
		if (data != null) {
			tv_invite_friend_01.setText(data.count1);
			tv_invite_friend_02.setText(data.count2);
		}
	}
}
