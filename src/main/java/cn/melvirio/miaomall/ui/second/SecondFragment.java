/*
 * Shopping-cart tab built on ShoppingCartFragment1. It loads the cart for the current user and
 * turns pull-to-refresh off. Confirmed goods are passed on to the order screen. It reloads
 * whenever an Otto login or cart event arrives, and shows or hides the edit button and bottom bar
 * according to login state.
 */
package cn.melvirio.miaomall.ui.second;

import android.content.Intent;
import android.view.View;

import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.event.ShoppingCartEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.second.activity.AddOrderActivity;
import cn.melvirio.miaomall.ui.second.fragment.ShoppingCartFragment1;

import com.squareup.otto.Subscribe;

import java.util.Map;

public class SecondFragment extends ShoppingCartFragment1 {

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public String setUrl() {
        return API.goodsCartList;
    }

    @Override
    public Map<String, String> setParams() {
        return API.getParams("userId", API.getUserId());
    }

    /**
     * The goods string goes to AddOrderActivity unchanged. Type 1 keeps the order screen open,
     * since type 0 closes it, and is sent back in the ShoppingCartEvent posted after an order is
     * placed.
     */
    @Override
    protected void confirmCart(String goods) {
        startActivity(new Intent(mActivity, AddOrderActivity.class)
                .putExtra("type", 1)
                .putExtra("goods", goods));
    }

    /**
     * The views may still be null when an event arrives, so each one is checked before its
     * visibility follows API.isLogin().
     */
    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        refresh();
        if (tv_cart_edit != null) {
            tv_cart_edit.setVisibility(API.isLogin() ? View.VISIBLE : View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(API.isLogin() ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void updateShoppingCartEvent(ShoppingCartEvent event) {
        refresh();
    }
}
