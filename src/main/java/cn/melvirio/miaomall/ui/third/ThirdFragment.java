/*
 * Renders the account tab: a profile header, shortcut rows for orders, favourites, addresses,
 * course orders, about, customer service and settings, and a top bar that fades in as the page
 * scrolls. initFragment inflates the layout, and initView binds the widgets and routes their
 * clicks to onClick. initData loads the profile through UserInfoPresenter, and setUserInfo, the
 * UserInfoView callback, draws the header from the UserInfo it gets, or draws defaults for null.
 * onClick sends a logged-out user to the login screen before any navigation, and LoginEvent and
 * UserEvent bus messages re-run initData so the header follows login state and profile edits.
 */
package cn.melvirio.miaomall.ui.third;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.base.BaseFragment;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.event.UserEvent;
import cn.melvirio.miaomall.presenter.UserInfoPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.ui.third.activity.CourseOrderListActivity;
import cn.melvirio.miaomall.ui.third.activity.SettingActivity;
import cn.melvirio.miaomall.ui.third.activity.UserAddressListActivity;
import cn.melvirio.miaomall.ui.third.activity.UserInfoActivity;
import cn.melvirio.miaomall.ui.third.activity.UserOrderListActivity;
import cn.melvirio.miaomall.ui.third.fragment.UserCollectListFragment;
import cn.melvirio.miaomall.view.UserInfoView;

import com.squareup.otto.Subscribe;
import cn.melvirio.miaomall.net.API;

public class ThirdFragment extends BaseFragment<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    private NestedScrollView mScrollView;
    private RelativeLayout rl_top_bar;
    private TextView tv_title;

    private LinearLayout ll_user_info;

    private ImageView iv_user_avatar;
    private TextView tv_user_name, tv_user_vip;
    private TextView tv_user_autograph;

    private TextView tv_order_more;
    private TextView tv_user_order_01, tv_user_order_02, tv_user_order_03, tv_user_order_04;

    private TextView tv_user_collect;
    private TextView tv_user_address;

    private TextView tv_course_order;

    private TextView tv_about_us;
    private TextView tv_service_call;

    private TextView tv_setting;

    /**
     * Last UserInfo passed to setUserInfo; null while logged out and before any profile has been
     * set.
     */
    private UserInfo dataBean;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_third, container, false);
    }

    @Override
    public void initView(View view) {
        mScrollView = (NestedScrollView) view.findViewById(R.id.mScrollView);

        ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_vip = (TextView) view.findViewById(R.id.tv_user_vip);
        tv_user_autograph = (TextView) view.findViewById(R.id.tv_user_autograph);

        tv_order_more = (TextView) view.findViewById(R.id.tv_order_more);
        tv_user_order_01 = (TextView) view.findViewById(R.id.tv_user_order_01);
        tv_user_order_02 = (TextView) view.findViewById(R.id.tv_user_order_02);
        tv_user_order_03 = (TextView) view.findViewById(R.id.tv_user_order_03);
        tv_user_order_04 = (TextView) view.findViewById(R.id.tv_user_order_04);

        tv_user_collect = (TextView) view.findViewById(R.id.tv_user_collect);
        tv_user_address = (TextView) view.findViewById(R.id.tv_user_address);

        tv_course_order = (TextView) view.findViewById(R.id.tv_course_order);

        tv_about_us = (TextView) view.findViewById(R.id.tv_about_us);
        tv_service_call = (TextView) view.findViewById(R.id.tv_service_call);

        tv_setting = (TextView) view.findViewById(R.id.tv_setting);

        rl_top_bar = (RelativeLayout) view.findViewById(R.id.rl_top_bar);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Pads the top bar through AtyUtils.setPaddingTop, then starts it as fully transparent
        // white with the title hidden, so it sits over the header until the user scrolls.
        AtyUtils.setPaddingTop(mActivity, rl_top_bar);
        rl_top_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        tv_title.setVisibility(View.INVISIBLE);
        mScrollView.setOnScrollChangeListener(new NestedScrollView
                .OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Alpha follows the scroll offset one to one, capped at 255. At scrollY 100 the
                // bar is translucent and has no title; at scrollY 300 it is opaque white and shows
                // the title. At exactly 255 the bar is opaque but the title stays hidden, because
                // the visibility test is strictly greater than 255.
                int y = scrollY / 1;
                rl_top_bar.setBackgroundColor(Color.argb(y > 255 ? 255 : y, 255, 255, 255));
                tv_title.setVisibility(y > 255 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        ll_user_info.setOnClickListener(this);

        tv_order_more.setOnClickListener(this);
        tv_user_order_01.setOnClickListener(this);
        tv_user_order_02.setOnClickListener(this);
        tv_user_order_03.setOnClickListener(this);
        tv_user_order_04.setOnClickListener(this);

        tv_user_collect.setOnClickListener(this);
        tv_user_address.setOnClickListener(this);

        tv_course_order.setOnClickListener(this);

        tv_about_us.setOnClickListener(this);
        tv_service_call.setOnClickListener(this);

        tv_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns early when FastClickUtil.isFastClick() is true, so rapid repeat taps do not open
        // a screen twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Every destination, about us and customer service included, needs a login; when logged
        // out only toLoginActivity runs and nothing in the switch opens.
        if (isLogin()) {
            switch (v.getId()) {
                case R.id.ll_user_info:
                    startActivity(new Intent(mActivity, UserInfoActivity.class));
                    break;
                case R.id.tv_order_more:
                    // Opens with no index extra; the four shortcuts below open the same list with
                    // index 1 to 4.
                    startActivity(new Intent(mActivity, UserOrderListActivity.class));
                    break;
                case R.id.tv_user_order_01:
                    startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("index", 1));
                    break;
                case R.id.tv_user_order_02:
                    startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("index", 2));
                    break;
                case R.id.tv_user_order_03:
                    startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("index", 3));
                    break;
                case R.id.tv_user_order_04:
                    startActivity(new Intent(mActivity, UserOrderListActivity.class).putExtra("index", 4));
                    break;

                case R.id.tv_user_collect:
                    // Favourites is a fragment, so it is opened through BaseContainerActivity,
                    // which gets the fragment's canonical class name instead of an activity class.
                    BaseContainerActivity.startContainerActivity(this,
                            UserCollectListFragment.class.getCanonicalName());
                    break;
                case R.id.tv_user_address:
                    startActivity(new Intent(mActivity, UserAddressListActivity.class));
                    break;
                case R.id.tv_course_order:
                    startActivity(new Intent(mActivity, CourseOrderListActivity.class));
                    break;
                case R.id.tv_about_us:
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 10));
                    break;
                case R.id.tv_service_call:
                    // The number is read from the shared preferences key service_call at tap time;
                    // when the key is absent the dialog shows an empty string, and confirming
                    // dials that string.
                    final String phone = API.getSharedPreferences(mActivity).getString("service_call", "");
                    new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "客服电话",
                            phone, new ConfirmHintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    // phone is final so the anonymous listener can capture it, and
                                    // the call is made only after the confirm button is pressed.
                                    AtyUtils.callPhone((AfActivity) getActivity(), phone);
                                }
                            });
                    break;

                case R.id.tv_setting:
                    startActivity(new Intent(mActivity, SettingActivity.class));
                    break;
            }
        } else {
            toLoginActivity();
        }
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // When logged in the profile is fetched through the presenter. When logged out the header
        // is reset straight away, so a logout seen through LoginEvent clears the previous
        // account's details.
        if (isLogin()) {
            mPresenter.getUserInfo(mActivity);
        } else {
            setUserInfo(null);
        }
    }

    @Override
    public void setUserInfo(UserInfo data) {
        dataBean = data;
        // Null is the logged-out look: default avatar, a login prompt in place of the name, and
        // the VIP badge and signature hidden.
        if (dataBean == null) {
            iv_user_avatar.setImageResource(R.drawable.default_avatar);
            tv_user_name.setText("请登录");
            tv_user_vip.setText("VIP");
            tv_user_vip.setVisibility(View.GONE);
            tv_user_autograph.setText(null);
            tv_user_autograph.setVisibility(View.GONE);
        } else {
            // headImg is a relative path prefixed with API.IMAGE_URL, and default_avatar is also
            // passed to the loader.
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.headImg, iv_user_avatar,
                    R.drawable.default_avatar);
            tv_user_name.setText(dataBean.nickName);
            // The VIP badge shows only for a non-empty vipName, but the signature line is made
            // visible even when signature is empty.
            if (!TextUtils.isEmpty(dataBean.vipName)) {
                tv_user_vip.setText(dataBean.vipName);
                tv_user_vip.setVisibility(View.VISIBLE);
            } else {
                tv_user_vip.setVisibility(View.GONE);
            }
            tv_user_autograph.setText(dataBean.signature);
            tv_user_autograph.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Otto delivers posted LoginEvent objects here; the event's content is ignored and initData
     * re-reads the login state.
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        initData();
    }

    /**
     * Same refresh for UserEvent, so profile changes made on other screens reach the header.
     */
    @Subscribe
    public void updateUserEvent(UserEvent event) {
        initData();
    }

}
