/*
 * Base activity that ties a Baidu LocationClient to the activity lifecycle. The client is created
 * and configured in onCreate, started in onStart, asked for a fresh fix in onResume, stopped in
 * onStop and released in onDestroy. Fixes arrive in onReceiveLocation. GPS, network and offline
 * fixes with real coordinates are copied into static fields of MyApplication and passed to the
 * abstract onLocationSuccess. Every other outcome calls onLocationFailed, which does nothing
 * unless a subclass overrides it.
 */
package cn.melvirio.miaomall.base;

import android.os.Bundle;
import android.util.Log;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.miaomall.app.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 
 * Activity基类
 * 
 * 继承百度定位
 * 
 *
 */
public abstract class BMapLocationActivity<P extends BasePresenter> extends BaseActivity<P> implements BDLocationListener{

	/**
	 * 百度定位相关
	 */
	protected LocationClient mLocClient = null;
	protected LocationClientOption mLocOption = null;
	/**
	 * The value is in seconds. initLocationOption multiplies it by 1000, so the default 10 gives a
	 * 10000 ms scan span. It is read only when the option is first built.
	 */
	protected int mLocSecond = 10;// 定位间隔时间(秒)
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Location setup runs before the base onCreate, so the client is already configured when
		// the base class's creation work executes.
		initLocation();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		// The isStarted guard keeps a restart through onStart from starting the client twice.
		startLocation();
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		// This only has an effect once startLocation has run, which onStart ensures before
		// onResume.
		requestLocation();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// The client is stopped while the activity is not visible. onStart starts it again on
		// return.
		stopLocation();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// After this the client field is null, so every later start, request or stop helper does
		// nothing.
		destoryLocation();
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 初始化定位
	 */
	protected void initLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);// 初始化定位
		}
		mLocClient.registerLocationListener(this);// 注册定位监听
        // A subclass can assign mLocOption before this runs to replace the default option.
        if (mLocOption == null) {
        	mLocOption = initLocationOption();
        }
        mLocClient.setLocOption(mLocOption);// 设置定位参数
	}
	
	/**
	 * 设置定位参数
	 */
	private LocationClientOption initLocationOption() {
		LocationClientOption option = new LocationClientOption(); 
		// Coordinates are reported in Baidu's bd09ll latitude/longitude system.
		option.setCoorType("bd09ll");
		option.setEnableSimulateGps(false);// 是否需要过滤GPS仿真结果，默认需要
		option.SetIgnoreCacheException(false);// 是否收集Crash信息，默认收集
		option.setIgnoreKillProcess(true);
		option.setIsNeedAddress(true);// 需要地址信息
		option.setIsNeedLocationDescribe(true);// 需要位置描述
		option.setIsNeedLocationPoiList(true);// 需要周边信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位模式
		option.setNeedDeviceDirect(true);// 设置是否需要设备方向结果
		option.setOpenGps(true);//开启GPS
		// Converts seconds to the milliseconds the scan span expects.
		option.setScanSpan(mLocSecond * 1000);
		option.disableCache(true);// 禁止启用缓存定位
		return option;
	}
	
	/**
	 * 开始定位
	 */
	protected void startLocation() {
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}
	
	/**
	 * 实时请求定位服务
	 */
	protected void requestLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}
	
	/**
	 * 离线定位
	 */
	protected void requestOfflineLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestOfflineLocation();
		}
	}
	
	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	
	/**
	 * 销毁定位
	 */
	protected void destoryLocation() {
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(this);// 注销定位监听
			// Clearing the field is what makes the null checks in the other helpers turn them into
			// no-ops.
			mLocClient = null;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null result returns here without calling onLocationFailed.
		if (location == null)
			return;
		boolean isLocationSuccess = false;
		switch (location.getLocType()) {
		case BDLocation.TypeGpsLocation:
			Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，"
					+ "GPS定位结果需要一定的搜星时间才能获得， 连接网络的情况下会加速GPS定位速度");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeNetWorkLocation:
			Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeOffLineLocation:
			Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeServerError:
			Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
			break;
		case BDLocation.TypeNetWorkException:
			Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
			break;
		case BDLocation.TypeOffLineLocationFail:
			Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
			break;
		case BDLocation.TypeCriteriaException:
			Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， "
					+ "一般关闭飞行模式或者打开wifi就可以再次定位成功");
			break;
		case BDLocation.TypeCacheLocation:
			Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
			break;
		case 68:
			Log.i("定位结果描述", "离线定位成功结果 ，已取消");
			break;
		case BDLocation.TypeNone:
			Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
			break;
		}
		if (isLocationSuccess) {
			// A fix whose type counts as a success still fails if either coordinate equals
			// Double.MIN_VALUE.
			if (location.getLongitude() == Double.MIN_VALUE || location.getLatitude() == Double.MIN_VALUE) {
				onLocationFailed();
			} else {
				MyApplication.province = location.getProvince();
				MyApplication.city = location.getCity();
				MyApplication.district = location.getDistrict();
				// The street number is joined straight onto the street name, with no separator.
				MyApplication.street = location.getStreet() + location.getStreetNumber();
				MyApplication.address = location.getAddrStr();
				MyApplication.latitude = location.getLatitude();
				MyApplication.longitude = location.getLongitude();
				// The global copy and the object passed to onLocationSuccess are separate
				// instances built from the same values.
				MyApplication.locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())// 表示精度半径(米)
						.direction(location.getDirection())// 表示当前位置的方向
						.latitude(location.getLatitude())// 表示当前状态下的纬度信息
						.longitude(location.getLongitude())// 表示当前状态下的经度信息
						.satellitesNum(location.getSatelliteNumber())// 表示 GPS 卫星数目
						.speed(location.getSpeed())// 表示当前速度，单位是 km/h
						.build();
				onLocationSuccess(location, new MyLocationData.Builder()
						.accuracy(location.getRadius())// 表示精度半径(米)
						.direction(location.getDirection())// 表示当前位置的方向
						.latitude(location.getLatitude())// 表示当前状态下的纬度信息
						.longitude(location.getLongitude())// 表示当前状态下的经度信息
						.satellitesNum(location.getSatelliteNumber())// 表示 GPS 卫星数目
						.speed(location.getSpeed())// 表示当前速度，单位是 km/h
						.build());
			}
		} else {
			// Reached for every failure type listed above and for any type the switch does not
			// name.
			onLocationFailed();
		}
	}
	
	/**
	 * 定位失败
	 */
	public void onLocationFailed() {
	}
	
	/**
	 * 定位成功
	 */
	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);
}
