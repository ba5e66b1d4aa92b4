/*
 * Collects a buyer's name, phone, area and address for a course signup, then creates and pays the
 * order in two presenter steps. The course id and price arrive as Intent extras. The area picker
 * fills province, city and district through onCallback, and addOrder validates the form before
 * passing everything to AddCourseOrderPresenter. When the order is created, addCourseOrderSuccess
 * requests payment data for the returned orderId, and payCourseOrderSuccess hands that data to
 * BasePayActivity's getPayType. The payment hooks post CourseOrderEvent on the shared bus, set
 * RESULT_OK on success and close the screen in payFinish.
 */
package cn.melvirio.miaomall.ui.first.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.PayOrderData;
import cn.melvirio.miaomall.dialog.AreaWheelDialog;
import cn.melvirio.miaomall.event.CourseOrderEvent;
import cn.melvirio.miaomall.presenter.AddCourseOrderPresenter;
import cn.melvirio.miaomall.view.AddCourseOrderView;

import zm.bus.event.BusProvider;

public class AddCourseOrderActivity extends BasePayActivity<AddCourseOrderPresenter> implements AddCourseOrderView,
        View.OnClickListener, OnCallbackListener {

    /**
     * Course id from the launching Intent; the screen finishes when it is null or empty, and it is
     * sent with the order.
     */
    private String id;
    /**
     * Price text from the Intent, used only for the pay button label.
     */
    private String price;

    private EditText et_name;
    private EditText et_phone;
    private TextView tv_area;
    private EditText et_address;
    private RadioButton btn_pay_ali;
    private RadioButton btn_pay_wx;
    private TextView tv_buy_course;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
        price = intent.getStringExtra("price");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("报名")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_course_order);
    }

    @Override
    public void initView() {
        super.initView();
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_area = (TextView) findViewById(R.id.tv_area);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_pay_ali = (RadioButton) findViewById(R.id.btn_pay_ali);
        btn_pay_wx = (RadioButton) findViewById(R.id.btn_pay_wx);
        tv_buy_course = (TextView) findViewById(R.id.tv_buy_course);
        tv_area.setOnClickListener(this);
        tv_buy_course.setOnClickListener(this);
    }

    @Override
    public AddCourseOrderPresenter initPresenter() {
        return new AddCourseOrderPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // btn_pay_ali starts checked, so onClick sends payType 1 unless the user picks btn_pay_wx.
        btn_pay_ali.setChecked(true);
        // The label shows the Intent price passed through AtyUtils.get2Point; this amount itself
        // is never sent with the order.
        tv_buy_course.setText("立即支付（¥ " + AtyUtils.get2Point(price) + "）");
    }

    @Override
    public void onClick(View v) {
        // Clicks for which FastClickUtil.isFastClick reports true are dropped, so a double tap
        // cannot open two dialogs or submit two orders.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_area:// 选择所在城市
                // The area dialog is built once on the first tap and shown with its title; later
                // taps reuse the same instance through showDialog.
                if (dialogArea == null) {
                    dialogArea = new AreaWheelDialog(mActivity, this);
                    dialogArea.showAreaDialog("选择所在城市");
                } else {
                    dialogArea.showDialog();
                }
                break;
            case R.id.tv_buy_course:// 立即支付
                // payType is 1 when btn_pay_ali is checked and 2 otherwise, and it is carried
                // through both presenter calls into getPayType.
                int payType = btn_pay_ali.isChecked() ? 1 : 2;
                addOrder(payType);
                break;
        }
    }

    private AreaWheelDialog dialogArea;
    /**
     * Names picked in the area dialog; they stay null until onCallback receives type -1, and they
     * are sent as separate order fields.
     */
    private String province, city, district;

    @Override
    public void onCallback(int type, Object... obj) {
        // Only type -1 is handled: obj holds three ids at indexes 0 to 2 and three names at 3 to
        // 5, and only the names are kept. The label is the three names joined with no separator,
        // which is also the text addOrder checks.
        if (type == -1) {
            String provinceId = (String) obj[0];
            String cityId = (String) obj[1];
            String districtId = (String) obj[2];
            province = (String) obj[3];
            city = (String) obj[4];
            district = (String) obj[5];
            tv_area.setText(province + city + district);
        }
    }

    @Override
    protected void addOrder(int payType) {
        // Fields are checked in screen order, and the first failing one shows a toast and stops,
        // so only a fully filled form reaches the presenter. A phone that is non-empty but
        // rejected by AtyUtils.isMobile gets its own message.
        String name = AtyUtils.getText(et_name);
        if (TextUtils.isEmpty(name)) {
            AtyUtils.showShort(mActivity, "请输入姓名", false);
            return;
        }
        String phone = AtyUtils.getText(et_phone);
        if (TextUtils.isEmpty(phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号码", false);
            return;
        }
        if (!AtyUtils.isMobile(phone)) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号码", false);
            return;
        }
        String area = AtyUtils.getText(tv_area);
        if (TextUtils.isEmpty(area)) {
            AtyUtils.showShort(mActivity, "请选择所在城市", false);
            return;
        }
        String address = AtyUtils.getText(et_address);
        if (TextUtils.isEmpty(address)) {
            AtyUtils.showShort(mActivity, "请输入详细地址", false);
            return;
        }
        mPresenter.addCourseOrder(payType, id, name, phone, province, city, district, address);
    }

    @Override
    public void addCourseOrderSuccess(int payType, PayOrderData data) {
        // The event is posted as soon as the order exists, before payment; payment is requested
        // only when data is non-null.
        BusProvider.getInstance().post(new CourseOrderEvent(0));
        if (data != null) {
            mPresenter.payCourseOrder(payType, data.orderId);
        }
    }

    @Override
    public void payCourseOrderSuccess(int payType, PayOrderData data) {
        if (data != null) {
            // getPayType in BasePayActivity receives the payment data for the chosen payType.
            getPayType(payType, data);
        }
    }

    @Override
    protected void paySuccess(String order_id) {
        BusProvider.getInstance().post(new CourseOrderEvent(2, order_id));
        // Returns RESULT_OK with an empty Intent to the caller; closing the screen is left to
        // payFinish.
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    protected void payFailed() {
    }

    @Override
    protected void payFinish() {
        finish();
    }
}
