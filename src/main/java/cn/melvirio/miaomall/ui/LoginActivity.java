/*
 * Login screen that switches between SMS-code login (loginType 0) and password login (loginType
 * 1), and also offers QQ and WeChat third-party login. Clicks go through onClick, which validates
 * input and calls LoginPresenter. Code handling relies on members of the ThirdLoginActivity base
 * class (et_login_phone, et_login_code, tv_login_code, time, phone, code, confirmVerifyCode),
 * reached through the countDownIng, countDownEnd and confirmVerifyCodeSuccess overrides. Every
 * successful path ends in loginSuccess. Registration, password recovery and phone binding all run
 * in RegisterActivity under request code 1, and onActivityResult turns their result into a login.
 */
package cn.melvirio.miaomall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditTextDeleteWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.ThirdLoginActivity;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.presenter.LoginPresenter;
import cn.melvirio.miaomall.share.ShareSdkUtils;
import cn.melvirio.miaomall.view.LoginView;

import zm.bus.event.BusProvider;

/**
 * 登录界面
 */
public class LoginActivity extends ThirdLoginActivity<LoginPresenter> implements LoginView {

    private ImageView iv_login_phone;
    private TextView tv_login_title, tv_login_type;
    private LinearLayout ll_login_code, ll_login_pwd;
    private EditText et_login_pwd;

    private TextView tv_login_confirm;

    private CheckBox cb_login_agreement;
    private TextView tv_login_agreement1, tv_login_agreement2;

    private TextView tv_login_qq, tv_login_wx;

    /**
     * Starts at the int default 0, so the screen opens in code mode; change it only through
     * setLoginType, which keeps the titlebar, labels and panels in step.
     */
    private int loginType;// 登录类型，0验证码登录，1密码登录

    @Override
    public BaseTitlebar initTitlebar() {
        // The menu text is fixed from loginType when the titlebar is built, so later mode changes
        // must update tv_menu as setLoginType does; the listener reads loginType at click time.
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("登录")
                .setMenuText(loginType == 0 ? "注册" : "验证码登录")
                .setMenuTextColor(ContextCompat.getColor(this, R.color.colorTheme))
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {

                    @Override
                    public void onClickMenu(View v) {
                        if (loginType == 0) {// 验证码登录，跳转到注册界面
                            startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                                    .putExtra("type", 1), 1);
                        } else if (loginType == 1) {// 密码登录，转为验证码登录
                            setLoginType(0);
                        }
                    }
                })
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_login);
    }

    @Override
    public void initView() {
        super.initView();
        if (titlebar instanceof DefaultTitlebar) {
            ((DefaultTitlebar) titlebar).tv_line.setVisibility(View.GONE);
        }
        iv_login_phone = (ImageView) findViewById(R.id.iv_login_phone);
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        tv_login_type = (TextView) findViewById(R.id.tv_login_type);
        ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
        ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
        cb_login_agreement = (CheckBox) findViewById(R.id.cb_login_agreement);
        tv_login_agreement1 = (TextView) findViewById(R.id.tv_login_agreement1);
        tv_login_agreement2 = (TextView) findViewById(R.id.tv_login_agreement2);
        tv_login_qq = (TextView) findViewById(R.id.tv_login_qq);
        tv_login_wx = (TextView) findViewById(R.id.tv_login_wx);
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        tv_login_type.setOnClickListener(this);
        tv_login_confirm.setOnClickListener(this);

        tv_login_agreement1.setOnClickListener(this);
        tv_login_agreement2.setOnClickListener(this);

        tv_login_qq.setOnClickListener(this);
        tv_login_wx.setOnClickListener(this);

        // 手机号码监听
        et_login_phone.addTextChangedListener(new EditTextDeleteWatcher(et_login_phone, iv_login_phone));
        // 验证码监听
        et_login_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the code field empty the get-code button shows and confirm hides, and the
                // reverse once anything is typed. The code row hides only when the field is empty
                // and tv_login_code is enabled; clearing the field while tv_login_code is disabled
                // keeps the row visible.
                tv_login_code.setVisibility(AtyUtils.isTextEmpty(et_login_code) ? View.VISIBLE : View.GONE);
                tv_login_confirm.setVisibility(AtyUtils.isTextEmpty(et_login_code) ? View.GONE : View.VISIBLE);
                ll_login_code.setVisibility(AtyUtils.isTextEmpty(et_login_code) && tv_login_code.isEnabled() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Applies a mode change to every mode-dependent view: the menu text, the title, the secondary
     * button (password login or forgot password), and the code and password rows. In code mode the
     * code row shows only while tv_login_code is disabled, and the get-code/confirm pair follows
     * the code field as in afterTextChanged. In password mode the get-code button hides and
     * confirm always shows.
     */
    public void setLoginType(int type) {
        loginType = type;
        ((DefaultTitlebar) titlebar).tv_menu.setText(loginType == 0 ? "注册" : "验证码登录");
        tv_login_title.setText(loginType == 0 ? "验证码登录" : "密码登录");
        tv_login_type.setText(loginType == 0 ? "密码登录" : "忘记密码");
        ll_login_code.setVisibility(loginType == 0 && !tv_login_code.isEnabled() ? View.VISIBLE : View.GONE);
        ll_login_pwd.setVisibility(loginType == 1 ? View.VISIBLE : View.GONE);
        if (loginType == 0) {
            tv_login_code.setVisibility(AtyUtils.isTextEmpty(et_login_code) ? View.VISIBLE : View.GONE);
            tv_login_confirm.setVisibility(AtyUtils.isTextEmpty(et_login_code) ? View.GONE : View.VISIBLE);
        } else {
            tv_login_code.setVisibility(View.GONE);
            tv_login_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks for which FastClickUtil.isFastClick returns true are ignored, though
        // super.onClick has already run before this check.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                // The result of the recovery screen comes back through onActivityResult under
                // request code 1.
                case R.id.tv_login_type:
                    // 登录页面功能按钮，0验证码登录，1密码登录
                    if (loginType == 0) {// 验证码登录，转为密码登录
                        setLoginType(1);
                    } else {// 密码登录，跳转到找回密码
                        startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                                .putExtra("type", 2), 1);
                    }
                    break;
                case R.id.tv_login_confirm:
                    if (loginType == 0) {// 验证码登录，先校验验证码
                        // The agreement box is checked only after the code is confirmed, in
                        // confirmVerifyCodeSuccess.
                        confirmVerifyCode();
                    } else {// 密码登录，直接登录
                        // Checks run in order and stop at the first failure: an empty phone shows
                        // the field's hint, then the phone format is checked, then an empty
                        // password, then the agreement box.
                        if (AtyUtils.isTextEmpty(et_login_phone)) {
                            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
                            return;
                        }
                        if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
                            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
                            return;
                        }
                        if (AtyUtils.isTextEmpty(et_login_pwd)) {
                            AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
                            return;
                        }
                        if (!cb_login_agreement.isChecked()) {
                            AtyUtils.showShort(mActivity, "请阅读并同意《用户协议》和《隐私政策》", false);
                            return;
                        }
                        mPresenter.loginPwd(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd));
                    }
                    break;
                case R.id.tv_login_agreement1:
                    // Both agreement links open WebContentActivity, told apart only by the type
                    // extra 1 or 2.
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
                    break;
                case R.id.tv_login_agreement2:
                    startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
                    break;
                case R.id.tv_login_qq:
                    ShareSdkUtils.thirdLogin(1, this);
                    break;
                case R.id.tv_login_wx:
                    ShareSdkUtils.thirdLogin(3, this);
                    break;
            }
        }
    }

    @Override
    protected void countDownEnd(TextView tv) {
        tv.setText("获取验证码");
        tv.setBackgroundResource(R.drawable.pressed_bg_theme_50dp);
        // The code row hides after the countdown only if nothing was typed, so an entered code
        // stays visible.
        if (AtyUtils.isTextEmpty(et_login_code)) {
            ll_login_code.setVisibility(View.GONE);
        }
    }

    @Override
    protected void countDownIng(TextView tv) {
        // time is post-decremented: with time at 60 the label reads "再次获取60s" and time becomes 59
        // for the next tick.
        tv.setText("再次获取" + Integer.toString(time--) + "s");
        tv.setBackgroundResource(R.drawable.shape_solid_aaaaaa_50dp);
        // The code row is forced visible only in code mode, so a countdown that keeps running
        // after a switch to password mode does not show it.
        if (loginType == 0) {
            ll_login_code.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getVerifyCodeType() {
        return 0;
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // Reached after the code is confirmed; phone and code are base-class fields, and the
        // agreement must still be ticked before loginCode is sent.
        if (!cb_login_agreement.isChecked()) {
            AtyUtils.showShort(mActivity, "请阅读并同意《用户协议》和《隐私政策》", false);
            return;
        }
        mPresenter.loginCode(phone, code);
    }

    @Override
    public void loginSuccess(UserInfo user) {
        // A null user is ignored. Otherwise the user is saved, the is_login preference is set to
        // true, LoginEvent(1) is posted on the bus, and the user is returned to the caller with
        // RESULT_OK before the activity finishes.
        if (user != null) {
            user.saveUserInfo(mActivity);
            AtyUtils.showShort(mActivity, "登录成功", false);
            SpUtils.putData(mActivity, "is_login", true);
            BusProvider.getInstance().post(new LoginEvent(1));
            setResult(RESULT_OK, new Intent().putExtra("user", user));
            finish();
        }
    }

    @Override
    public void thirdLoginSuccess(int third_type, String open_id, String name, String photo, UserInfo user) {
        if (user != null) {
            // An account with an empty or null tel is sent to RegisterActivity with type 3, plus
            // the third-party details and user id, to bind a phone; otherwise it logs in at once.
            if (TextUtils.isEmpty(user.tel)) {
                // 未绑定手机号，跳转注册界面
                startActivityForResult(new Intent(mActivity, RegisterActivity.class)
                        .putExtra("type", 3)
                        .putExtra("third_type", third_type)
                        .putExtra("open_id", open_id)
                        .putExtra("name", name)
                        .putExtra("photo", photo)
                        .putExtra("user_id", user.id), 1);
            } else {
                loginSuccess(user);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers registration, password recovery and phone binding. A returned user
        // is logged in directly; otherwise the phone and pwd extras are used for a password login.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            UserInfo user = (UserInfo) data.getSerializableExtra("user");
            if (user != null) {// 注册登录成功
                loginSuccess(user);
            } else {
                String phone = data.getStringExtra("phone");
                String pwd = data.getStringExtra("pwd");
                mPresenter.loginPwd(phone, pwd);
            }
        }
    }

    @Override
    public boolean enableSliding() {
        return true;
    }
}
