/*
 * Base for location activities that also show a Baidu map. A subclass calls initMap with its
 * MapView, which turns on the my-location layer, hands the BaiduMap to initMapListener and wires
 * the in-page back button. Each location callback then copies MyApplication.locData onto the map,
 * and the MapView is driven through onResume, onPause and onDestroy here.
 */
package cn.melvirio.miaomall.base;

import android.view.View;
import android.view.WindowManager;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.app.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Activity基类
 *
 * 百度定位 + 百度地图: the map fills the screen under a translucent status bar and shows the
 * user's own position.
 */
public abstract class BMapLocationViewActivity<P extends BasePresenter> extends BMapLocationActivity<P> {

    protected MapView mMapView;
    protected BaiduMap mBaiduMap;

    /**
     * Must be called by the subclass, with a layout that holds R.id.iv_back, otherwise
     * findViewById returns null and setting the listener throws.
     */
    protected void initMap(MapView mapView) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mMapView = mapView;
        mBaiduMap = mMapView.getMap();
        // Without the my-location layer, setMyLocationData in onReceiveLocation would draw
        // nothing.
        mBaiduMap.setMyLocationEnabled(true);
        initMapListener(mBaiduMap);
        // 全屏地图没有标题栏，页面里的返回键关闭页面
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public abstract void initMapListener(BaiduMap mBaiduMap);

    /**
     * 移动地图到指定位置
     */
    protected void toLatLngMap(double latitude, double longitude) {
        // Does nothing before initMap; otherwise it animates the map centre to the given point.
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        // 显示我的位置
        if (mBaiduMap != null && MyApplication.locData != null) {
            mBaiduMap.setMyLocationData(MyApplication.locData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover a subclass that never called initMap.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity's own teardown.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }
}
