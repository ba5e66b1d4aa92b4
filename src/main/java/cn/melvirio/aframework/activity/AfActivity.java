/*
 * Base activity that builds every screen inside one shared layout: an optional title bar goes on
 * top and the subclass content goes into fl_fragment. It also serves the IBaseView contract with a
 * single reusable loading dialog. Subclasses must implement initContent and initData; the other
 * hooks do nothing or return null by default. The activity itself is the request tag, so onDestroy
 * cancels OkGo requests tagged with it, then dismisses the dialog and detaches the presenter.
 */
package cn.melvirio.aframework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;

/**
 * Runs the hooks in order: initIntent, initTitlebar, initContent, initView, initPresenter
 * (+ onAttachView), initData. The content goes into fl_fragment below the title bar.
 */
public abstract class AfActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {

    protected Activity mActivity;
    protected P mPresenter;
    protected FragmentManager mFragmentManager;
    protected BaseTitlebar titlebar;

    private FrameLayout fl_fragment;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mFragmentManager = getSupportFragmentManager();
        // initIntent runs before setContentView, so it may read extras but must not touch views;
        // neither fl_fragment nor the title bar exists yet.
        initIntent(getIntent());
        setContentView(R.layout.af_activity_base);
        // fl_fragment must be looked up before initContent, because both setContent overloads add
        // into it.
        fl_fragment = (FrameLayout) findViewById(R.id.fl_fragment);
        titlebar = initTitlebar();
        // When initTitlebar returns null, the af_titlebar container stays empty.
        if (titlebar != null) {
            ((ViewGroup) findViewById(R.id.af_titlebar)).addView(titlebar);
        }
        initContent(savedInstanceState);
        initView();
        // The presenter is created after initView, so its views are already set up; onAttachView
        // runs only when a presenter is returned.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            onAttachView();
        }
        initData();
    }

    public void initIntent(Intent intent) {
    }

    public BaseTitlebar initTitlebar() {
        return null;
    }

    public abstract void initContent(Bundle savedInstanceState);

    public void initView() {
    }

    public P initPresenter() {
        return null;
    }

    public void onAttachView() {
    }

    public abstract void initData();

    /** Swipe-back is not built; the flag is only kept. */
    public boolean enableSliding() {
        return false;
    }

    public void setContent(int layoutResId) {
        // Inflates straight into fl_fragment with attachToRoot true, so the layout root's params
        // are read against the FrameLayout; call from initContent or later.
        LayoutInflater.from(this).inflate(layoutResId, fl_fragment, true);
    }

    public void setContent(View view) {
        // The added view fills the whole content area below the title bar.
        fl_fragment.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public Object getRequestTag() {
        return this;
    }

    @Override
    public void showLoading(String msg) {
        // An empty message shows nothing, and no dialog is opened while the activity is finishing.
        if (TextUtils.isEmpty(msg) || isFinishing()) {
            return;
        }
        // The dialog is built once and then reused, so later calls only change its text;
        // setCancelable(false) keeps the back key from closing it, leaving that to dismissLoading.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.af_dialog_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_loading_message)).setText(msg);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the OkGo requests tagged with getRequestTag, so their callbacks no longer run for
        // this screen; this happens before the presenter detaches.
        OkGo.getInstance().cancelTag(getRequestTag());
        dismissLoading();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        super.onDestroy();
    }
}
