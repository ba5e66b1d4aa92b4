// A plain stand-in of the Baidu map SDK's BaiduMap, written for this project: keeps the overlays, the centre
// and the user's location it is given; nothing is drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final List<OverlayOptions> overlays = new ArrayList<>();
    LatLng center;
    boolean myLocationEnabled;
    MyLocationData myLocationData;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }
}
