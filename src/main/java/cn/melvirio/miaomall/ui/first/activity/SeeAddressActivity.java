/*
 * Shows a single address on a Baidu map with a marker, and offers buttons to jump between that
 * address and the device's own position or to open external navigation. The target coordinates
 * arrive as strings in the intent and are parsed once in initIntent. The base class calls
 * initView, initData and the location callback; initData needs the parsed latitude and longitude,
 * and the current-position button only works once onLocationSuccess has stored a fix.
 */
package cn.melvirio.miaomall.ui.first.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.MapNavigationDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.app.MyApplication;
import cn.melvirio.miaomall.base.BMapLocationViewActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

public class SeeAddressActivity extends BMapLocationViewActivity implements View.OnClickListener {

    private ImageView iv_back, iv_current, iv_navigation;

    private TextView tv_address;

    private String address;
    /**
     * Parsed target coordinates, kept as raw doubles for the navigation dialog and wrapped in
     * mLatLng for the map.
     */
    private double latitude, longitude;
    /**
     * mLatLng is the target address; current is the latest device fix and stays null until the
     * first location callback.
     */
    private LatLng mLatLng, current;

    private MapNavigationDialog dialogMap;

    @Override
    public void initIntent(Intent intent) {
        address = intent.getStringExtra("address");
        String lat = intent.getStringExtra("lat");
        String lng = intent.getStringExtra("lng");
        // Double.parseDouble throws NullPointerException for a missing extra and
        // NumberFormatException for bad text; catching Exception covers both, shows a toast and
        // closes the screen.
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
        } catch (Exception e) {
            AtyUtils.showShort(this, "经纬度不合法", false);
            finish();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_see_address);
    }

    @Override
    public void initView() {
        super.initView();
        initMap((MapView) findViewById(R.id.mMapView));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_current = (ImageView) findViewById(R.id.iv_current);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        // From KitKat on, the back button is pushed down by the status bar height plus a 12dp
        // margin, so it sits below the status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int margin = AtyUtils.dip2px(mActivity, 12);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
            layout.setMargins(margin, AtyUtils.getStatusHeight(mActivity) + margin, margin, margin);
            iv_back.setLayoutParams(layout);
        }

        tv_address.setText(address);

        iv_current.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        iv_navigation.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The marker is only drawn when the base class has created a map; the view is then moved
        // to the target so it opens centred on the address.
        mLatLng = new LatLng(latitude, longitude);
        if (mBaiduMap != null) {
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(mLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_annotation)));
        }
        if (mLatLng != null) {
            toLatLngMap(mLatLng.latitude, mLatLng.longitude);
        }
    }

    @Override
    public void initMapListener(BaiduMap mBaiduMap) {
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        // Each successful fix overwrites the stored position, so the current-position button
        // always jumps to the most recent one.
        current = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped so the map is not moved or the dialog reopened several
        // times.
        if (FastClickUtil.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.iv_current:
                if (current != null) {
                    toLatLngMap(current.latitude, current.longitude);
                }
                break;
            case R.id.tv_address:
                if (mLatLng != null) {
                    toLatLngMap(mLatLng.latitude, mLatLng.longitude);
                }
                break;
            case R.id.iv_navigation:
                // The navigation dialog is built on first use and reused afterwards.
                if (dialogMap == null) {
                    dialogMap = new MapNavigationDialog(mActivity);
                }
                // The start point is the location held in MyApplication, not the fix stored in
                // current; the destination is the parsed target and its address text.
                dialogMap.showMapNavigationDialog(MyApplication.latitude, MyApplication.longitude,
                        MyApplication.address, latitude, longitude, address);
                break;
        }
    }

}
