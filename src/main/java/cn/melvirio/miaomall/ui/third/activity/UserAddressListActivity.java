/*
 * Hosts UserAddressListFragment and hands it the isReturn flag read from the launching intent. The
 * title bar's menu asks that fragment to add an address.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.ui.third.fragment.UserAddressListFragment;

public class UserAddressListActivity extends BaseActivity {

	/**
	 * Read once in initIntent and handed to the fragment in initData. It is false when the extra
	 * is absent.
	 */
	private boolean isReturn;

	@Override
	public void initIntent(Intent intent) {
		isReturn = intent.getBooleanExtra("isReturn", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_black)
				.setTitle("收货地址")
				.setMenuText("添加")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// fragment is only set in initData, so the null check covers a tap before
						// it exists. null is passed as the address argument.
						if (fragment != null) fragment.addUserAddress(null);
					}
				})
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		super.initView();
	}

	private UserAddressListFragment fragment;

	@Override
	public void initData() {
		fragment = UserAddressListFragment.getInstance(isReturn);
		// Uses replace rather than add, so running initData again still leaves a single fragment
		// in the container.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
