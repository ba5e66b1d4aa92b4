/*
 * Fetches one course order through CourseOrderPresenter and fills every view from the first item
 * of the answer's data array. The cancel and pay buttons act on the loaded dataBean. addOrder,
 * payOrderSuccess and the pay callbacks override BasePayActivity hooks, which chain the pay-type
 * choice to the presenter's payOrder and getPayType. Event code 1 marks a cancellation and 2 a
 * payment. After either one the screen loads the order again.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.CourseOrderDetails;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.event.CourseOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.presenter.CourseOrderPresenter;
import cn.melvirio.miaomall.view.CourseOrderView;

import java.util.List;

import zm.bus.event.BusProvider;

/**
 * Shows one course order, loaded by id. A pending order can be cancelled or paid here; each
 * success posts a CourseOrderEvent so the lists refresh, then reloads this screen.
 */
public class CourseOrderDetailsActivity extends BasePayActivity<CourseOrderPresenter> implements CourseOrderView,
        View.OnClickListener {

    /**
     * Order id from the intent; initData loads the order with it, and addOrder pays with it.
     */
    private String id;

    /**
     * Last loaded order; it stays null until the first usable answer, and onClick ignores taps
     * until then.
     */
    private CourseOrderDetails dataBean;

    private TextView tv_order_contact_name, tv_order_contact_phone, tv_order_contact_address;
    private ImageView iv_course_image;
    private TextView tv_course_name, tv_course_user, tv_course_time, tv_course_price;
    private TextView tv_order_status, tv_order_no, tv_add_time;
    private LinearLayout ll_pay_time;
    private TextView tv_pay_time;
    private LinearLayout ll_order_button;
    private TextView tv_order_cancel, tv_order_pay;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // Without an id there is no order to request, so the screen closes.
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
        setContent(R.layout.activity_course_order_details);
    }

    @Override
    public void initView() {
        super.initView();
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        iv_course_image = (ImageView) findViewById(R.id.iv_course_image);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_user = (TextView) findViewById(R.id.tv_course_user);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_order_button = (LinearLayout) findViewById(R.id.ll_order_button);
        tv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);

        // Both buttons share onClick, which dispatches by view id.
        tv_order_cancel.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
    }

    @Override
    public CourseOrderPresenter initPresenter() {
        return new CourseOrderPresenter(this);
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Called again after a cancel or a payment so status, pay time and buttons match the
        // server; only the id is sent.
        mPresenter.getData(API.courseOrderDetail, API.getParams("id", id));
    }

    @Override
    public void onSuccessResponse(String result) {
        // The loading indicator is dismissed on every answer, including one that fails filterJson.
        dismissLoading();
        // Only an answer that passes filterJson is read. An empty data array leaves the views as
        // they were.
        if (API.filterJson(result)) {
            List<CourseOrderDetails> datas = API.parseJson(result, CourseOrderDetails.class);
            if (datas != null && datas.size() > 0) {
                setCourseOrderDetails(datas.get(0));
            }
        }
    }

    @Override
    public void onFailedResponse(String error) {
        dismissLoading();
    }

    /**
     * Overwrites every shown field from data, so a reload replaces the old status, pay time and
     * button row.
     */
    private void setCourseOrderDetails(CourseOrderDetails data) {
        dataBean = data;
        tv_order_contact_name.setText(dataBean.userName);
        tv_order_contact_phone.setText(AtyUtils.formatMobile(dataBean.userTel));
        // province, city and country hold the names picked in the area dialog.
        tv_order_contact_address.setText(dataBean.province + dataBean.city + dataBean.country + dataBean.address);
        // pic is a path on the server, joined to API.IMAGE_URL.
        AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.pic, iv_course_image);
        tv_course_name.setText(dataBean.title);
        tv_course_user.setText("主讲人：" + dataBean.speaker);
        // Example: beginTime 09:00 and endTime 11:00 give 时间：09:00-11:00.
        tv_course_time.setText("时间：" + dataBean.beginTime + "-" + dataBean.endTime);
        tv_course_price.setText("¥ " + AtyUtils.get2Point(dataBean.price));
        tv_order_status.setText(dataBean.getStatusLabel());
        tv_order_no.setText(dataBean.orderNo);
        tv_add_time.setText(dataBean.createDate);
        tv_pay_time.setText(dataBean.payDate);
        // The pay time row is hidden when payDate is null or empty.
        ll_pay_time.setVisibility(TextUtils.isEmpty(dataBean.payDate) ? View.GONE : View.VISIBLE);
        // Only a pending order ("0") can be cancelled or paid.
        ll_order_button.setVisibility(TextUtils.equals(dataBean.courseOrderStatus, "0") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // FastClickUtil drops a quick second tap, so one press sends one cancel or opens one
        // dialog.
        if (dataBean != null && !FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_order_cancel:
                    mPresenter.cancelOrder(dataBean.id);
                    break;
                case R.id.tv_order_pay:
                    // Opens the pay-type choice with the amount from getPayPrice and the order id.
                    showPayTypeDialog(dataBean.getPayPrice(), dataBean.id);
                    break;
            }
        }
    }

    @Override
    public void cancelOrderSuccess(String order_id) {
        // Code 1 tells bus subscribers this order was cancelled; the reload then shows the new
        // status.
        BusProvider.getInstance().post(new CourseOrderEvent(1, order_id));
        initData();
    }

    @Override
    protected void addOrder(int payType) {
        mPresenter.payOrder(payType, id);
    }

    @Override
    public void payOrderSuccess(int payType, PayOrderData data) {
        getPayType(payType, data);
    }

    @Override
    protected void paySuccess(String order_id) {
        // Code 2 tells bus subscribers this order was paid; the reload shows the new status and
        // pay time.
        BusProvider.getInstance().post(new CourseOrderEvent(2, order_id));
        initData();
    }

    @Override
    protected void payFailed() {

    }

    @Override
    protected void payFinish() {

    }
}
