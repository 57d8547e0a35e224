// Stand-in for the Baidu map SDK's MapView: draws no tiles, only a light background; its BaiduMap remembers what is put on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the map; the stand-in holds nothing native, so there is nothing to free. */
    public void onDestroy() {
    }
}
