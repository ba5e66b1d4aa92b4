/*
 * Runs the withdrawal form. initData requests the withdrawal limits, the user info and the bank
 * card list, and the presenter answers through setUserWithdrawal, setUserInfo and setBankCardList.
 * These callbacks store balanceMin/balanceMax, balance and card_id. The cards appear as banner
 * pages, with a blank "-1" page appended for adding a card, and changing pages updates card_id and
 * the dot row. addWithdrawal checks the form against those fields before calling the presenter. On
 * success the screen returns RESULT_OK and finishes. Adding, editing or deleting a card reloads
 * the list through getBankCardList.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.BankCardList;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.bean.UserWithdrawal;
import cn.melvirio.miaomall.presenter.UserWithdrawalPresenter;
import cn.melvirio.miaomall.utils.CardDepthPageTransformer;
import cn.melvirio.miaomall.view.UserWithdrawalView;
import cn.melvirio.miaomall.widget.MyBanner;

import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import cn.melvirio.miaomall.net.API;

public class UserWithdrawalActivity extends BaseActivity<UserWithdrawalPresenter> implements
        UserWithdrawalView, View.OnClickListener {

    private NestedScrollView mScrollView;
    private RelativeLayout rl_add_card;
    private MyBanner mBanner;
    private BannerViewPager viewPager;
    private LinearLayout ll_point;

    private EditText et_money;
    private TextView tv_withdrawal_all;
    private TextView tv_money;
    private TextView tv_add_withdrawal;

    private TextView tv_withdrawal_time;
    private TextView tv_withdrawal_money;
    private TextView tv_withdrawal_min;
    private TextView tv_withdrawal_max;

    private long time;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("提现")
                .setBackImage(R.drawable.back_black)
                .setMenuText("提现记录")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        startActivity(new Intent(mActivity, WithdrawalRecordListActivity.class));
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_withdrawal);
    }

    @Override
    public void initView() {
        super.initView();
        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        rl_add_card = (RelativeLayout) findViewById(R.id.rl_add_card);

        mBanner = (MyBanner) findViewById(R.id.mBanner);
        viewPager = (BannerViewPager) mBanner.findViewById(R.id.bannerViewPager);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);

        tv_withdrawal_all = (TextView) findViewById(R.id.tv_withdrawal_all);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_add_withdrawal = (TextView) findViewById(R.id.tv_add_withdrawal);

        tv_withdrawal_time = (TextView) findViewById(R.id.tv_withdrawal_time);
        tv_withdrawal_money = (TextView) findViewById(R.id.tv_withdrawal_money);
        tv_withdrawal_min = (TextView) findViewById(R.id.tv_withdrawal_min);
        tv_withdrawal_max = (TextView) findViewById(R.id.tv_withdrawal_max);

        // The side margin is 55/750 of the screen width, halved, using integer division. On a
        // 1080px screen this is 1080*55/2/750 = 39px, half of the 79px used for the card banner in
        // setBankCardList.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_add_card.getLayoutParams();
        int margin = AtyUtils.getScreenWidth(mActivity) * 55 / 2 / 750;
        params.setMargins(margin, 0, margin, 0);
        rl_add_card.setLayoutParams(params);

        rl_add_card.setOnClickListener(this);
        tv_withdrawal_all.setOnClickListener(this);
        tv_add_withdrawal.setOnClickListener(this);
    }

    @Override
    public UserWithdrawalPresenter initPresenter() {
        return new UserWithdrawalPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.rl_add_card:
                    // Opens AddBankCardActivity with no id extra. Request code 1 is handled in
                    // onActivityResult by reloading the cards.
                    startActivityForResult(new Intent(mActivity, AddBankCardActivity.class), 1);
                    break;
                case R.id.tv_withdrawal_all:
                    // Fills in the whole withdrawable balance and moves the cursor to the end of
                    // the text.
                    et_money.setText(AtyUtils.get2Point(balance));
                    et_money.setSelection(et_money.length());
                    break;
                case R.id.tv_add_withdrawal:
                    addWithdrawal();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads cards only when the card screen returns RESULT_OK with a non-null Intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            getBankCardList();
        }
    }

    @Override
    public void delBankCardSuccess(String id) {
        // The presenter reports a finished deletion here, so the banner is rebuilt from a fresh
        // list.
        getBankCardList();
    }

    @Override
    public void initData() {
        // The three requests answer independently. Until setUserInfo and setUserWithdrawal arrive,
        // balance, balanceMin and balanceMax stay 0.0, so addWithdrawal rejects any positive
        // amount as insufficient.
        mPresenter.getUserWithdrawal();
        mPresenter.getUserInfo(mActivity);
        getBankCardList();
    }

    /**
     * Set from the user's income money, not the total money field; the "withdraw all" button and
     * the amount check both use it.
     */
    private double balance;

    @Override
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            balance = user.getUserIncomeMoney();
            tv_money.setText(SpannableStringUtils.getBuilder("可提现金额：")
                    .append(AtyUtils.get2Point(balance))
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .append(" 元").create());
            tv_withdrawal_money.setText("下次可提现金额：" + AtyUtils.get2Point(balance) + " 元");
        }
    }

    private double balanceMin;
    private double balanceMax;

    @Override
    public void setUserWithdrawal(UserWithdrawal data) {
        if (data != null) {
            balanceMin = data.withdrawalMin;
            balanceMax = data.withdrawalMax;

            tv_withdrawal_min.setText("最低提现金额：¥ " + AtyUtils.get2Point(balanceMin) + " 元");
            tv_withdrawal_max.setText("最高提现金额：¥ " + AtyUtils.get2Point(balanceMax) + " 元");
            tv_withdrawal_time.setText("提现时间：" + data.withdrawalTime);
        }
    }

    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private long getCountDownTime(String endTime) {
        long time = 0;
        try {
            Date startDate =new Date();
            Date endDate = dateFormat.parse(endTime);
            time=endDate.getTime()-startDate.getTime();// 算出两个时间的毫秒数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time/1000;
    }

    private Timer timer;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setTime(long totalSeconds) {
        long day = 0, hour = 0, minute = 0, second = totalSeconds;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
                if (hour >= 24) {
                    day = hour / 24;
                    hour = hour % 24;
                }
            }
        }
        tv_withdrawal_time.setText("距离下次提现时间：还有" + day + "天" + hour + "小时" + minute + "分" + second + "秒");
    }

    private void getBankCardList() {
        // Passing null first hides the banner and shows the add-card panel, and leaves card_id
        // empty until the presenter answers.
        setBankCardList(null);
        mPresenter.getBankCardList();
    }

    private String card_id;// 要提现的银行卡id

    @Override
    public void setBankCardList(final List<BankCardList> datas) {
        // The blank card is appended to the caller's list itself. Its bankIcon holds a drawable
        // resource id as a string, which displayImage parses back into a resource.
        if (datas != null && datas.size() > 0) {
            // 在末尾添加一张空白的银行卡
            datas.add(new BankCardList("-1", String.valueOf(R.drawable.shape_solid_white_10dp)));

            // Starts on the first card, matching the dot at index 0 that is drawn as selected
            // below.
            card_id = datas.get(0).id;// 要提现的银行卡id

            // Rebuilds one dot per page, including the blank card, with an 8dp gap before every
            // dot but the first.
            ll_point.removeAllViews();
            int width = AtyUtils.dip2px(mActivity, 8);
            for (int i = 0; i < datas.size(); i++) {
                ImageView iv = new ImageView(mActivity);
                iv.setImageResource(i == 0 ? R.drawable.banner_point_card_selected : R.drawable.banner_point_card_normal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(i == 0 ? 0 : width, 0, 0, 0);
                ll_point.addView(iv, params);
            }

            // On a 1080px screen the margin is 1080*55/750 = 79px on each side, with a 39px gap
            // between pages. The offscreen limit equals the card count, so every card page stays
            // built.
            int margin = AtyUtils.getScreenWidth(mActivity) * 55 / 750;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            viewPager.setLayoutParams(params);
            viewPager.setOffscreenPageLimit(datas.size());
            viewPager.setPageMargin(margin / 2);
            viewPager.setPageTransformer(false, new CardDepthPageTransformer());

            // The loader fills each page from its BankCardList. The blank card hides the card
            // details and shows the add prompt. A bankIcon that parses as an int is used as a
            // local drawable; otherwise the parse throws and the icon is loaded from API.IMAGE_URL
            // plus the stored value.
            mBanner.setImages(datas).setImageLoader(new ImageLoaderInterface() {
                @Override
                public void displayImage(Context context, Object obj, View view) {
                    ImageView iv_card_bg = (ImageView) view.findViewById(R.id.iv_card_bg);
                    LinearLayout ll_card_info = (LinearLayout) view.findViewById(R.id.ll_card_info);
                    TextView tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
                    TextView tv_card_no = (TextView) view.findViewById(R.id.tv_card_no);
                    TextView tv_add_card = (TextView) view.findViewById(R.id.tv_add_card);

                    final BankCardList card = (BankCardList) obj;

                    ll_card_info.setVisibility(TextUtils.equals(card.id, "-1") ? View.GONE : View.VISIBLE);
                    tv_add_card.setVisibility(TextUtils.equals(card.id, "-1") ? View.VISIBLE : View.GONE);
                    try {
                        iv_card_bg.setImageResource(Integer.parseInt(card.bankIcon));
                    } catch (Exception e) {
                        AfApplication.imageLoader.loadImage(API.IMAGE_URL + card.bankIcon, iv_card_bg, R.drawable.bank_card_bg);
                    }
                    tv_bank_name.setText(card.bankName);
                    try {
                        // Puts a space after every four-digit group that is not at the end. For
                        // example, "1234567812345678" becomes "1234 5678 1234 5678" and
                        // "1234567890" becomes "1234 5678 90". If this throws, the raw value is
                        // shown.
                        tv_card_no.setText(card.cardNo.replaceAll("\\d{4}(?!$)", "$0 "));
                    } catch (Exception e) {
                        tv_card_no.setText(card.cardNo);
                    }
                    // 编辑银行卡或添加新卡
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!FastClickUtil.isFastClick()) {
                                startActivityForResult(new Intent(mActivity, AddBankCardActivity.class)
                                        .putExtra("id", TextUtils.equals(card.id, "-1") ? "" : card.id), 1);
                            }
                        }
                    });
                    // 长按删除银行卡
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The blank card ignores long presses. Returning true consumes the
                            // long press in both cases, so the tap handler does not also fire.
                            if (!TextUtils.equals(card.id, "-1")) {
                                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该银行卡吗？",
                                        new ConfirmHintDialogListener() {
                                            @Override
                                            public void clickConfirmButton() {
                                                mPresenter.delBankCard(card.id);
                                            }
                                        });
                            }
                            return true;
                        }
                    });
                }

                @Override
                public View createImageView(Context context) {
                    return View.inflate(context, R.layout.item_bank_card_list, null);
                }
            }).start();
            mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The position is used directly as an index into datas, which includes the
                    // blank card. Selecting the last page therefore sets card_id to "-1", which
                    // addWithdrawal rejects. All dots are reset and then the selected one is
                    // highlighted.
                    card_id = datas.get(position).id;// 要提现的银行卡id
                    for (int i = 0; i < ll_point.getChildCount(); i++) {
                        ((ImageView) ll_point.getChildAt(i)).setImageResource(R.drawable.banner_point_card_normal);
                    }
                    ((ImageView) ll_point.getChildAt(position)).setImageResource(R.drawable.banner_point_card_selected);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Shows the banner and dots and hides the add-card panel. The else branch does the
            // reverse when the list is null or empty.
            rl_add_card.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.VISIBLE);
        } else {
            // An empty id makes addWithdrawal ask the user to add a card.
            card_id = "";// 要提现的银行卡id

            rl_add_card.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            ll_point.setVisibility(View.GONE);
        }
    }

    private void addWithdrawal() {
        // The checks run in order: no card, blank card selected, empty amount (the input's hint is
        // shown), then the amount checks.
        if (TextUtils.isEmpty(card_id)) {
            AtyUtils.showShort(mActivity, "请添加银行卡", false);
        } else if (TextUtils.equals(card_id, "-1")) {
            AtyUtils.showShort(mActivity, "请选择银行卡", false);
        } else if (AtyUtils.isTextEmpty(et_money)) {
            AtyUtils.showShort(mActivity, et_money.getHint(), false);
        } else {
            // The amount is checked against the balance, then the minimum, then the maximum, and
            // the limit messages reuse the label text. For example, with a balance of 100, a
            // minimum of 10 and a maximum of 50, entering 60 shows the maximum text and entering 5
            // shows the minimum text.
            double money = Double.parseDouble(AtyUtils.getText(et_money));
            if (money > balance) {
                AtyUtils.showShort(mActivity, "可提现金额不足", false);
            } else if (money < balanceMin) {
                AtyUtils.showShort(mActivity, tv_withdrawal_min.getText(), false);
            } else if (money > balanceMax) {
                AtyUtils.showShort(mActivity, tv_withdrawal_max.getText(), false);
            } else {
                mPresenter.addWithdrawal(card_id, money);
            }
        }
    }

    @Override
    public void addWithdrawalSuccess() {
        // The non-null Intent with RESULT_OK is what UserWalletActivity checks before reloading
        // its record tabs.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }
}
