/*
 * Shared base for screens that send an SMS code to a phone number and later check the user's
 * input. The send button validates the phone, asks the presenter for a code of the subclass's type
 * and starts a 60-second countdown on the button. The presenter answers through setVerifyCode.
 * confirmVerifyCode then checks the fields against the phone that requested the code before
 * handing off to the subclass.
 */
package cn.melvirio.miaomall.base;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.VerifyCode;
import cn.melvirio.miaomall.presenter.VerifyCodePresenter;
import cn.melvirio.miaomall.view.VerifyCodeView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class VerifyCodeActivity<P extends VerifyCodePresenter> extends BaseActivity<P>
        implements VerifyCodeView, View.OnClickListener {

    protected EditText et_login_phone, et_login_code;
    protected TextView tv_login_code;
    /**
     * Phone that the last code was requested for; confirmVerifyCode rejects a different number in
     * the field.
     */
    protected String phone;
    protected String code;
    /**
     * Seconds left in the countdown; countDownIng shows the value, then decrements it.
     */
    protected int time;
    /**
     * Latest countdown timer, kept so onDestroy can cancel it.
     */
    private Timer mTimer;

    @Override
    public void initView() {
        super.initView();
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_code.setOnClickListener(this);
    }

    protected abstract int getVerifyCodeType();

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_login_code) {
            // Rapid repeat taps are dropped, so one burst of taps requests one code.
            if (!FastClickUtil.isFastClick()) {
                getVerifyCode();
            }
        }
    }

    protected void getVerifyCode() {
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else {
            phone = AtyUtils.getText(et_login_phone);
            mPresenter.getVerifyCode(getVerifyCodeType(), phone);
            // The countdown starts right after the request, without waiting for the presenter's
            // answer.
            countDown(tv_login_code);
        }
    }

    @Override
    public void setVerifyCode(VerifyCode verifyCode) {
        if (verifyCode != null) {
            String code = verifyCode.code;
            // A returned code of -1 is handled as a successful check, not as a newly sent code.
            if (TextUtils.equals(code, "-1")) {
                checkVerifyCodeSuccess();
            } else {
                getVerifyCodeSuccess(code);
            }
        }
    }

    protected void checkVerifyCodeSuccess() {
    }

    protected void getVerifyCodeSuccess(String code) {
        this.code = code;
    }

    protected void countDown(final TextView tv) {
        // Starts only when the label shows the idle text that countDownEnd restores, so taps
        // during a countdown don't start a second timer.
        if (tv != null && "获取验证码".equals(tv.getText().toString().trim())) {
            time = 60;
            final Timer timer = new Timer();
            mTimer = timer;
            // The timer fires on its own thread, so each tick posts its view changes to the text
            // view's UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 更新界面
                    tv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks begin one second after scheduling. With time at 60, the label
                            // counts from 60 down to 1 over sixty ticks; the sixty-first tick sees
                            // 0, re-enables the button and cancels the timer.
                            if (time <= 0) {
                                tv.setEnabled(true);
                                countDownEnd(tv);
                                timer.cancel();
                            } else {
                                tv.setEnabled(false);
                                countDownIng(tv);
                            }
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    protected void countDownEnd(TextView tv) {
        tv.setText("获取验证码");
        tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
    }

    protected void countDownIng(TextView tv) {
        tv.setText(Integer.toString(time--) + "s后重发");
        tv.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextHint));
    }

    protected void confirmVerifyCode() {
        // Checks stop at the first failure: a code must have been received, the phone must be
        // valid and unchanged since the request, and the code field must be filled.
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, et_login_phone.getHint(), false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (!TextUtils.equals(phone, AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
        } else if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, et_login_code.getHint(), false);
        } else {
            // The typed code replaces the stored one, so the subclass reads the user's input from
            // code.
            code = AtyUtils.getText(et_login_code);
            confirmVerifyCodeSuccess();
        }
    }

    protected abstract void confirmVerifyCodeSuccess();
}
