/*
 * Splash screen that fades in a start image, then gates entry to MainActivity behind a
 * runtime-permission check and a one-time agreement to the user terms. initData asks the presenter
 * for the app config and starts a 3-second fade at the same time. When the fade ends, the chain
 * runs startPermission, then endPermission, then startPolicy or endPolicy, and ends in endStart.
 * The agreement is stored in shared preferences under "is_agree". Both dialogs are created lazily
 * and kept in fields, so they can be reopened as the user moves back and forth between them.
 */
package cn.melvirio.miaomall;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.permissions.PermissionUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.AppConfig;
import cn.melvirio.miaomall.dialog.RequestPermissionsDialog;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.StartPresenter;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.view.StartView;

import java.util.Arrays;

public class StartActivity extends BaseActivity<StartPresenter> implements StartView, Animation.AnimationListener {
    private ImageView iv_start;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_start);
    }

    @Override
    public void initView() {
        super.initView();
        iv_start = (ImageView) findViewById(R.id.iv_start);
    }

    /**
     * The config request is sent without waiting, and the splash flow does not depend on its
     * result.
     */
    @Override
    public void initData() {
        // App配置
        mPresenter.getAppConfig(mActivity);
        // 启动页
        startAnim();
    }

    @Override
    public void setAppConfig(AppConfig data) {
    }

    protected void startAnim() {
        // Fades from 0.1 to full opacity over 3000 ms. The listener is attached in the same
        // UI-thread pass, before the first animation frame is drawn, so the start and end
        // callbacks still fire.
        AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
        fadeIn.setDuration(3000);
        iv_start.startAnimation(fadeIn);
        fadeIn.setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Makes the image visible once the fade begins, whatever visibility the layout gave it.
        iv_start.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The rest of the start-up chain begins only after the full fade has run.
        startPermission();
    }

    // 权限
    private void startPermission() {
        // All three permissions must already be held to skip the request dialog.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (PermissionUtils.hasPermission(this, Arrays.asList(permissions))) {
            endPermission();
        } else {
            RequestPermissionsDialog requestDialog = new RequestPermissionsDialog(this);
            // The chain continues only through onRequestPermissionsSuccess.
            requestDialog.showRequestPermissionsDialog(this, permissions, new RequestPermissionsDialog.OnRequestPermissionsListener() {

                @Override
                public void onRequestPermissionsSuccess() {
                    endPermission();
                }
            });
        }
    }

    private void endPermission() {
        // The flag defaults to false, so a first launch shows the agreement dialog. After the user
        // confirms, later launches go straight to MainActivity.
        boolean isAgree = API.getSharedPreferences(mActivity).getBoolean("is_agree", false);
        if (isAgree) {
            endPolicy();
        } else {
            // Builds the agreement text into the message field, which startPolicy reads, so it
            // must be set before that call. The two bracketed titles get the theme color and a
            // click handler that opens WebContentActivity with type 1 for the first title and type
            // 2 for the second.
            message = SpannableStringUtils.getBuilder("")
                    .append("欢迎使用示例优选APP！在你使用时，需要连接数据网络或者WLAN网络，" +
                            "产生的流量费用请咨询当地运营商。示例优选非常重视您的隐私保护和个人信息" +
                            "保护。在您使用示例优选APP服务前，请认真阅读").append("《用户协议》")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 1));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Removes the underline that ClickableSpan draws by default, leaving
                            // only the theme color.
                            ds.setUnderlineText(false);
                        }
                    }).append("及").append("《隐私政策》")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme)).setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            startActivity(new Intent(mActivity, WebContentActivity.class).putExtra("type", 2));
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    }).append("全部条款，你同意并接受全部条款后再开始使用我们的服务。").create();
            startPolicy();
        }
    }

    // Policy
    private SpannableStringBuilder message;

    private void startPolicy() {
        // setCancelable(false) stops the back key or an outside tap from closing the dialog
        // without a choice. LinkMovementMethod is needed for the ClickableSpans in the message to
        // react to taps.
        if (dialogPolicy == null) {
            dialogPolicy = new DefaultHintDialog(mActivity);
            dialogPolicy.dialog.setCancelable(false);
            dialogPolicy.tv_hint_message.setGravity(Gravity.START);
            dialogPolicy.tv_hint_message.setMovementMethod(LinkMovementMethod.getInstance());
        }
        dialogPolicy.showHintDialog2("不同意", "同意并继续", "温馨提示", message, new DefaultHintDialogListener() {

            @Override
            public void clickConfirmButton() {
                // The flag is saved before moving on, so the dialog is not shown again on later
                // launches.
                API.getSharedPreferences(mActivity).edit().putBoolean("is_agree", true).apply();
                endPolicy();
            }

            @Override
            public void clickCancelButton() {
                // Declining does not close the app directly; it opens a second dialog that gives
                // one more chance to agree.
                showHint();
            }
        });
    }

    private DefaultHintDialog dialogPolicy;
    private DefaultHintDialog dialogHint;

    private void showHint() {
        // This dialog's message is plain text, so it needs no LinkMovementMethod.
        if (dialogHint == null) {
            dialogHint = new DefaultHintDialog(mActivity);
            dialogHint.dialog.setCancelable(false);
            dialogHint.tv_hint_message.setGravity(Gravity.START);
        }
        dialogHint.showHintDialog2("退出应用", "返回授权", "温馨提示", "您若不同意用户协议和隐私政策，很抱歉我们无法为您提供服务",
                new DefaultHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // Reopens the same agreement dialog instance with the message already
                        // built.
                        startPolicy();
                    }

                    @Override
                    public void clickCancelButton() {
                        // Exits without ever reaching MainActivity.
                        finish();
                    }
                });
    }

    private void endPolicy() {
        endStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    @Override
    public StartPresenter initPresenter() {
        return new StartPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    private void endStart() {
        // Calling finish right after starting MainActivity removes the splash from the back stack.
        // The transition override comes after both calls so that it applies to this switch.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
    }
}
