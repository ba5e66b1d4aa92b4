/*
 * Shows one course's details, fetched by the id from the launching Intent, and offers contact, map
 * navigation and signup actions. initData asks CourseDetailsPresenter for the course, and
 * setCourseDetails stores the result in dataBean and fills the views. Every click action depends
 * on dataBean being set and on the user being logged in. The signup action opens
 * AddCourseOrderActivity with the course id and the formatted price.
 */
package cn.melvirio.miaomall.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.dialog.MapNavigationDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.app.MyApplication;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.CourseDetails;
import cn.melvirio.miaomall.presenter.CourseDetailsPresenter;
import cn.melvirio.miaomall.view.CourseDetailsView;
import cn.melvirio.miaomall.net.API;

public class CourseDetailsActivity extends BaseActivity<CourseDetailsPresenter> implements CourseDetailsView,
        View.OnClickListener {

    /**
     * Course id from the Intent; the screen finishes when it is null or empty.
     */
    private String id;
    /**
     * Last loaded course, null until setCourseDetails receives data; clicks are ignored while it
     * is null.
     */
    private CourseDetails dataBean;
    /**
     * Built lazily on the first address tap and reused afterwards.
     */
    private MapNavigationDialog dialogMap;

    private ImageView iv_course_image;
    private TextView tv_course_name;
    private TextView tv_course_price;
    private TextView tv_course_user;// 主讲人
    private TextView tv_course_contact;// 联系人
    private TextView tv_course_address;
    private TextView tv_course_time;
    private TextView tv_course_time2;

    private WebView mWebView;
    private TextView tv_buy_course;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("课程详情")
                .setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_course_details);
    }

    @Override
    public void initView() {
        super.initView();
        iv_course_image = (ImageView) findViewById(R.id.iv_course_image);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);

        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        tv_course_user = (TextView) findViewById(R.id.tv_course_user);
        tv_course_contact = (TextView) findViewById(R.id.tv_course_contact);
        tv_course_address = (TextView) findViewById(R.id.tv_course_address);
        tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        tv_course_time2 = (TextView) findViewById(R.id.tv_course_time2);

        mWebView = (WebView) findViewById(R.id.mWebView);
        tv_buy_course = (TextView) findViewById(R.id.tv_buy_course);
        tv_course_contact.setOnClickListener(this);
        tv_course_address.setOnClickListener(this);
        tv_buy_course.setOnClickListener(this);
    }

    @Override
    public CourseDetailsPresenter initPresenter() {
        return new CourseDetailsPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        mPresenter.getCourseDetails(id);
    }

    @Override
    public void setCourseDetails(CourseDetails data) {
        dataBean = data;
        if (dataBean != null) {
            // The image path from the server is appended to API.IMAGE_URL to form the full
            // address.
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.pic, iv_course_image);
            tv_course_name.setText(dataBean.title);
            tv_course_price.setText("¥ " + AtyUtils.get2Point(dataBean.money));
            tv_course_user.setText("主讲人：" + dataBean.speaker);
            tv_course_contact.setText("联系人：" + dataBean.contactPeople);
            // The address is the four parts joined with no separator, and the same string is given
            // to the map dialog as the destination label.
            tv_course_address.setText(dataBean.province + dataBean.city + dataBean.country + dataBean.address);
            tv_course_time.setText("报名时间：" + dataBean.signBeginTime + "-" + dataBean.signEndTime);
            tv_course_time2.setText("活动时间：" + dataBean.beginTime + "-" + dataBean.endTime);
            // The style block caps inline images at the view's width, and using API.IMAGE_URL as
            // the base URL lets relative links in content resolve against it.
            mWebView.loadDataWithBaseURL(API.IMAGE_URL, "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + dataBean.content, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // Guards run in order: throttled taps, then details not yet loaded, then login, so a
        // logged-out user is sent to login for any of the three actions.
        if (dataBean == null) {
            return;
        }
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_course_contact:
                // Shows the contact phone in a confirm dialog and dials it only when the confirm
                // button is pressed.
                new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话", dataBean.contactTel, new ConfirmHintDialogListener() {
                    @Override
                    public void clickConfirmButton() {
                        AtyUtils.callPhone(CourseDetailsActivity.this, dataBean.contactTel);
                    }
                });
                break;
            case R.id.tv_course_address:
                if (dialogMap == null) {
                    dialogMap = new MapNavigationDialog(mActivity);
                }
                try {
                    // Navigation starts from the location held in MyApplication's static fields
                    // and ends at the course coordinates. Double.parseDouble throws on a null or
                    // non-numeric lat or lng, for example an empty string, and the catch turns
                    // that into a toast instead of a crash.
                    dialogMap.showMapNavigationDialog(MyApplication.latitude, MyApplication.longitude, MyApplication.address,
                            Double.parseDouble(dataBean.lat), Double.parseDouble(dataBean.lng), dataBean.province + dataBean.city + dataBean.country + dataBean.address);
                } catch (Exception e) {
                    AtyUtils.showShort(mActivity, "经纬度不合法", false);
                }
                break;
            case R.id.tv_buy_course:
                // The price extra is already passed through get2Point here, and
                // AddCourseOrderActivity passes it through get2Point again for its button label.
                startActivity(new Intent(mActivity, AddCourseOrderActivity.class)
                        .putExtra("id", dataBean.id)
                        .putExtra("price", AtyUtils.get2Point(dataBean.money)));
                break;
        }
    }
}
