/*
 * Runs the first step of changing the payment password: it shows the phone number saved under
 * "user_phone", formatted and read-only. It sends a verify code of type 4 to that number and
 * collects the code typed into the grid. onClick sends the code to the presenter for checking, and
 * checkVerifyCodeSuccess then opens UpdatePayPwdActivity2 with type 1, the phone and the code.
 * When that screen returns RESULT_OK, this one passes the same result to its own caller and
 * finishes.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.VerifyCodeActivity;
import cn.melvirio.miaomall.presenter.VerifyCodePresenter;

public class UpdatePayPwdActivity1 extends VerifyCodeActivity<VerifyCodePresenter>
        implements GridPasswordView.OnPasswordChangedListener, View.OnClickListener {
    /**
     * phone keeps the raw saved number, while the field shows its formatMobile form; every request
     * sends the raw value.
     */
    private String phone, inputCode;
    private GridPasswordView mGridPasswordView;
    private TextView tv_login_confirm;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle("变更支付密码").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_pay_pwd1);
    }

    @Override
    public void initView() {
        super.initView();
        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
        tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
        tv_login_confirm.setOnClickListener(this);

        // When no number has been saved, the default is "".
        phone = (String) SpUtils.getData(mActivity, "user_phone", "");
        et_login_phone.setText(AtyUtils.formatMobile(phone));
        // A null key listener stops editing while the formatted number stays visible.
        et_login_phone.setKeyListener(null);
    }

    @Override
    public VerifyCodePresenter initPresenter() {
        return new VerifyCodePresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        //密码输入框强制获取焦点
        mGridPasswordView.setForceInputViewGetFocus();
    }

    //验证码发送到当前登录账号保存的手机号
    @Override
    protected void getVerifyCode() {
        // These checks run on the displayed, formatted text, but the request sends the stored raw
        // phone.
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            mPresenter.getVerifyCode(getVerifyCodeType(), phone);
            // The countdown on the code button starts right after the request is handed to the
            // presenter.
            countDown(tv_login_code);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the fast-click check, so the base class sees every click,
        // including those dropped here.
        super.onClick(v);
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_login_confirm:
                // inputCode holds the verify code typed in the grid. It stays null until
                // the first text change.
                if (TextUtils.isEmpty(inputCode)) {
                    AtyUtils.showShort(mActivity, "请输入验证码", false);
                } else {
                    mPresenter.checkVerifyCode(getVerifyCodeType(), phone, inputCode);
                }
                break;
        }
    }

    @Override
    protected int getVerifyCodeType() {
        // The same type value goes to both getVerifyCode and checkVerifyCode, so sending and
        // checking match.
        return 4;
    }

    @Override
    protected void confirmVerifyCodeSuccess() {

    }

    @Override
    protected void countDownEnd(TextView tv) {
        super.countDownEnd(tv);
    }

    @Override
    protected void countDownIng(TextView tv){
        // The label shows the remaining seconds before the value is decremented: with time at 60
        // it shows "(60)" and leaves 59.
        tv.setText("重新获取验证码(" + Integer.toString(time--) + ")");
        tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
    }

    @Override
    public void onTextChanged(String psw) {
        // Every edit stores the current text, so confirm sends whatever has been typed, even when
        // the grid is not full.
        inputCode = psw;
    }

    @Override
    public void onInputFinish(String psw) {

    }

    @Override
    protected void checkVerifyCodeSuccess(){
        // Request code 1 is the one that onActivityResult matches.
        startActivityForResult(new Intent(mActivity, UpdatePayPwdActivity2.class).putExtra("type", 1)
                .putExtra("phone", phone).putExtra("code", inputCode), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1 is passed on; a cancelled second step leaves this screen
        // open for another try.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
