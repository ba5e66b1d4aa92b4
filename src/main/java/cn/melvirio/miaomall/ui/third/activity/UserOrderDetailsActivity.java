/*
 * Shows one order, fetched by the id in the intent, and lets the user act on it according to its
 * status. initData asks UserOrderPresenter for the details, and onSuccessResponse passes the first
 * parsed record to setUserOrderDetails. That method fills the address, goods list, totals,
 * timeline rows and action buttons. Button clicks go back through the presenter; each success
 * callback posts a UserOrderEvent on the bus and reloads the page, except deletion, which closes
 * it. Paying first stores the other-channel amount, the wallet amount and the password in fields,
 * because the later addOrder callback reads them from there.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.melvirio.miaomall.adapter.UserOrderGoodsAdapter;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.bean.UserOrderDetails;
import cn.melvirio.miaomall.bean.UserOrderGoods;
import cn.melvirio.miaomall.dialog.InputPayPwdDialog;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.UserOrderPresenter;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.miaomall.view.UserOrderView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class UserOrderDetailsActivity extends BasePayActivity<UserOrderPresenter> implements UserOrderView,
        View.OnClickListener {

    private String id;

    /**
     * Last loaded order; null until the first successful load, and onClick ignores every button
     * while it is null.
     */
    private UserOrderDetails dataBean;

    private TextView tv_add_address;
    private ImageView iv_right;

    private LinearLayout ll_order_contact;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;

    private RecyclerView rv_goods;
    private TextView tv_pay_balance, tv_order_price;

    private TextView tv_order_status, tv_order_no, tv_add_time;
    private LinearLayout ll_pay_time;
    private TextView tv_pay_time;
    private LinearLayout ll_send_time;
    private TextView tv_send_time;
    private LinearLayout ll_confirm_time;
    private TextView tv_confirm_time;
    private LinearLayout ll_finish_time;
    private TextView tv_finish_time;

    private LinearLayout ll_order_button;
    private TextView tv_order_delete, tv_order_courier, tv_order_confirm, tv_order_cancel, tv_order_pay;

    /**
     * Amount left for a non-wallet channel, set by startPayOrder; zero means the wallet share
     * alone settles the order.
     */
    private double payMoney;

    /**
     * Wallet share of the payment, kept so addOrder can send it after the pay-type choice.
     */
    private double payBalance;

    /**
     * Pay password typed in the dialog, or empty when no wallet share is due.
     */
    private String payPwd;

    @Override
    public void initIntent(Intent intent) {
        // Without an id there is nothing to load, so the screen is closed.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("订单详情").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_order_details);
    }

    @Override
    public void initView() {
        super.initView();
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        // The shared address layout is used read-only here: the add-address hint and the arrow are
        // hidden and the contact block is shown.
        tv_add_address.setVisibility(View.INVISIBLE);

        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        ll_order_contact.setVisibility(View.VISIBLE);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);

        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));

        tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);

        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        ll_confirm_time = (LinearLayout) findViewById(R.id.ll_confirm_time);
        tv_confirm_time = (TextView) findViewById(R.id.tv_confirm_time);
        ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);

        ll_order_button = (LinearLayout) findViewById(R.id.ll_order_button);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_delete = (TextView) findViewById(R.id.tv_order_delete);
        tv_order_courier = (TextView) findViewById(R.id.tv_order_courier);
        tv_order_confirm = (TextView) findViewById(R.id.tv_order_confirm);
        tv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);

        // All five action buttons share onClick, which branches on the view id.
        tv_order_delete.setOnClickListener(this);
        tv_order_courier.setOnClickListener(this);
        tv_order_confirm.setOnClickListener(this);
        tv_order_cancel.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
    }

    @Override
    public UserOrderPresenter initPresenter() {
        return new UserOrderPresenter(this);
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // initData runs again after cancel, pay and confirm succeed, so the page is refetched with
        // the same id each time.
        String url = API.goodsOrderDetail;
        Map<String, String> params = API.getParams("id", id);
        // The presenter answers through onSuccessResponse or onFailedResponse, and both hide the
        // loading indicator.
        mPresenter.getData(url, params);
    }

    @Override
    public void onSuccessResponse(String result) {
        dismissLoading();
        // A result rejected by filterJson, or an empty parsed list, leaves the screen as it was.
        if (API.filterJson(result)) {
            List<UserOrderDetails> datas = API.parseJson(result, UserOrderDetails.class);
            if (datas != null && datas.size() > 0) {
                setUserOrderDetails(datas.get(0));
            }
        }
    }

    @Override
    public void onFailedResponse(String error) {
        // A failed request keeps whatever content was shown before.
        dismissLoading();
    }

    private void setUserOrderDetails(final UserOrderDetails data) {
        dataBean = data;
        if (dataBean != null) {
            tv_order_contact_name.setText(dataBean.shren);
            tv_order_contact_phone.setText(AtyUtils.formatMobile(dataBean.shdh));
            tv_order_contact_address.setText(dataBean.shdz);

            // The adapter is rebuilt on every load, and its click handler reads the item from
            // dataBean, so after a reload it follows the new goods list.
            UserOrderGoodsAdapter mAdapter = new UserOrderGoodsAdapter(0, dataBean.orderItems);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view,
                                        int position) {
                    // A tap that FastClickUtil reports as too quick is ignored.
                    if (!FastClickUtil.isFastClick()) {
                        UserOrderGoods item = dataBean.orderItems.get(position);
                        // Opens the goods page for the tapped item, keyed by its goodsId.
                        startActivity(new Intent(mActivity, GoodsDetailsActivity.class)
                                .putExtra("id", item.goodsId));
                    }
                }
            });
            rv_goods.setAdapter(mAdapter);
            tv_pay_balance.setText("¥ " + AtyUtils.get2Point(dataBean.walletPrice));
            // The total line joins the item count and the sum, with the label in a light grey and
            // the amount in the theme colour.
            tv_order_price.setText(SpannableStringUtils.getBuilder("共" + dataBean.getGoodsCount() + "件商品，")
                    .append("合计：").setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                    .append("¥ " + AtyUtils.get2Point(dataBean.getGoodsPrice())).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTheme))
                    .create());

            tv_order_status.setText(dataBean.getStatusLabel());
            tv_order_no.setText(dataBean.orderNo);
            tv_add_time.setText(dataBean.createDate);

            // Status "4" is matched as text before any parsing and hides every timeline row. For
            // other values the rows build up: status 1 shows the pay row, 2 adds the send row, and
            // 3 or more also shows the confirm and finish rows.
            if (TextUtils.equals(dataBean.orderStatus, "4")) {
                ll_pay_time.setVisibility(View.GONE);
                ll_send_time.setVisibility(View.GONE);
                ll_confirm_time.setVisibility(View.GONE);
                ll_finish_time.setVisibility(View.GONE);
            } else {
                int status = Integer.parseInt(dataBean.orderStatus);
                ll_pay_time.setVisibility(status > 0 ? View.VISIBLE : View.GONE);
                ll_send_time.setVisibility(status > 1 ? View.VISIBLE : View.GONE);
                ll_confirm_time.setVisibility(status > 2 ? View.VISIBLE : View.GONE);
                ll_finish_time.setVisibility(status > 2 ? View.VISIBLE : View.GONE);
            }

            tv_pay_time.setText(dataBean.payDate);
            tv_send_time.setText(dataBean.deliverDate);
            tv_confirm_time.setText(dataBean.receiveDate);
            tv_finish_time.setText(dataBean.receiveDate);

            // Buttons follow exact status values: 0 shows cancel and pay, 2 shows courier and
            // confirm, and 3 or 4 shows delete. Status 1 shows no button, leaving only the status
            // label.
            int status = Integer.parseInt(dataBean.orderStatus);
            setGone(tv_order_delete, status == 3 || status == 4);
            setGone(tv_order_courier, status == 2);
            setGone(tv_order_confirm, status == 2);
            setGone(tv_order_cancel, status == 0);
            setGone(tv_order_pay, status == 0);
        }
    }

    /**
     * True makes the view visible and false removes it from the layout; a null view is skipped.
     */
    private void setGone(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before an order has loaded, or inside the fast-click window, do nothing.
        if (dataBean != null && !FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_order_cancel:
                    mPresenter.cancelOrder(dataBean.id);
                    break;
                case R.id.tv_order_confirm:
                    mPresenter.confirmOrder(dataBean.id);
                    break;
                case R.id.tv_order_courier:
                    // The tracking request gets the full image URL built with API.IMAGE_URL, the
                    // item count as a string and the order's logistics fields.
                    mPresenter.seeOrderCourier(
                            API.IMAGE_URL + dataBean.getGoodsImage(),
                            dataBean.getGoodsCount() + "",
                            dataBean.logisticsName,
                            dataBean.logisticsCode,
                            dataBean.logisticsNo,
                            dataBean.logisticsPhone);
                    break;
                case R.id.tv_order_delete:
                    mPresenter.deleteOrder(dataBean.id);
                    break;
                case R.id.tv_order_pay:
                    // A wallet share above zero needs the pay password. If none is stored under
                    // user_pay_pwd, the user is offered the setup screen and payment stops there;
                    // otherwise the dialog callback's first value is passed on as the password.
                    if (dataBean.getPayWalletPrice() > 0) {
                        String paypwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
                        if (TextUtils.isEmpty(paypwd)) {
                            new DefaultHintDialog(mActivity).showHintDialog2("还没有设置支付密码，立即设置？",
                                    new ConfirmHintDialogListener() {
                                        @Override
                                        public void clickConfirmButton() {
                                            startActivity(new Intent(mActivity, UpdatePayPwdActivity1.class));
                                        }
                                    });
                        } else {
                            new InputPayPwdDialog(mActivity, new OnCallbackListener() {

                                @Override
                                public void onCallback(int type, Object... values) {
                                    startPayOrder(dataBean.id,
                                            dataBean.getPayOtherPrice(),
                                            dataBean.getPayWalletPrice(),
                                            (String) values[0]);
                                }
                            }).showInputPayPwdDialog();
                        }
                    } else {
                        // With no wallet share, no password is asked for and an empty one is sent.
                        startPayOrder(dataBean.id,
                                dataBean.getPayOtherPrice(),
                                dataBean.getPayWalletPrice(),
                                "");
                    }
                    break;
            }
        }
    }

    /**
     * Stores the split so addOrder can reuse it. When nothing remains for another channel, for
     * example other 0.0 and wallet 25.0, it pays at once with pay type 0; otherwise it opens the
     * pay-type chooser for the remaining amount.
     */
    private void startPayOrder(String id, double paymoney, double paybalance, String paypwd) {
        this.payMoney = paymoney;
        this.payBalance = paybalance;
        this.payPwd = paypwd;
        if (payMoney == 0) {
            mPresenter.payOrder(0, id, payBalance, payPwd);
        } else {
            showPayTypeDialog(payMoney, id);
        }
    }

    @Override
    public void cancelOrderSuccess(String order_id) {
        // The event codes posted in this class are 1 for cancel, 2 for pay, 3 for confirm and 4
        // for delete, each carrying the order id so bus listeners learn which order changed.
        BusProvider.getInstance().post(new UserOrderEvent(1, order_id));
        initData();
    }

    @Override
    protected void addOrder(int paytype) {
        // Sends the intent id with the wallet amount and password stored by startPayOrder, so
        // startPayOrder must have run first.
        mPresenter.payOrder(paytype, id, payBalance, payPwd);
    }

    @Override
    public void payOrderSuccess(int paytype, PayOrderData data) {
        // Pay type 0 is treated as complete once this call succeeds, so the event is posted and
        // the page reloaded; other types go to getPayType in the base class to continue with that
        // channel.
        if (paytype == 0) {
            BusProvider.getInstance().post(new UserOrderEvent(2, data.orderId));
            initData();
        } else {
            getPayType(paytype, data);
        }
    }

    @Override
    protected void paySuccess(String order_id) {
        // A payment finished through another channel ends the same way as pay type 0.
        BusProvider.getInstance().post(new UserOrderEvent(2, order_id));
        initData();
    }

    /**
     * Failed or finished payments leave this screen unchanged.
     */
    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }

    @Override
    public void confirmOrderSuccess(String order_id) {
        BusProvider.getInstance().post(new UserOrderEvent(3, order_id));
        initData();
    }

    @Override
    public void deleteOrderSuccess(String order_id) {
        BusProvider.getInstance().post(new UserOrderEvent(4, order_id));
        // The order no longer exists, so the screen closes instead of reloading.
        finish();
    }
}
