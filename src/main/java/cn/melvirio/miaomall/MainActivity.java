/*
 * Hosts three tab fragments in one container. They are added once and then switched by showing one
 * and hiding the rest, and the selected tab label gets the theme colour. The tab number can come
 * from the launch intent, a later intent, an Otto MainEvent or a tap; every path goes through
 * setTab, which ignores numbers outside 1 to 3. After the tabs are set, the presenter is asked for
 * the app version, region data and a popup ad, and setAppVersion and setGoodsAd show a version
 * dialog or an ad dialog.
 */
package cn.melvirio.miaomall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.base.BMapLocationActivity;
import cn.melvirio.miaomall.bean.AppVersion;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.dialog.GoodsAdDialog;
import cn.melvirio.miaomall.event.MainEvent;
import cn.melvirio.miaomall.presenter.MainPresenter;
import cn.melvirio.miaomall.ui.first.FirstFragment;
import cn.melvirio.miaomall.ui.second.SecondFragment;
import cn.melvirio.miaomall.ui.third.ThirdFragment;
import cn.melvirio.miaomall.view.MainView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.squareup.otto.Subscribe;

/**
 * Main screen with three tabs: 1 home, 2 cart, 3 account. The "index" extra and MainEvent's type
 * pick the tab. Locating here keeps MyApplication's location current.
 */
public class MainActivity extends BMapLocationActivity<MainPresenter> implements MainView, View.OnClickListener {

    /**
     * Parallel to fragments: tab n is tabs[n-1] and fragments[n-1].
     */
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * Current tab number, counted from 1; the intent extra sets it, defaulting to 1.
     */
    private int index;

    @Override
    public void initIntent(Intent intent) {
        index = intent.getIntExtra("index", 1);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The tabs draw their own top bars under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContent(R.layout.activity_main);
    }

    @Override
    public void initView() {
        super.initView();
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_first),
                (TextView) findViewById(R.id.tv_tab_second),
                (TextView) findViewById(R.id.tv_tab_third)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Adding all three up front means switching tabs keeps each fragment's state instead of
        // recreating it.
        fragments = new Fragment[]{new FirstFragment(), new SecondFragment(), new ThirdFragment()};
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(R.id.fl_main, fragment);
        }
        // commit is asynchronous, but setTab's show/hide transaction runs after this one, so the
        // fragments exist by then.
        ft.commit();
        setTab(index);
        // 版本更新
        mPresenter.getAppVersion();
        // 省市区数据
        mPresenter.getProvinces(mActivity);
        // 首页弹窗广告
        mPresenter.getGoodsAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Falls back to the current tab when the new intent has no extra, so the selection does
        // not change.
        setTab(intent.getIntExtra("index", index));
    }

    @Subscribe
    public void updateMainEvent(MainEvent event) {
        setTab(event.type);
    }

    private void setTab(int index) {
        // 0 or 4 is ignored and the previous tab stays; fragments must already be set by initData.
        if (index < 1 || index > fragments.length) {
            return;
        }
        this.index = index;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Tab 2 maps to index 1: fragments[1] is shown and tabs[1] gets the theme colour,
            // while the others are hidden and grey.
            boolean selected = i == index - 1;
            if (selected) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(ContextCompat.getColor(mActivity, selected ? R.color.colorTheme : R.color.colorTextLighterGray));
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_first:
                setTab(1);
                break;
            case R.id.tv_tab_second:
                setTab(2);
                break;
            case R.id.tv_tab_third:
                setTab(3);
                break;
        }
    }

    @Override
    public void setAppVersion(final AppVersion data) {
        // As in SettingActivity: a newer version offers the download link in the browser, and a
        // forced update closes the app whichever button is tapped.
        if (data != null && data.getAndroidVersion() > AtyUtils.getVersionCode(mActivity)) {
            DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
            // Not cancelable, so the user has to tap one of the two buttons.
            upgradeDialog.dialog.setCancelable(false);
            upgradeDialog.tv_hint_message.setGravity(Gravity.START);
            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The flag is compared as text, so a null value never forces the close.
                    if (TextUtils.equals(data.androidisupdate, "1")) {
                        finish();
                    }
                }
            });
            upgradeDialog.showHintDialog2("暂不更新", "立即更新", data.androidtitle, data.androidcontents,
                    new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton() {
                            // An empty download path opens nothing, because openBrowser returns
                            // early.
                            AtyUtils.openBrowser(mActivity, data.androidfilepath);
                        }
                    });
        }
    }

    @Override
    public void setGoodsAd(GoodsAd goodsAd) {
        // Creates a new dialog for each result and passes the ad on unchanged.
        new GoodsAdDialog(mActivity).showGoodsAdDialog(goodsAd);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
    }
}
