package cn.melvirio.miaomall.app;

import cn.melvirio.aframework.app.AfApplication;

import com.baidu.mapapi.map.MyLocationData;

/**
 * Application. The location fields are written by BMapLocationActivity on every successful fix.
 */
public class MyApplication extends AfApplication {

    // 当前定位
    public static double latitude, longitude;
    public static String address, province, city, district, street;
    public static MyLocationData locData;

}
