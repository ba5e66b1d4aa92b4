/*
 * Changes the account's phone number using the login password and a type 6 verify code. The
 * new-number and code fields come from VerifyCodeActivity. The confirm button checks that a
 * password was entered and calls the base class's confirmVerifyCode. Its confirmVerifyCodeSuccess
 * hook sends password, new number and code to the presenter. updatePhoneSuccess then saves the
 * number under "user_phone", returns it with RESULT_OK and finishes.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.VerifyCodeActivity;
import cn.melvirio.miaomall.presenter.UpdatePhonePresenter;
import cn.melvirio.miaomall.view.UpdatePhoneView;

public class UpdatePhoneActivity extends VerifyCodeActivity<UpdatePhonePresenter> implements UpdatePhoneView {
    private EditText et_login_pwd;
    private CheckBox cb_login_pwd;
    private TextView tv_login_confirm;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("变更手机号").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_phone);
    }

    @Override
    public void initView() {
        super.initView();
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        cb_login_pwd = (CheckBox) findViewById(R.id.cb_login_pwd);
        // The checkbox is bound to the password field through EditOnCheckedChangeListener.
        cb_login_pwd.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_login_pwd));
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
        tv_login_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                // Only the password is checked here; everything after that is left to
                // confirmVerifyCode in the base class.
                if (AtyUtils.isTextEmpty(et_login_pwd)) {
                    AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
                } else {
                    confirmVerifyCode();
                }
            }
        });
    }

    @Override
    public UpdatePhonePresenter initPresenter() {
        return new UpdatePhonePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getVerifyCodeType() {
        return 6;
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // The arguments go in this order: password, new phone, code, all read as text from the
        // fields.
        mPresenter.updatePhone(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_code));
    }

    @Override
    public void updatePhoneSuccess(String phone) {
        // A null or empty phone is saved as "", while the raw value is still put into the result
        // intent.
        SpUtils.putData(mActivity, "user_phone", TextUtils.isEmpty(phone) ? "" : phone);
        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
        finish();
    }
}
