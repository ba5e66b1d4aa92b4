/*
 * Runs the account settings screen, where initView makes this activity the click listener for nine
 * rows and onClick dispatches on the view id. initData fills in the cache size and version label,
 * then asks the presenter for the latest version. The answer comes back through setAppVersion,
 * which stores it in dataBean and shows or hides the tv_new marker. upgradeApp later reads that
 * marker's visibility and dataBean, so the update check depends on setAppVersion having run.
 * Account deletion and logout both clear saved preferences, post LoginEvent(2), return RESULT_OK
 * and finish.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.AppVersion;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.presenter.SettingPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.view.SettingView;

import zm.bus.event.BusProvider;

public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingView, View.OnClickListener {
    private TextView tv_update_phone, tv_update_pwd, tv_update_pay_pwd, tv_app_agreement,
            tv_app_privacy, tv_del_user, tv_clear_cache, tv_new, tv_version_name, tv_logout_app;
    private LinearLayout ll_clear_cache, ll_upgrade_app;
    /**
     * Last AppVersion handed over by the presenter; only setAppVersion sets it, and the upgrade
     * dialog reads its title, contents, file path and androidisupdate flag.
     */
    private AppVersion dataBean;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("更多设置").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_setting);
    }

    /**
     * All nine clickable views share this activity as listener; tv_clear_cache, tv_new and
     * tv_version_name only display values.
     */
    @Override
    public void initView() {
        super.initView();
        tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
        tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);
        tv_update_pay_pwd = (TextView) findViewById(R.id.tv_update_pay_pwd);
        tv_app_agreement = (TextView) findViewById(R.id.tv_app_agreement);
        tv_app_privacy = (TextView) findViewById(R.id.tv_app_privacy);
        tv_del_user = (TextView) findViewById(R.id.tv_del_user);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);
        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        ll_upgrade_app = (LinearLayout) findViewById(R.id.ll_upgrade_app);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_logout_app = (TextView) findViewById(R.id.tv_logout_app);

        tv_update_phone.setOnClickListener(this);
        tv_update_pwd.setOnClickListener(this);
        tv_update_pay_pwd.setOnClickListener(this);
        tv_app_agreement.setOnClickListener(this);
        tv_app_privacy.setOnClickListener(this);
        tv_del_user.setOnClickListener(this);
        ll_clear_cache.setOnClickListener(this);
        ll_upgrade_app.setOnClickListener(this);
        tv_logout_app.setOnClickListener(this);
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Any exception while measuring the cache is printed and leaves the label at its layout
        // text, so the version label and version request below still run.
        try {
            tv_clear_cache.setText(AtyUtils.getTotalCacheSize(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version name gets a leading "V", so "1.2.0" shows as "V1.2.0".
        tv_version_name.setText("V" + AtyUtils.getVersionName(mActivity));
        // The presenter's answer arrives in setAppVersion, which decides whether the new-version
        // marker is shown.
        mPresenter.getAppVersion();
    }

    @Override
    public void setAppVersion(AppVersion data) {
        dataBean = data;
        if (dataBean != null) {
            // The marker is visible only when the server's androidVersion is greater than the
            // installed version code: server 12 against installed 11 gives VISIBLE, and 11 against
            // 11 gives INVISIBLE. Null data leaves both dataBean and the marker as they were.
            tv_new.setVisibility(dataBean.getAndroidVersion() > AtyUtils.getVersionCode(mActivity) ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil reports as too quick are dropped, so a quick double tap does not
        // open the same screen or dialog twice.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_update_phone: // 变更手机号码
                startActivity(new Intent(mActivity, UpdatePhoneActivity.class));
                break;
            case R.id.tv_update_pwd: // 修改登录密码
                startActivity(new Intent(mActivity, UpdatePwdActivity.class));
                break;
            case R.id.tv_update_pay_pwd: // 变更支付密码
                startActivity(new Intent(mActivity, UpdatePayPwdActivity1.class));
                break;
            case R.id.tv_app_agreement: // 用户使用协议
                // The "type" extra picks the page WebContentActivity shows: 1 for the user
                // agreement, 2 for the privacy policy.
                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_app_privacy: // 隐私政策
                startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
                break;
            case R.id.tv_del_user: // 申请注销
                delUser();
                break;
            case R.id.ll_clear_cache: // 清除缓存
                clearAppCache(tv_clear_cache);
                break;
            case R.id.ll_upgrade_app: // 版本更新
                upgradeApp();
                break;
            case R.id.tv_logout_app: // 退出登录
                logoutApp(tv_logout_app);
                break;
        }
    }

    /**
     * Only the dialog's confirm button sends the deletion request; a successful result comes back
     * through delUserSuccess.
     */
    private void delUser(){
        new DefaultHintDialog(mActivity).showHintDialog2("是否确定注销账号？" +
                "账号注销后就不可使用原账号进行登录。", new ConfirmHintDialogListener() {

            @Override
            public void clickConfirmButton(){
                mPresenter.delUser();
            }
        });
    }

    /**
     * Ends the session the same way confirmed logout does: it wipes all saved preferences, posts
     * the same login-state event, returns RESULT_OK and closes.
     */
    @Override
    public void delUserSuccess() {
        SpUtils.clearData(mActivity);
        AtyUtils.showShort(mActivity, "注销账号成功", false);
        // 发送登录状态变化事件
        BusProvider.getInstance().post(new LoginEvent(2));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     *  清除缓存
     */
    private void clearAppCache(TextView tv){
        // The cache counts as empty when its size text equals "0.0Byte". If the size is already
        // that, only a toast is shown. Otherwise the cache is cleared and measured again, and the
        // label and image toast update only if the new size reads "0.0Byte"; in any other case
        // nothing is shown and the label keeps the old size.
        try {
            if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                AtyUtils.showShort(mActivity, "已清除全部缓存!", true);
            } else {
                AtyUtils.clearAllCache(mActivity);
                if (TextUtils.equals(AtyUtils.getTotalCacheSize(mActivity), "0.0Byte")) {
                    tv.setText(AtyUtils.getTotalCacheSize(mActivity));
                    Toast toast = Toast.makeText(mActivity, "清除成功啦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    ImageView iv = new ImageView(mActivity);
                    iv.setImageResource(R.drawable.setting_clear_cache);
                    toast.setView(iv);

                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本检查更新
     * */
    private void upgradeApp(){
        // The marker's visibility stands in for "a newer version exists". Before setAppVersion has
        // made it visible, this always reports the app as up to date.
        if (tv_new.getVisibility() == View.VISIBLE) {
            DefaultHintDialog upgradeDialog = new DefaultHintDialog(mActivity);
            // The dialog cannot be cancelled, so it can only close through its buttons. The
            // message is start-aligned so multi-line release notes read from the left.
            upgradeDialog.dialog.setCancelable(false);
            upgradeDialog.tv_hint_message.setGravity(Gravity.START);
            // The dismiss listener runs whichever button closed the dialog. When androidisupdate
            // equals "1", the settings screen finishes even after the update link was opened.
            upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (TextUtils.equals(dataBean.androidisupdate, "1")) {
                        // 强制升级
                        finish();
                    }
                }
            });
            upgradeDialog.showHintDialog2("暂不更新", "立即更新", dataBean.androidtitle, dataBean.androidcontents,
                    new ConfirmHintDialogListener() {
                        @Override
                        public void clickConfirmButton(){
                            // The confirm button opens androidfilepath in an external browser.
                            AtyUtils.openBrowser(mActivity, dataBean.androidfilepath);
                        }
            });
        } else {
            AtyUtils.showShort(mActivity, "已经是最新版！", false);
        }
    }

    /**
     * 退出登陆
     * */
    private void logoutApp(TextView tv){
        // Preferences are cleared as soon as the user confirms. The loading indicator then stays
        // for a fixed 3000 ms, posted on tv, before the toast, event, result and finish; that
        // delay is tied to no request.
        new DefaultHintDialog(mActivity).showHintDialog2("是否确定退出登录？", new ConfirmHintDialogListener() {

            @Override
            public void clickConfirmButton(){
                SpUtils.clearData(mActivity);
                showLoading("正在退出...");
                tv.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        AtyUtils.showShort(mActivity, "退出成功", false);
                        // 发送登录状态变化事件
                        BusProvider.getInstance().post(new LoginEvent(2));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 3000);
            }
        });
    }

}
