/*
 * Shows a product page and lets a logged-in user favourite it, add it to the cart, buy it at once,
 * open the cart or share it. initData loads details through GoodsDetailsPresenter, and
 * setGoodsDetails keeps them in dataBean and fills the banner, prices, counts and HTML
 * description. Favourite changes go out as CollectEvent and come back through updateCollectEvent,
 * so this screen and any other subscriber adjust in the same way. The spec dialog reports the
 * chosen quantity to onCallback, which either calls the presenter or opens AddOrderActivity. The
 * cart badge is refreshed in onResume, after cart events and from the presenter's setCartCount
 * result.
 */
package cn.melvirio.miaomall.ui.first.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.bean.BannerList;
import cn.melvirio.miaomall.bean.GoodsDetails;
import cn.melvirio.miaomall.bean.ShoppingCartGoods;
import cn.melvirio.miaomall.dialog.GoodsSpecDialog;
import cn.melvirio.miaomall.dialog.ShareDialog;
import cn.melvirio.miaomall.event.CollectEvent;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.event.ShoppingCartEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.GoodsDetailsPresenter;
import cn.melvirio.miaomall.ui.second.SecondFragment;
import cn.melvirio.miaomall.ui.second.activity.AddOrderActivity;
import cn.melvirio.miaomall.utils.BannerImageLoader;
import cn.melvirio.miaomall.view.GoodsDetailsView;
import cn.melvirio.miaomall.widget.MyBanner;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class GoodsDetailsActivity extends BaseActivity<GoodsDetailsPresenter> implements GoodsDetailsView,
        View.OnClickListener, OnCallbackListener {

    /**
     * Product id from the Intent; the screen finishes when it is null or empty, and it is also the
     * id sent when adding to the cart.
     */
    private String id;
    /**
     * Null until setGoodsDetails gets data; clicks and sharing do nothing while it is null, and
     * updateCollectEvent edits it in place.
     */
    private GoodsDetails dataBean;
    /**
     * One spec dialog per screen, created on the first cart or buy tap.
     */
    private GoodsSpecDialog dialogSpec;

    private MyBanner mBanner;
    private TextView tv_goods_price;
    private TextView tv_goods_old_price;
    private TextView tv_goods_sales;
    private TextView tv_goods_stock;
    private TextView tv_goods_collect;
    private TextView tv_goods_name;
    private WebView mWebView;

    private RelativeLayout rl_goods_cart;
    private View line;
    private TextView tv_cart_count;
    private TextView tv_add_cart, tv_add_order;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("商品详情")
                .setBackImage(R.drawable.back_black).setMenuImage(R.drawable.goods_share).setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        shareGoods();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_goods_details);
    }

    @Override
    public void initView() {
        super.initView();
        mBanner = (MyBanner) findViewById(R.id.mBanner);
        mBanner.setBannerStyle(2);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_goods_old_price = (TextView) findViewById(R.id.tv_goods_old_price);
        // Draws the original price struck through; it is set once here, so every later setText
        // keeps the style.
        tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_goods_sales = (TextView) findViewById(R.id.tv_goods_sales);
        tv_goods_stock = (TextView) findViewById(R.id.tv_goods_stock);
        tv_goods_collect = (TextView) findViewById(R.id.tv_goods_collect);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        mWebView = (WebView) findViewById(R.id.mWebView);
        AtyUtils.cancelLongClick(mWebView);

        rl_goods_cart = (RelativeLayout) findViewById(R.id.rl_goods_cart);
        line = findViewById(R.id.line);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_goods_collect.setOnClickListener(this);
        rl_goods_cart.setOnClickListener(this);
        tv_add_cart.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);
    }

    @Override
    public GoodsDetailsPresenter initPresenter() {
        return new GoodsDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getGoodsDetails(id);
    }

    @Override
    public void setGoodsDetails(GoodsDetails data) {
        dataBean = data;
        if (dataBean != null) {
            // API.getBannerList turns the goodsImgs value into banner entries, and the same list
            // goes to the click listener so taps map to the images shown.
            List<BannerList> datas = API.getBannerList(dataBean.goodsImgs);
            mBanner.setImages(datas).setImageLoader(new BannerImageLoader()).setOnBannerListener(new BannerImageLoader.OnBannerClickListener(mActivity, datas)).start();
            tv_goods_price.setText(API.setGoodsPrice(dataBean.getGoodsPrice()));
            tv_goods_old_price.setText("¥ " + AtyUtils.get2Point(dataBean.originalPrice));
            tv_goods_sales.setText("已售" + dataBean.saleNo + "件");
            tv_goods_stock.setText("库存" + dataBean.stockNo + "件");
            tv_goods_collect.setText(dataBean.collectNo + "");
            // An isCollect equal to "1" picks the selected icon; any other value, including null,
            // shows the normal one.
            tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0, TextUtils.equals(dataBean.isCollect, "1") ? R.drawable.goods_collect_selected : R.drawable.goods_collect_normal, 0, 0);
            tv_goods_name.setText(dataBean.goodsName);
            // Same image width cap as a style block, with API.IMAGE_URL as the base for relative
            // links in goodsInfo.
            mWebView.loadDataWithBaseURL(API.IMAGE_URL, "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.goodsInfo, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Taps before details load are dropped, and a logged-out user is sent to login instead of
        // getting any action.
        if (dataBean == null) {
            return;
        }
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_goods_collect:
                // Requests the opposite of the current state; the local count and icon change only
                // when the CollectEvent comes back, not here.
                mPresenter.addCollect(dataBean.id, !TextUtils.equals(dataBean.isCollect, "1"));
                break;
            case R.id.rl_goods_cart:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBack", true);
                // Opens SecondFragment inside BaseContainerActivity with isBack set to true in its
                // arguments.
                BaseContainerActivity.startContainerActivity(this, SecondFragment.class.getCanonicalName(), "", bundle);
                break;
            case R.id.tv_add_cart:
                // Type 1 and type 2 are passed to the dialog and come back as the type argument of
                // onCallback, choosing cart or direct purchase.
                showGoodsSpecDialog(1);
                break;
            case R.id.tv_add_order:
                showGoodsSpecDialog(2);
                break;
        }
    }

    @Override
    public void addCollectSuccess(String id, boolean isCollect) {
        // Type 1 means collected and 2 means removed, matching the check in updateCollectEvent.
        BusProvider.getInstance().post(new CollectEvent(isCollect ? 1 : 2, id));
    }

    @Subscribe
    public void updateCollectEvent(CollectEvent event) {
        // Only events for the product on screen are applied. For example, with collectNo 5 and not
        // collected, a tap sends addCollect(id, true), the event arrives with type 1, and the page
        // shows 6 with the selected icon. The count moves by one per event received, so each
        // delivery of the same change shifts it again.
        if (dataBean != null && TextUtils.equals(dataBean.id, event.data_id)) {
            boolean isCollect = event.type == 1;
            if (isCollect) {
                dataBean.isCollect = "1";
                dataBean.collectNo++;
            } else {
                dataBean.isCollect = "0";
                dataBean.collectNo--;
            }
            if (tv_goods_collect != null) {
                tv_goods_collect.setText(dataBean.collectNo + "");
                tv_goods_collect.setCompoundDrawablesWithIntrinsicBounds(0, TextUtils.equals(dataBean.isCollect, "1") ? R.drawable.goods_collect_selected : R.drawable.goods_collect_normal, 0, 0);
            }
        }
    }

    private void showGoodsSpecDialog(int type) {
        if (dialogSpec == null) {
            dialogSpec = new GoodsSpecDialog(mActivity, this);
        }
        dialogSpec.showGoodsSpecDialog(type, dataBean);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        // obj[0] must be a boxed Integer holding the quantity; the cast unboxes it.
        int num = (int) obj[0];// 数量
        if (type == 1) {// 添加到购物车
            // The cart request uses the Intent id and the quantity; no spec id is passed.
            mPresenter.addShoppingCart(this.id, num);
        } else if (type == 2) {// 立即购买
            // Direct purchase builds a one-item list shaped like a cart row, with empty spec
            // fields, the product id in both id and goodsId, and isSelected true. It passes the
            // list as JSON with type 2 to AddOrderActivity.
            List<ShoppingCartGoods> datas = new ArrayList<>();
            ShoppingCartGoods goods = new ShoppingCartGoods();
            goods.id = dataBean.id;
            goods.goodsId = dataBean.id;
            goods.goodsImg = dataBean.goodsImg;
            goods.goodsName = dataBean.goodsName;
            goods.goodsSpecId = "";
            goods.goodsSpecName = "";
            goods.price = dataBean.getGoodsPrice();
            goods.goodsCount = "" + num;
            goods.isSelected = true;
            datas.add(goods);
            startActivity(new Intent(mActivity, AddOrderActivity.class)
                    .putExtra("type", 2)
                    .putExtra("goods", JSON.toJSONString(datas)));
        }
    }

    @Override
    public void addShoppingCartSuccess() {
        // Posts a ShoppingCartEvent so cart subscribers refresh; updateShoppingCartEvent is this
        // class's handler for it.
        BusProvider.getInstance().post(new ShoppingCartEvent(0));
    }

    private void shareGoods() {
        // Unlike onClick, login is checked before the data, so a logged-out tap goes to login even
        // before details load; a new ShareDialog is made on each tap.
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        if (dataBean == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(mActivity);
        dialog.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the badge current after returning from any other
        // screen.
        getCartCount();
    }

    private void getCartCount() {
        // Logged-out users get a hidden badge without a server call.
        if (isLogin()) {
            mPresenter.getCartCount();
        } else {
            setCartCount(0);
        }
    }

    @Override
    public void setCartCount(int num) {
        // Text, background and visibility are reset first, so a smaller count does not keep the
        // wider background. For example, 0 stays hidden, 7 shows "7" on dot1, 42 shows "42" on
        // dot2 and 150 shows "99+" on dot2.
        tv_cart_count.setText(null);
        tv_cart_count.setBackgroundResource(R.drawable.ease_unread_dot1);
        tv_cart_count.setVisibility(View.INVISIBLE);
        if (num > 0) {
            String unreadMsg = String.valueOf(num);
            if (num > 9) {
                tv_cart_count.setBackgroundResource(R.drawable.ease_unread_dot2);
            }
            if (num > 99) {
                unreadMsg = "99+";
            }
            tv_cart_count.setText(unreadMsg);
            tv_cart_count.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // Reloads details after a login change, so fields such as isCollect are fetched again.
        initData();
    }

    @Subscribe
    public void updateShoppingCartEvent(ShoppingCartEvent event) {
        // Both the badge and the product details are fetched again.
        getCartCount();
        initData();
    }
}
