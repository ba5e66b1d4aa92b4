/*
 * Shows the user's wallet amounts and two tabs of balance records, each showing at most four
 * entries plus a footer that opens the full list. initView builds one RecyclerView per tab title,
 * and getRecyclerView creates the list and adapter fields for each tab as a side effect. initData
 * clears both lists and asks the presenter for record types 0 and 1. The presenter answers through
 * setBalanceRecordList, which fills the matching tab. onResume asks for user info, which arrives
 * in setUserInfo, and a successful return from the withdrawal screen runs initData again.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmViewAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.BalanceRecordListAdapter;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.BalanceRecordList;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.presenter.UserWalletPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.view.UserWalletView;

import java.util.ArrayList;
import java.util.List;

public class UserWalletActivity extends BaseActivity<UserWalletPresenter> implements
        UserWalletView, View.OnClickListener {

    private TextView tv_user_money;
    private TextView tv_user_balance;
    private TextView tv_user_income;

    private TextView tv_withdrawal;
    private RelativeLayout rl_withdrawal;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<View> viewList;

    @Override
    public BaseTitlebar initTitlebar() {
        // The menu icon opens WebContentActivity with type 8; the back image and title are set on
        // the same builder.
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的钱包")
                .setBackImage(R.drawable.back_black)
                .setMenuImage(R.drawable.ic_question)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        startActivity(new Intent(mActivity, WebContentActivity.class)
                                .putExtra("type", 8));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_wallet);
    }

    @Override
    public void initView() {
        super.initView();
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        tv_user_balance = (TextView) findViewById(R.id.tv_user_balance);
        tv_user_income = (TextView) findViewById(R.id.tv_user_income);

        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        rl_withdrawal = (RelativeLayout) findViewById(R.id.rl_withdrawal);
        rl_withdrawal.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The size of this list sets the number of pages. Each position i is also passed to
        // getRecyclerView and the footer, so tab 0 is income records and tab 1 is expense records
        // throughout.
        titleList = new ArrayList<>();
        titleList.add("收入记录");
        titleList.add("支出记录");

        viewList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            viewList.add(getRecyclerView(i));
        }

        // Setting the limit to the page count keeps both pages alive, so each RecyclerView stays
        // bound to its adapter while the other tab is shown.
        viewPager.setOffscreenPageLimit(titleList.size());
        // getPageTitle is what setupWithViewPager below reads to label the tabs.
        viewPager.setAdapter(new ZmViewAdapter(viewList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Besides returning the view, this assigns dataList1/adapter1 for index 0 and
     * dataList2/adapter2 for index 1. Any other index gets a RecyclerView with no adapter.
     */
    private RecyclerView getRecyclerView(int index) {
        RecyclerView recyclerView = new RecyclerView(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        switch (index) {
            case 0:
                dataList1 = new ArrayList<>();
                adapter1 = new BalanceRecordListAdapter(0, dataList1);
                adapter1.setFooterView(getFooterView(index));
                recyclerView.setAdapter(adapter1);
                break;
            case 1:
                dataList2 = new ArrayList<>();
                adapter2 = new BalanceRecordListAdapter(0, dataList2);
                adapter2.setFooterView(getFooterView(index));
                recyclerView.setAdapter(adapter2);
                break;
        }
        return recyclerView;
    }

    /**
     * Builds a centred "view all" link with a right arrow. With 8dp as the base, the padding is
     * 24dp on the sides and 16dp above and below. A tap opens BalanceRecordListActivity with the
     * same index as the tab, and FastClickUtil drops repeated taps.
     */
    private View getFooterView(final int index) {
        int padding = AtyUtils.dip2px(mActivity, 8);

        TextView textView = new TextView(mActivity);
        textView.setText("查看全部");
        textView.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray));
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more_right, 0);
        textView.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
        textView.setBackgroundResource(R.drawable.pressed_bg_transparent_gray);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    startActivity(new Intent(mActivity, BalanceRecordListActivity.class)
                            .putExtra("index", index));
                }
            }
        });

        RelativeLayout footerView = new RelativeLayout(mActivity);
        // Wrapping the text in a RelativeLayout with WRAP_CONTENT and CENTER_HORIZONTAL centres it
        // across the footer row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        footerView.addView(textView, params);

        return footerView;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.rl_withdrawal:
                    // Request code 1 is the only code onActivityResult reacts to.
                    startActivityForResult(new Intent(mActivity, UserWithdrawalActivity.class), 1);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UserWithdrawalActivity.addWithdrawalSuccess returns RESULT_OK with a non-null Intent, so
        // a completed withdrawal reloads both record tabs. A back press gives no result and
        // reloads nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            initData();
        }
    }

    @Override
    public UserWalletPresenter initPresenter() {
        return new UserWalletPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * These are null until getRecyclerView runs from initView. setBalanceRecordList uses them
     * without null checks, so it expects initView to have run.
     */
    private List<BalanceRecordList> dataList1;
    private List<BalanceRecordList> dataList2;
    private BalanceRecordListAdapter adapter1;
    private BalanceRecordListAdapter adapter2;

    @Override
    public void initData() {
        // Emptying the lists and re-setting the adapters removes stale rows while the new requests
        // are pending. The null checks let initData run before initView.
        if (dataList1 != null) {
            dataList1.clear();
            if (adapter1 != null) {
                adapter1.setNewData(dataList1);
            }
        }
        if (dataList2 != null) {
            dataList2.clear();
            if (adapter2 != null) {
                adapter2.setNewData(dataList2);
            }
        }
        // The type numbers requested here are the same values setBalanceRecordList switches on.
        mPresenter.getBalanceRecordList(0);
        mPresenter.getBalanceRecordList(1);
    }

    @Override
    public void setBalanceRecordList(int type, List<BalanceRecordList> datas) {
        // Keeps only the first four records. For example, 7 records give entries 0 to 3, and 3
        // records are all added. datas must not be null, and types other than 0 and 1 are ignored.
        int max = 4;
        if (type == 0) {
            dataList1.clear();
            if (datas.size() > max) {
                for (int i = 0; i < max; i++) {
                    dataList1.add(datas.get(i));
                }
            } else {
                dataList1.addAll(datas);
            }
            adapter1.setNewData(dataList1);
        } else if (type == 1) {
            dataList2.clear();
            if (datas.size() > max) {
                for (int i = 0; i < max; i++) {
                    dataList2.add(datas.get(i));
                }
            } else {
                dataList2.addAll(datas);
            }
            adapter2.setNewData(dataList2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the amounts refresh after returning from any screen, including
        // withdrawal.
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        // A null user leaves the previous text. The first two amounts are shown bare; the income
        // amount is prefixed with its label.
        if (user != null) {
            tv_user_money.setText(AtyUtils.get2Point(user.getUserMoney()));
            tv_user_balance.setText(AtyUtils.get2Point(user.getUserGoodsMoney()));
            tv_user_income.setText("收益余额 " + AtyUtils.get2Point(user.getUserIncomeMoney()));
        }
    }

    private CharSequence formatMoney(String start, double money) {
        CharSequence text;
        if (money > 10000) {
            if (money > 10000000) {
                text = SpannableStringUtils.getBuilder(start)
                        .append(AtyUtils.get2Point(money / 10000000))
                        .append("千万").setProportion(0.5f).create();
            } else {
                text = SpannableStringUtils.getBuilder(start)
                        .append(AtyUtils.get2Point(money / 10000))
                        .append("万").setProportion(0.5f).create();
            }
        } else {
            text = start + AtyUtils.get2Point(money);
        }
        return text;
    }
}
