// Stand-in for the Baidu map demo's OverlayManager: puts a group of overlays on a map and takes them off.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected final BaiduMap mBaiduMap;
    protected final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        removeFromMap();
        for (OverlayOptions options : getOverlayOptions()) {
            mOverlayList.add(mBaiduMap.addOverlay(options));
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    // The stand-in map has no zoom: it centres on the middle of the overlays' span.
    public void zoomToSpan() {
        List<LatLng> points = new ArrayList<>();
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
        }
        if (points.isEmpty()) {
            return;
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
    }
}
