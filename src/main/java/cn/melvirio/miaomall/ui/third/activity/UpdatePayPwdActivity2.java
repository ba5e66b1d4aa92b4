/*
 * One activity class serves as both steps of entering a new payment password, chosen by the "type"
 * extra. A type 1 instance takes the first entry and starts another instance with type 2, passing
 * on pwd, phone and code. The type 2 instance compares the two entries and, when they match, calls
 * the presenter's updatePayPwd. On success it stores the hash in preferences and returns RESULT_OK
 * with pwd. Each instance forwards RESULT_OK from request 1 and finishes, so the whole chain
 * closes back to its starter.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.Md5Utils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.presenter.UpdatePwdPresenter;
import cn.melvirio.miaomall.view.UpdatePwdView;

public class UpdatePayPwdActivity2 extends BaseActivity<UpdatePwdPresenter> implements UpdatePwdView,
        GridPasswordView.OnPasswordChangedListener{
    private String title, pwd, phone, code;
    private int type;
    private TextView tv_update_pay_pwd_type;
    private GridPasswordView mGridPasswordView;
    @Override
    public void initIntent(Intent intent){
        // A missing "type" extra defaults to 1, the first entry.
        type = intent.getIntExtra("type", 1);
        if (type == 0) {
            finish();
        }
        if (type == 2) {
            pwd = intent.getStringExtra("pwd");
        }
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        // The title depends on type: 1 gives "set", 2 gives "confirm", and any other value, such
        // as 3, gives "reset".
        title = type == 1 ? "设置支付密码" : type == 2 ? "确认支付密码" : "重置密码";
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_black).setTitle(title).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_pay_pwd2);
    }

    @Override
    public void initView() {
        super.initView();
        tv_update_pay_pwd_type = (TextView) findViewById(R.id.tv_update_pay_pwd_type);
        tv_update_pay_pwd_type.setText(title);
        mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
        mGridPasswordView.setOnPasswordChangedListener(this);
    }

    @Override
    public void initData() {
        mGridPasswordView.setForceInputViewGetFocus();
    }

    @Override
    public void onTextChanged(String psw) {

    }

    @Override
    public void onInputFinish(String psw) {
        // Only the full-grid callback acts; onTextChanged ignores partial input.
        if (type == 1) {
            startActivityForResult(new Intent(mActivity, UpdatePayPwdActivity2.class).putExtra("type", 2)
                    .putExtra("pwd", psw).putExtra("phone", phone).putExtra("code", code), 1);
        } else if (type == 2) {
            // On a mismatch the grid is cleared for the second entry to be retyped; the first
            // entry in pwd is kept.
            if (!TextUtils.equals(pwd, psw)) {
                AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
                mGridPasswordView.clearPassword();
            } else {
                mPresenter.updatePayPwd(phone, code, psw);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public UpdatePwdPresenter initPresenter() {
        return new UpdatePwdPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void updatePwdSuccess(String pwd) {
        // Preferences get the result of Md5Utils.GetMD5Code32 under "user_pay_pwd", not the raw
        // password.
        SpUtils.putData(mActivity, "user_pay_pwd", Md5Utils.GetMD5Code32(pwd));
        // The type 1 instance receives this result in onActivityResult and forwards it unchanged.
        setResult(RESULT_OK, new Intent().putExtra("pwd", pwd));
        finish();
    }
}
