// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
