/*
 * Tab screen of two balance record lists, one fragment per title built with its tab position. It
 * opens on the tab the caller asked for.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.melvirio.miaomall.base.BaseTabLayoutActivity;
import cn.melvirio.miaomall.ui.third.fragment.BalanceRecordListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full income and expense lists, in the same tab order as the wallet.
 */
public class BalanceRecordListActivity extends BaseTabLayoutActivity {

    /**
     * Tab to select once the pager exists; set in initIntent and read in initData.
     */
    private int index;

    @Override
    public void initIntent(Intent intent) {
        // The wallet tab the list was opened from: 0 收入记录, 1 支出记录.
        index = intent.getIntExtra("index", 0);
    }

    @Override
    protected String initTitle() {
        return "收支记录";
    }

    @Override
    protected List<String> initTitleList() {
        List<String> titleList = new ArrayList<>();
        titleList.add("收入记录");
        titleList.add("支出记录");
        return titleList;
    }

    @Override
    protected List<Fragment> initFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Fragment i is built with index i, so the fragment order follows titleList and reordering
        // the titles reorders the lists.
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(BalanceRecordListFragment.getInstance(i));
        }
        return fragmentList;
    }

    @Override
    public void initData() {
        super.initData();
        // Posting defers the switch to a later main-thread turn, after super.initData returns.
        // ViewPager clamps an index past the last tab, so 5 with two tabs opens tab 1.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        });
    }
}
