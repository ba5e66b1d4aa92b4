/*
 * Tabbed screen without payment handling. It inflates a shared layout holding a tab strip and a
 * pager, and takes the bar title, tab titles and fragments from the subclass. In initData it binds
 * them through one adapter, so each tab shows the fragment at its index.
 */
package cn.melvirio.miaomall.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.miaomall.R;

import java.util.List;

public abstract class BaseTabLayoutActivity<P extends BasePresenter> extends BaseActivity<P> {

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected List<String> titleList;
    protected List<Fragment> fragmentList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(initTitle())
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_base_tab_layout);
    }

    protected abstract String initTitle();

    @Override
    public void initView() {
        super.initView();
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    protected abstract List<String> initTitleList();

    protected abstract List<Fragment> initFragmentList();

    @Override
    public void initData() {
        titleList = initTitleList();
        // initView must have run first, since the pager and tab fields are only assigned there.
        fragmentList = initFragmentList();

        // Keeping as many offscreen pages as there are titles holds every fragment in memory; for
        // 4 tabs the limit of 4 covers the 3 other pages.
        viewPager.setOffscreenPageLimit(titleList.size());
        viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragmentList, titleList));
        // This is called after the adapter is set, so the tabs are built from the adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
