/*
 * Registers every activity on the event bus for its lifetime and gives it login helpers backed by
 * API.
 */
package cn.melvirio.miaomall.base;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.LoginActivity;

import zm.bus.event.BusProvider;

/**
 * Activity基类
 */
public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs the init hooks, since they may post events.
        BusProvider.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the register in onCreate, so no event
        // reaches a destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public boolean isLogin() {
        return API.isLogin();
    }

    public void toLoginActivity() {
        // Opens the login screen on top; this activity stays in the back stack.
        startActivity(new Intent(mActivity, LoginActivity.class));
    }
}
