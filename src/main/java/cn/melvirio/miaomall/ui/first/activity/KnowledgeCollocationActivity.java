/*
 * Builds a two-tab screen whose title, tab names and list contents all depend on an integer "type"
 * read from the launching intent. Each tab gets a fragment created with the same type, so both
 * lists query content for the same section.
 */
package cn.melvirio.miaomall.ui.first.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.melvirio.miaomall.base.BaseTabLayoutActivity;
import cn.melvirio.miaomall.ui.first.fragment.CollocationListFragment;
import cn.melvirio.miaomall.ui.first.fragment.KnowledgeListFragment;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCollocationActivity extends BaseTabLayoutActivity {

	/**
	 * Selects the section: 1 and 2 have their own titles and tab names, and 0 (also the default
	 * when the extra is absent) makes the activity finish.
	 */
	private int type;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
	}

	@Override
	protected String initTitle() {
		// Any type other than 1 or 2 falls through to the generic third title.
		return type == 1 ? "店铺资料" : type == 2 ? "产品说明" : "知识和搭配";
	}

	@Override
	protected List<String> initTitleList() {
		// Titles are added in the same order as the fragments below, knowledge list first and
		// collocation list second, so tab index i labels fragment i. Types other than 1 and 2
		// leave this list empty.
		List<String> titleList = new ArrayList<String>();
		if (type == 1) {
			titleList.add("宣传资料");
			titleList.add("案例库");
		} else if (type == 2) {
			titleList.add("产品资料");
			titleList.add("产品搭配");
		}
		return titleList;
	}

	@Override
	protected List<Fragment> initFragmentList() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(KnowledgeListFragment.getInstance(type));
		fragmentList.add(CollocationListFragment.getInstance(type));
		return fragmentList;
	}

}
