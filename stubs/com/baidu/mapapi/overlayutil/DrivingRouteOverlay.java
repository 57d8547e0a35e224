// Stand-in for the Baidu map demo's DrivingRouteOverlay: a line along the route and a marker at each end that has an icon.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = new ArrayList<>();
        if (mRouteLine == null) {
            return list;
        }
        // This draws a single straight segment from start to terminal, whereas the real overlay
        // follows the route's steps.
        list.add(new PolylineOptions().points(Arrays.asList(mRouteLine.getStarting(), mRouteLine.getTerminal())));
        BitmapDescriptor icon = getStartMarker();
        if (icon != null) {
            list.add(new MarkerOptions().position(mRouteLine.getStarting()).icon(icon));
        }
        icon = getTerminalMarker();
        if (icon != null) {
            list.add(new MarkerOptions().position(mRouteLine.getTerminal()).icon(icon));
        }
        return list;
    }

    // No icons ship with the stand-in: subclasses give one to get an end marker.
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return mOverlayList.contains(marker);
    }
}
