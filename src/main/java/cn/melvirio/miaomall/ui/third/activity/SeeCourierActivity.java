/*
 * Shows the shipping details of a goods order, taken entirely from intent extras; no request is
 * made. initIntent stores five strings and initView makes only the phone line tappable. initData
 * writes the labelled texts and loads the image. A tap dials the courier phone unless the number
 * is empty.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;

/**
 * Shipping of a goods order as UserOrderPresenter.seeOrderCourier hands it over: goods image and
 * count, courier company, tracking number and courier phone (a tap calls it).
 */
public class SeeCourierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * All five values come straight from the extras and may be null. A missing one shows in its
     * label as the text null.
     */
    private String goods_image, goods_count, courier_name, courier_postid, courier_phone;

    private ImageView iv_goods_image;
    private TextView tv_goods_count, tv_courier_name, tv_courier_postid, tv_courier_phone;

    @Override
    public void initIntent(Intent intent) {
        // goods_image is already an absolute URL. courier_type (the company code) is not shown.
        goods_image = intent.getStringExtra("goods_image");
        goods_count = intent.getStringExtra("goods_count");
        courier_name = intent.getStringExtra("courier_name");
        courier_postid = intent.getStringExtra("courier_postid");
        courier_phone = intent.getStringExtra("courier_phone");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("查看物流").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_see_courier);
    }

    @Override
    public void initView() {
        super.initView();
        iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_courier_name = (TextView) findViewById(R.id.tv_courier_name);
        tv_courier_postid = (TextView) findViewById(R.id.tv_courier_postid);
        tv_courier_phone = (TextView) findViewById(R.id.tv_courier_phone);
        // Only the phone line listens for taps, so onClick needs no id switch.
        tv_courier_phone.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // goods_image goes to the loader as is, without the API.IMAGE_URL prefix that server paths
        // get elsewhere.
        AfApplication.imageLoader.loadImage(goods_image, iv_goods_image);
        // Example: goods_count "3" shows 共3件商品, and a missing extra shows 共null件商品.
        tv_goods_count.setText("共" + goods_count + "件商品");
        tv_courier_name.setText("物流公司：" + courier_name);
        tv_courier_postid.setText("物流单号：" + courier_postid);
        tv_courier_phone.setText("联系电话：" + courier_phone);
    }

    @Override
    public void onClick(View v) {
        // The empty check keeps a missing number from reaching callPhone, and FastClickUtil drops
        // repeated taps.
        if (!FastClickUtil.isFastClick() && !TextUtils.isEmpty(courier_phone)) {
            AtyUtils.callPhone(this, courier_phone);
        }
    }
}
