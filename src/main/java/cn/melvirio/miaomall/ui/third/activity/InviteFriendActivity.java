/*
 * Tab screen for invite income with two InviteFriendListFragment tabs, built with index 0 and 1.
 * The title-bar menu opens WebContentActivity with type 7. initData first selects the requested
 * tab, then sends two presenter requests, one for user info and one for the invite totals.
 * setUserInfo and setInviteFriend are the InviteFriendView callbacks that fill the header from
 * those answers. The presenter is built without a view and only gets one in onAttachView.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseTabLayoutActivity;
import cn.melvirio.miaomall.bean.InviteFriend;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.presenter.InviteFriendPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.ui.third.fragment.InviteFriendListFragment;
import cn.melvirio.miaomall.view.InviteFriendView;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite income: the income balance, the direct and indirect totals, and one tab of invited
 * friends for each.
 */
public class InviteFriendActivity extends BaseTabLayoutActivity<InviteFriendPresenter> implements InviteFriendView {

    /**
     * Tab to open; set in initIntent and applied in initData once the pager exists.
     */
    private int index;
    /**
     * Header texts: the income balance, then money1 and money2 from InviteFriend.
     */
    private TextView tv_user_income, tv_money1, tv_money2;

    @Override
    public void initIntent(Intent intent) {
        // 0 直接邀请, 1 间接邀请; no extra opens the first tab.
        index = intent.getIntExtra("index", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(initTitle())
                .setMenuText("说明")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        startActivity(new Intent(mActivity, WebContentActivity.class)
                                .putExtra("type", 7));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_invite_friend);
    }

    @Override
    protected String initTitle() {
        return "邀请收益";
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_income = (TextView) findViewById(R.id.tv_user_income);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
    }

    @Override
    protected List<String> initTitleList() {
        List<String> titleList = new ArrayList<>();
        titleList.add("直接邀请");
        titleList.add("间接邀请");
        return titleList;
    }

    @Override
    protected List<Fragment> initFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Loops over the base-class titleList, so there is one fragment per title, and fragment i
        // pairs with title i.
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(InviteFriendListFragment.getInstance(i));
        }
        return fragmentList;
    }

    @Override
    public InviteFriendPresenter initPresenter() {
        // Unlike CourseOrderPresenter, no view goes to the constructor, so onAttachView must
        // attach this screen before initData sends requests.
        return new InviteFriendPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Posted to a later main-thread turn, after super.initData returns. ViewPager clamps an
        // out-of-range index, so 3 with two tabs opens tab 1.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        });
        // Two separate requests: user info supplies the balance, and invite data supplies the two
        // totals.
        mPresenter.getUserInfo(mActivity);
        mPresenter.getInviteFriend();
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // The balance is UserInfo.getUserIncomeMoney passed through get2Point.
        tv_user_income.setText(AtyUtils.get2Point(userInfo.getUserIncomeMoney()));
    }

    @Override
    public void setInviteFriend(InviteFriend invite) {
        tv_money1.setText(AtyUtils.get2Point(invite.money1));
        tv_money2.setText(AtyUtils.get2Point(invite.money2));
    }
}
