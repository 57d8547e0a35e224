/*
 * Shows a meetup location on a Baidu map. The target comes from the "lat" and "lng" extras, which
 * default to 0. `init` gets the map, centres it on the location stored by the application, drops a
 * marker on the target and then asks for a driving route from the stored location to the target.
 * The route reply draws the first route line. The right title button hands the same two points to
 * `launchNavigator`.
 */
package com.zenvero.ccit.yueqiu;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenvero.ccit.util.AbsNaviActivity;
import com.zenvero.ccit.util.MyApplication;

public class DateMapActivity extends AbsNaviActivity {

	MapView mMapView = null; // 地图View
	BaiduMap mBaiduMap;
	/**
	 * Makes `setMapCenter` animate the camera only the first time a location is applied.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	BDLocation location;
	LatLng latlng;
	// 搜索相关
	RoutePlanSearch mSearch = null; // 搜索模块
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	/**
	 * Stays false in this class, so both custom route markers return null.
	 */
	boolean useDefaultIcon = false;

	private void initRoutePlan() {
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The listener is registered before any search is started, so the driving reply cannot be
		// missed.
		mSearch.setOnGetRoutePlanResultListener(listener);
		// The start point comes from the application's stored location; with none stored yet no
		// route is planned.
		if (MyApplication.getInstance().getBDLocation() == null)
			return;
		PlanNode stNode = PlanNode.withLocation(new LatLng(MyApplication.getInstance().getBDLocation().getLatitude(),
				MyApplication.getInstance().getBDLocation().getLongitude()));
		PlanNode enNode = PlanNode.withLocation(latlng);

		// Only a driving search is issued; the walking and transit callbacks are left empty.
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
		public void onGetWalkingRouteResult(WalkingRouteResult result) {

		}

		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Any error, including an ambiguous address, returns here, so only a NO_ERROR result
			// reaches the drawing step.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 未找到结果
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// The first route line is kept in `route` and drawn; any other lines in the result
				// are ignored.
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				// The overlay also takes marker clicks on the map, then draws itself and zooms to
				// fit the whole route.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_date_map;
	}

	@Override
	protected void init() {
		setTitle("活动地图");
		ShowTitleView("导航");
		// The target must be set before the marker and route plan below use `latlng`.
		latlng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		setMapCenter();
		Btn_Right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchNavigator(
						new LatLng(MyApplication.getInstance().getBDLocation().getLatitude(),
								MyApplication.getInstance().getBDLocation().getLongitude()),
						latlng, "目的地");
			}
		});

		// 准备 marker 的图片
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		// 准备 marker option 添加 marker 使用
		OverlayOptions option = new MarkerOptions().position(latlng).icon(bitmap);
		mBaiduMap.addOverlay(option);
		initRoutePlan();

	}

	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			}
			return null;
		}
	}

	
	@Override
	protected void onDestroy() {
		// Releases the search module; init always creates mSearch, so it is non-null here. Then
		// the location layer and the map view.
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Reads the application's stored location. When one exists, it shows it on the location layer
	 * with a fixed direction of 100 degrees and, on the first call only, pans the camera there.
	 * With no stored location, the map is left untouched.
	 */
	private void setMapCenter() {
		// 更新定位数据
		location = MyApplication.getInstance().getBDLocation();

		if (location != null && mMapView != null) {
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
			mBaiduMap.setMyLocationEnabled(true);

			mBaiduMap.setMyLocationConfigeration(
					new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

}
