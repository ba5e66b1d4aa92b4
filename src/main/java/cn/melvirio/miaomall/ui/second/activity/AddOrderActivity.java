/*
 * Order confirmation screen. It parses the goods JSON from the intent into a list, then works out
 * the total price, the total item count and a JSON list of id/count pairs for submission. The
 * presenter fetches the default address, and the user may change it or add one. Part of the total
 * can be paid from balance through a dialog. Submitting needs an address, and a pay password when
 * balance is used. It then either places a balance-only order or asks for a payment type for the
 * remainder. Once the order exists, the cart is told to refresh and the order is paid; after
 * payment an order event is posted and the screen closes.
 */
package cn.melvirio.miaomall.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.AddOrderData;
import cn.melvirio.miaomall.bean.JsonAddOrder;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.bean.ShoppingCartGoods;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.dialog.InputPayPwdDialog;
import cn.melvirio.miaomall.dialog.PayBalanceDialog;
import cn.melvirio.miaomall.event.ShoppingCartEvent;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.AddOrderPresenter;
import cn.melvirio.miaomall.ui.third.activity.AddUserAddressActivity;
import cn.melvirio.miaomall.ui.third.activity.UpdatePayPwdActivity1;
import cn.melvirio.miaomall.ui.third.activity.UserAddressListActivity;
import cn.melvirio.miaomall.view.AddOrderView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class AddOrderActivity extends BasePayActivity<AddOrderPresenter> implements AddOrderView, View.OnClickListener {

    /**
     * Taken from the intent; it is echoed back in the ShoppingCartEvent posted once the order is
     * created.
     */
    private int type;

    /**
     * Sum of every goods count; for example, quantities 3 and 1 give 4.
     */
    private int goodsCount;
    private String goodsInfo;
    private List<ShoppingCartGoods> goodsList;
    /**
     * Empty means no address is chosen, and submission is refused until setDefaultAddress fills
     * it.
     */
    private String address_id = "";
    /**
     * money is the order total rounded to two decimals. payBalance is the part covered by balance;
     * it stays 0 until the balance dialog sets it.
     */
    private double money, payBalance;
    private String payPwd;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        // finish() only schedules closing, so the rest of this method still runs and goodsList is
        // still assigned.
        if (type == 0) {
            finish();
        }
        String goods = intent.getStringExtra("goods");
        // A missing or empty extra gives an empty list, so the adapter shows nothing and the total
        // is never computed.
        if (TextUtils.isEmpty(goods)) {
            goodsList = new ArrayList<>();
        } else {
            goodsList = JSON.parseArray(goods, ShoppingCartGoods.class);
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("确认订单")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order);
    }

    private TextView tv_add_address;
    private LinearLayout ll_order_contact;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;
    private NestedScrollView mScrollView;
    private RecyclerView rv_goods;
    private TextView tv_pay_balance;
    private TextView tv_order_price;
    private TextView tv_add_order;
    private ImageView iv_right;

    @Override
    public void initView() {
        super.initView();
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_add_address.setVisibility(View.VISIBLE);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        ll_order_contact.setVisibility(View.INVISIBLE);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_add_address.setOnClickListener(this);
        ll_order_contact.setOnClickListener(this);
        tv_pay_balance.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);
        // The adapter is bound to goodsList itself. Each row shows the image from IMAGE_URL plus
        // goodsImg, the name, the formatted price and "x" plus the count.
        rv_goods.setAdapter(new BaseQuickAdapter<ShoppingCartGoods, BaseViewHolder>(R.layout.item_user_order_goods, goodsList) {
            @Override
            protected void convert(BaseViewHolder helper, ShoppingCartGoods item) {
                AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
                helper.setText(R.id.tv_goods_name, item.goodsName);
                helper.setText(R.id.tv_goods_price, API.setGoodsPrice(item.price));
                helper.setText(R.id.tv_goods_count, "x" + item.goodsCount);
            }
        });
        // Example: 3 × 29.9 and 1 × 10 give money 99.70 and goodsCount 4, and goodsInfo becomes a
        // JSON array with two id/count entries.
        if (goodsList != null && goodsList.size() > 0) {
            money = 0;
            List<JsonAddOrder> list = new ArrayList<>();
            for (int i = 0; i < goodsList.size(); i++) {
                ShoppingCartGoods goods = goodsList.get(i);
                money += goods.getGoodsCount() * goods.getGoodsPrice();
                goodsCount += goods.getGoodsCount();
                list.add(new JsonAddOrder(goods.goodsId, goods.goodsCount));
            }
            goodsInfo = JSON.toJSONString(list);
            // In cents, as the balance is: 3 × 29.9 would be 89.69999…, not the 89.70 paid
            money = Double.parseDouble(AtyUtils.get2Point(money));

            tv_order_price.setText(SpannableStringUtils.getBuilder("合计：")
                    .append("¥ " + AtyUtils.get2Point(money))
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .create());
        }

        // After 300 ms the scroll view is moved back to the top, once the goods list has been laid
        // out.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 300);
    }

    @Override
    public AddOrderPresenter initPresenter() {
        return new AddOrderPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Clearing first shows the add-address state until the presenter's answer reaches
        // setDefaultAddress. Request code 1 in onActivityResult calls this again.
        setDefaultAddress(null);
        mPresenter.getDefaultAddress();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_add_address:
                // Request code 1 reloads the default address after one is added. Request code 2
                // opens the list in return mode, and the picked address comes back as the
                // "address" extra.
                startActivityForResult(new Intent(mActivity, AddUserAddressActivity.class), 1);
                break;
            case R.id.ll_order_contact:
                startActivityForResult(new Intent(mActivity, UserAddressListActivity.class).putExtra("isReturn", true), 2);
                break;
            case R.id.tv_pay_balance:
                // The dialog gets the available balance and the order total. Its callback keeps
                // the chosen amount and the password entered there, and shows the amount.
                new PayBalanceDialog(mActivity).setOnGetPayBalanceListener(new PayBalanceDialog.OnGetPayBalanceListener() {
                    @Override
                    public void getPayBalance(double price, double inputMoney, String paypwd) {
                        payPwd = paypwd;
                        payBalance = inputMoney;
                        tv_pay_balance.setText("¥ " + AtyUtils.get2Point(payBalance));
                    }
                }).showPayBalanceDialog(balance, money);
                break;
            case R.id.tv_add_order:
                if (TextUtils.isEmpty(address_id)) {
                    AtyUtils.showShort(mActivity, "请添加收货地址", false);
                    return;
                }
                // When balance is used, a stored "user_pay_pwd" flag must exist. Without it the
                // user is offered the screen to set a password and no order is sent. With it, the
                // password typed in the dialog replaces payPwd and submission follows.
                if (payBalance > 0) {
                    String paypwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
                    if (TextUtils.isEmpty(paypwd)) {
                        new DefaultHintDialog(mActivity).showHintDialog2("还没有设置支付密码，立即设置？", new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                startActivity(new Intent(mActivity, UpdatePayPwdActivity1.class));
                            }
                        });
                    } else {
                        new InputPayPwdDialog(mActivity, new OnCallbackListener() {

                            @Override
                            public void onCallback(int type, Object... objs) {
                                payPwd = (String) objs[0];
                                startAddOrder();
                            }
                        }).showInputPayPwdDialog();
                    }
                } else {
                    payPwd = "";
                    startAddOrder();
                }
                break;
        }
    }

    private void startAddOrder() {
        // A balance that covers the whole total places the order with pay type 0. Otherwise the
        // remainder goes to the payment-type dialog; for example, a total of 99.70 with 20 from
        // balance gives 79.70.
        if (payBalance == money) {
            mPresenter.addOrder(0, payBalance, payPwd, address_id, goodsCount, goodsInfo);
        } else {
            double payMoney = money - payBalance;
            showPayTypeDialog(payMoney, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    initData();
                    break;
                case 2:
                    setDefaultAddress((UserAddressList) data.getSerializableExtra("address"));
                    break;
            }
        }
    }

    @Override
    public void setDefaultAddress(UserAddressList address) {
        // Null returns the screen to the add-address state and empties address_id, which blocks
        // submission.
        if (address == null) {
            address_id = "";
            tv_add_address.setVisibility(View.VISIBLE);
            ll_order_contact.setVisibility(View.GONE);
            tv_order_contact_name.setText("收货人：");
            tv_order_contact_phone.setText(null);
            tv_order_contact_address.setText("收货地址：");
        } else {
            address_id = address.id;
            tv_add_address.setVisibility(View.GONE);
            ll_order_contact.setVisibility(View.VISIBLE);
            tv_order_contact_name.setText(address.shren);
            tv_order_contact_phone.setText(AtyUtils.formatMobile(address.shdh));
            // Province, city, district and street are joined with no separator.
            tv_order_contact_address.setText(address.provinceName + address.cityName + address.countryName + address.shdz);
        }
    }

    @Subscribe
    public void updateDefaultAddress(UserAddressList address) {
        if (address != null && !TextUtils.isEmpty(address_id)) {
            if (TextUtils.equals("" + address.id, address_id)) {
                switch (address.edit_type) {
                    case 1:
                        initData();
                        break;
                    case 2:
                        setDefaultAddress(address);
                        break;
                }
            }
        }
    }

    /**
     * Base-activity hook that places the order with the given pay type, using the same balance,
     * password, address and goods data as the balance-only path.
     */
    @Override
    protected void addOrder(int payType) {
        mPresenter.addOrder(payType, payBalance, payPwd, address_id, goodsCount, goodsInfo);
    }

    @Override
    public void addOrderSuccess(int type, String payPwd, AddOrderData data) {
        // this.type is the screen's entry type, not the pay-type parameter, so the cart refreshes.
        // A null result skips payment.
        BusProvider.getInstance().post(new ShoppingCartEvent(this.type));
        if (data != null) {
            mPresenter.payOrder(data.id, type, payPwd);
        }
    }

    @Override
    public void payOrderSuccess(int type, PayOrderData data) {
        // Pay type 0 means the balance already covered everything: the order event with status 2
        // is posted and the screen closes. Other types hand the data to getPayType.
        if (type == 0) {
            BusProvider.getInstance().post(new UserOrderEvent(2, data.orderId));
            payFinish();
        } else {
            getPayType(type, data);
        }
    }

    @Override
    protected void paySuccess(String order_id) {
        // Posts the same order event that the balance-only path posts.
        BusProvider.getInstance().post(new UserOrderEvent(2, order_id));
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {
        finish();
    }
}
