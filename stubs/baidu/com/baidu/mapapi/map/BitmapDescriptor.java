// A plain stand-in of the Baidu map SDK's BitmapDescriptor, written for this project: keeps the drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
