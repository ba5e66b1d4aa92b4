/*
 * Drives one screen used for three flows, chosen by the type extra: creating an account, resetting
 * a password, and binding a phone to a third-party login. The intent extras are read first, and
 * the title, the visible rows and the button text all follow from type. A confirm tap goes through
 * the inherited verify-code step. confirmVerifyCodeSuccess then checks the password fields and the
 * agreement box, and calls the one RegisterPresenter method that matches type. The presenter
 * reports back through the RegisterView callbacks, which hand phone, password and any user to the
 * caller as RESULT_OK and close the screen.
 */
package cn.melvirio.miaomall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.VerifyCodeActivity;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.presenter.RegisterPresenter;
import cn.melvirio.miaomall.view.RegisterView;

public class RegisterActivity extends VerifyCodeActivity<RegisterPresenter> implements RegisterView {

    private int type;// 1、注册 2、找回密码 3、绑定手机号
    private int third_type;//第三方登录类型
    /**
     * Third-party account data from the caller; only the bind flow (type 3) passes it on, and each
     * value is null when its extra is absent.
     */
    private String open_id, name, photo, user_id;

    private TextView tv_login_title;
    private EditText et_login_pwd, et_login_pwd2, et_login_invite;
    private LinearLayout ll_login_invite;
    private TextView tv_login_confirm;
    private LinearLayout ll_login_agreement;
    private CheckBox cb_login_agreement;
    private TextView tv_login_agreement1, tv_login_agreement2;

    @Override
    public void initIntent(Intent intent) {
        // Missing extras fall back to 1, so a launch with no extras acts as registration with
        // third_type 1.
        type = intent.getIntExtra("type", 1);
        third_type = intent.getIntExtra("third_type", 1);
        open_id = intent.getStringExtra("open_id");
        name = intent.getStringExtra("name");
        photo = intent.getStringExtra("photo");
        user_id = intent.getStringExtra("user_id");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Reads type, so initIntent must already have set it; a type outside 1 to 3 gets an empty
        // title.
        return new DefaultTitlebar.Builder(this).setTitle(//
                type == 1 ? "注册" : (type == 2 ? "找回密码" : (type == 3 ? "绑定手机号" : ""))//
        ).setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register);
    }

    @Override
    public void initView() {
        super.initView();
        // The cast is guarded because the titlebar field is typed as BaseTitlebar; the divider
        // line is hidden only on a DefaultTitlebar.
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        ll_login_invite = (LinearLayout) findViewById(R.id.ll_login_invite);
        et_login_invite = (EditText) findViewById(R.id.et_login_invite);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
        ll_login_agreement = (LinearLayout) findViewById(R.id.ll_login_agreement);
        cb_login_agreement = (CheckBox) findViewById(R.id.cb_login_agreement);
        tv_login_agreement1 = (TextView) findViewById(R.id.tv_login_agreement1);
        tv_login_agreement2 = (TextView) findViewById(R.id.tv_login_agreement2);
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Only the password-reset mode (type 2) hides the invite-code row, and the agreement row
        // shows in all three modes; any other type leaves the layout defaults as they are.
        if (type == 1) {
            tv_login_title.setText("注册");
            tv_login_confirm.setText("注册并登录");
            ll_login_invite.setVisibility(View.VISIBLE);
            ll_login_agreement.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tv_login_title.setText("找回密码");
            tv_login_confirm.setText("保存并登录");
            ll_login_invite.setVisibility(View.GONE);
            ll_login_agreement.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            tv_login_title.setText("绑定手机号");
            tv_login_confirm.setText("绑定并登录");
            ll_login_invite.setVisibility(View.VISIBLE);
            ll_login_agreement.setVisibility(View.VISIBLE);
        }
        tv_login_confirm.setOnClickListener(this);
        tv_login_agreement1.setOnClickListener(this);
        tv_login_agreement2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, even the ones that FastClickUtil then reports as
        // too quick and that are dropped here.
        super.onClick(v);
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_login_agreement1:
                    // The extra picks the page in WebContentActivity: 1 for the user agreement and
                    // 2 for the privacy policy.
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
                    break;
                case R.id.tv_login_agreement2:
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
                    break;
                case R.id.tv_login_confirm:
                    // Confirm goes through the base class verify-code step rather than submitting
                    // at once.
                    confirmVerifyCode();
                    break;
            }
        }
    }

    @Override
    protected int getVerifyCodeType() {
        // Hands the mode to the base class, so its code request matches the flow, e.g. 2 for a
        // password reset.
        return type;
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // The checks run in order and stop at the first failure, which shows a short toast. An
        // empty field shows its own hint, and with both fields filled as abc and abd the mismatch
        // message is shown. The presenter is called only when every check passes; et_login_phone
        // and et_login_code are inherited fields.
        if (AtyUtils.isTextEmpty(et_login_pwd)) {
            AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
        } else if (AtyUtils.isTextEmpty(et_login_pwd2)) {
            AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
        } else if (!AtyUtils.isSameText(et_login_pwd, et_login_pwd2)) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
        } else if (!cb_login_agreement.isChecked()) {
            AtyUtils.showShort(mActivity, "请阅读并同意《用户协议》和《隐私政策》", false);
        } else if (type == 1) {
            mPresenter.register(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code), AtyUtils.getText(et_login_invite));
        } else if (type == 2) {
            mPresenter.findPwd(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code));
        } else if (type == 3) {
            // Binding sends the third-party data from the intent together with the phone,
            // password, code and invite code.
            mPresenter.bindPhone(third_type, open_id, name, photo, user_id, AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code), AtyUtils.getText(et_login_invite));
        }
    }

    @Override
    public void registerSuccess(String phone, String pwd, UserInfo user) {
        // The caller receives the entered phone and password plus the returned user.
        setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd).putExtra("user", user));
        finish();
    }

    @Override
    public void findPwdSuccess(String phone, String pwd) {
        // A password reset returns only phone and password, with no user.
        setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd));
        finish();
    }

    @Override
    public void bindPhoneSuccess(String phone, String pwd, UserInfo user) {
        setResult(RESULT_OK, new Intent().putExtra("phone", phone).putExtra("pwd", pwd).putExtra("user", user));
        finish();
    }
}
