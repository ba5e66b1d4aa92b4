/*
 * Base fragment that builds its view through overridable hooks, optionally with a presenter, and
 * stays registered on the event bus while the view exists. When the view goes, it cancels this
 * fragment's OkGo requests, hides loading, detaches the presenter and unregisters from the bus.
 * Loading indicators are shown by the host activity.
 */
package cn.melvirio.miaomall.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.LoginActivity;

import com.lzy.okgo.OkGo;

import zm.bus.event.BusProvider;

/**
 * Fragment基类
 *
 * The hooks run in onCreateView: initFragment, initView, initPresenter, onAttachView, initData.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    /**
     * Set at the start of onCreateView, before any hook runs, so the hooks can use it.
     */
    protected Activity mActivity;
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Registered for the lifetime of the view, which the subscribers update.
        BusProvider.getInstance().register(this);
        View view = initFragment(inflater, container, savedInstanceState);
        initView(view);
        mPresenter = initPresenter();
        // onAttachView is skipped without a presenter, so an override may rely on mPresenter being
        // set.
        if (mPresenter != null) {
            onAttachView();
        }
        initData();
        return view;
    }

    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initView(View view) {
    }

    public P initPresenter() {
        return null;
    }

    public void onAttachView() {
    }

    public abstract void initData();

    @Override
    public void onDestroyView() {
        // Requests tagged with getRequestTag, that is this fragment, are cancelled together with
        // the view.
        OkGo.getInstance().cancelTag(getRequestTag());
        dismissLoading();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    public boolean isLogin() {
        return API.isLogin();
    }

    public void toLoginActivity() {
        startActivity(new Intent(mActivity, LoginActivity.class));
    }

    @Override
    public Object getRequestTag() {
        return this;
    }

    @Override
    public void showLoading(String msg) {
        // A host that is not an AfActivity shows no loading at all.
        if (getActivity() instanceof AfActivity) {
            ((AfActivity) getActivity()).showLoading(msg);
        }
    }

    @Override
    public void dismissLoading() {
        if (getActivity() instanceof AfActivity) {
            ((AfActivity) getActivity()).dismissLoading();
        }
    }
}
