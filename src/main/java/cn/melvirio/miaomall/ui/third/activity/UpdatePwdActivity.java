/*
 * Lets the user fill in two password fields and submit them through UpdatePwdPresenter. initView
 * binds each checkbox to its own field and the confirm button to updatePwd. updatePwd checks the
 * fields in order and then hands both texts to the presenter. The presenter reports back through
 * updatePwdSuccess, which passes the value to the launching screen and closes this one.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.presenter.UpdatePwdPresenter;
import cn.melvirio.miaomall.view.UpdatePwdView;

public class UpdatePwdActivity extends BaseActivity<UpdatePwdPresenter> implements UpdatePwdView {

	private EditText et_login_pwd, et_login_pwd1;
	private CheckBox cb_login_pwd, cb_login_pwd1;
	private TextView tv_login_confirm;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("变更登录密码")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_pwd);
	}

	@Override
	public void initView() {
		super.initView();
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		cb_login_pwd = (CheckBox) findViewById(R.id.cb_login_pwd);
		et_login_pwd1 = (EditText) findViewById(R.id.et_login_pwd1);
		cb_login_pwd1 = (CheckBox) findViewById(R.id.cb_login_pwd1);
		tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
		// Each checkbox gets its own listener, built around the field next to it, so the two pairs
		// stay separate.
		cb_login_pwd.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd));
		cb_login_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd1));
		tv_login_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that FastClickUtil flags as too quick are dropped, so one burst of taps
				// sends at most one update request.
				if (!FastClickUtil.isFastClick()) {
					updatePwd();
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public UpdatePwdPresenter initPresenter() {
		return new UpdatePwdPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	/**
	 * Checks run in field order and stop at the first empty field, showing that field's hint as
	 * the message. The presenter is called only when both fields have text.
	 */
	private void updatePwd() {
		if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd1)) {
			AtyUtils.showShort(mActivity, et_login_pwd1.getHint(), false);
		} else {
			mPresenter.updatePwd(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_pwd1));
		}
	}

	@Override
	public void updatePwdSuccess(String pwd) {
		// The caller gets whatever value the presenter passed in, under the "pwd" extra with
		// RESULT_OK. The screen then closes at once.
		setResult(Activity.RESULT_OK, new Intent().putExtra("pwd", pwd));
		finish();
	}
}
