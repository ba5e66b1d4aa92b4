// A plain stand-in of the Baidu map SDK's BitmapDescriptorFactory, written for this project.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
