// A plain stand-in of the Baidu location SDK's LocationClientOption, written for this project: keeps the options.
package com.baidu.location;

/**
 * Only stores the options, and LocationClient never reads them, so none take effect, unlike the
 * SDK; LocationMode has just Hight_Accuracy, without the SDK's other modes.
 */
public class LocationClientOption {

    public enum LocationMode {Hight_Accuracy}

    String coorType;
    LocationMode locationMode;
    int scanSpan;
    boolean openGps, enableSimulateGps, ignoreCacheException, ignoreKillProcess, isNeedAddress,
            isNeedLocationDescribe, isNeedLocationPoiList, needDeviceDirect, disableCache;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        isNeedLocationPoiList = need;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
        disableCache = disable;
    }
}
