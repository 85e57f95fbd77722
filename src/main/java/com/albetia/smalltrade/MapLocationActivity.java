/*
 * Shows the user's live position on a Baidu map and, after the first usable fix, either plots shop
 * markers from the "list" extra (source 0) or requests a driving route to the "la"/"lo" extra
 * (source 1). A LocationClient fix every second and the orientation sensor both write the shared
 * position, accuracy and heading fields, and each rebuilds MyLocationData from them. modeType,
 * driven by the locate button and by map touches, switches between compass and normal display. The
 * route answer arrives later in onGetDrivingRouteResult, which draws the first route line. onStart
 * and onStop start and halt the location client and sensor, and both need initValues to have
 * created them.
 */
package com.albetia.smalltrade;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapTouchListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetia.smalltrade.imp.MyOrientationListener;
import com.albetia.smalltrade.imp.OnOrientationListener;
import com.albetia.smalltrade.model.MapListModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.List;

// 百度地图
public class MapLocationActivity extends BaseDataActivity implements
		OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

	/**
	 * Locate button; its icon and padding always mirror modeType.
	 */
	private ImageView locationImageView;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * 0 is compass mode with the compass icon, 1 is normal mode with the follow icon, 2 is normal
	 * mode with the padded location icon; it starts at 2 and the first good fix sets 0.
	 */
	private int modeType = 2;
	private MyOrientationListener myOrientationListener;
	/**
	 * Last sensor heading, merged into every MyLocationData either listener builds.
	 */
	private float direction;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker; // 定位图标
	// 定位相关
	LocationClient mLocationClient;
	public MyLocationListenner myListenner = new MyLocationListenner();
	/**
	 * Last good fix, kept so sensor updates and center2myLoc can redraw without a new fix; these
	 * stay 0 until the first fix arrives.
	 */
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	private float mCurrentAccracy;
	/**
	 * True until the first usable fix; the one-time centering, zoom and marker or route setup run
	 * only while it is set.
	 */
	boolean isFirstLoc = true;
	/**
	 * Set once the failure tip was shown, so a failing client shows it only once.
	 */
	boolean isTipShown = false;
	/**
	 * Route planner; initListeners makes this activity its listener and onDestroy destroys it.
	 */
	RoutePlanSearch mSearch = null;
	OverlayManager rountOverlay = null;
	PlanNode stNode = null;
	PlanNode edNode = null;
	int nodeIndex = -2;
	RouteLine route = null;
	boolean useDefaultIcon = false;
	/**
	 * Position of the first good fix, used by initRoute as the route start, so initRoute must run
	 * only after it is set.
	 */
	private LatLng latLng;
	GeoCoder coder = null;
	/**
	 * Null when the "list" extra is absent; addMarkers reads it without a check.
	 */
	private List<MapListModel> shopList;
	/**
	 * 0 means nearby-shop markers and 1 means a route; any other value leaves the title unchanged
	 * and skips both.
	 */
	private int source = 0;
	/**
	 * 5dp in pixels, used as the location icon's padding in mode 2.
	 */
	private int pad = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		mMapView = getView(view, R.id.bmapView);
		locationImageView = getView(view, R.id.iv_map_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		moreBaseTextView.setText(R.string.sure);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		moreBaseLayout.setPadding(DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5), 0);
		moreBaseTextView.setVisibility(View.GONE);
		locationImageView.setVisibility(View.VISIBLE);
		pad = DensityUtils.dip2px(context, 5);
		// Display starts in compass mode while modeType is still 2; the first good fix brings the
		// button in line by setting modeType to 0.
		mCurrentMode = LocationMode.COMPASS;
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);// 不显示缩放控件
		// 初始化搜索模块
		mSearch = RoutePlanSearch.newInstance();

		// Enables the location layer before the client starts, so the first fix can be drawn.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		// Starts fixes at once; onStart's isStarted check keeps it from starting a second time.
		initLocationClient();

		// Unchecked cast of the serialized extra.
		shopList = (List<MapListModel>) getIntent().getSerializableExtra("list");

		initOritationListener();// 方向传感器

		source = getIntent().getIntExtra("source", 0);
		switch (source) {
		case 0:
			titleBaseTextView.setText(R.string.nearby_shop);
			break;
		case 1:
			titleBaseTextView.setText(R.string.my_location_route);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initListeners() {
		mSearch.setOnGetRoutePlanResultListener(this);
		// Each tap moves 2 to 0 to 1 to 2: from 2 it recenters on the last fix and turns compass
		// mode on, while from 0 and 1 it uses normal mode and only swaps icon and padding.
		locationImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modeType == 0) { // 普通
					mCurrentMode = LocationMode.NORMAL;
					mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
							mCurrentMarker));
					locationImageView.setImageResource(R.drawable.main_icon_follow);
					locationImageView.setPadding(0, 0, 0, 0);
					modeType = 1;

				} else if (modeType == 1) {
					mCurrentMode = LocationMode.NORMAL;
					mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
							mCurrentMarker));
					locationImageView.setImageResource(R.drawable.main_icon_location);
					locationImageView.setPadding(pad, pad, pad, pad);
					modeType = 2;
				} else {
					center2myLoc();
					mCurrentMode = LocationMode.COMPASS;// 跟随方向
					mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
							mCurrentMarker));
					locationImageView.setImageResource(R.drawable.main_icon_compass);
					locationImageView.setPadding(0, 0, 0, 0);
					modeType = 0;
				}
			}
		});

		// Tapping a shop marker shows a popup with its name; tapping the name opens
		// GoodsDetailsActivity with the ids addMarkers stored. A route result later replaces this
		// listener with the route overlay.
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				Log.i("xiao", "arg0==" + marker + "==" + marker.getExtraInfo());
				if (marker == null || marker.getExtraInfo() == null) {
					// Markers without extra info still consume the click but show no popup.
					return true;
				}
				Log.i("xiao", "name==" + marker.getExtraInfo().get("info"));
				String name = marker.getExtraInfo().getString("info");
				View view = getLayoutInflater().inflate(R.layout.activity_baidu_popview, null);
				TextView textView = view.findViewById(R.id.tv_name);
				textView.setText(name);
				LatLng ll = marker.getPosition();
				// Turns the marker position into a screen point and back; the info window is
				// anchored at the result with no vertical offset.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
				mBaiduMap.showInfoWindow(mInfoWindow);

				textView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
						Intent intent = new Intent(context, GoodsDetailsActivity.class);
						intent.putExtra("goods_id", marker.getExtraInfo().getString("goods_id"));
						intent.putExtra("business_id", marker.getExtraInfo().getString("business_id"));
						startActivity(intent);
					}
				});
				// True consumes the click.
				return true;
			}
		});

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// False leaves POI taps unconsumed.
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map closes any open popup.
				mBaiduMap.hideInfoWindow();
			}
		});

		// Any touch that ends, such as panning in compass mode, drops the display one step toward
		// normal mode.
		mBaiduMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				Log.i("xiao", "onTouch==" + event.getAction());
				// Lifting a finger steps 0 to 1 or 1 to 2. Touches never return to compass mode;
				// only the button does.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (modeType == 0) { // 普通
						mCurrentMode = LocationMode.NORMAL;
						mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
						mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
								mCurrentMarker));
						locationImageView.setImageResource(R.drawable.main_icon_follow);
						locationImageView.setPadding(0, 0, 0, 0);
						modeType = 1;

					} else if (modeType == 1) {
						mCurrentMode = LocationMode.NORMAL;
						mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
						mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
								mCurrentMarker));
						locationImageView.setImageResource(R.drawable.main_icon_location);
						locationImageView.setPadding(pad, pad, pad, pad);
						modeType = 2;
					}
				}

			}
		});
	}

	@Override
	protected void onStart() {
		// Turns the location layer back on, since onStop turned it off.
		mBaiduMap.setMyLocationEnabled(true);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		myOrientationListener.start();
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Halts fixes and sensor events while the screen is hidden.
		mBaiduMap.setMyLocationEnabled(false);
		mLocationClient.stop();
		myOrientationListener.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the route search and the map view after the base class has torn down.
		mSearch.destroy();
		mMapView.onDestroy();
		// The location listener checks this null, so a late fix is dropped.
		mMapView = null;
	}

	private void initLocationClient() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListenner);
		LocationClientOption option = new LocationClientOption();
		// Each fix also carries device direction; with the 1000 ms span every fix reaches
		// onReceiveLocation.
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置坐标系
		option.setScanSpan(1000);// 设置定时定位的时间间隔。单位毫秒
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(context);
		myOrientationListener.setOnOrientationListener(new OnOrientationListener() {

			@Override
			public void onOrientationChanged(float x) {
				// Each sensor change rebuilds location data from the stored fix plus the new
				// heading, so before the first fix the marker is drawn at 0, 0.
				direction = x;
				MyLocationData locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(direction)
						.latitude(mCurrentLantitude).longitude(mCurrentLongitude).build();
				mBaiduMap.setMyLocationData(locData);
				// 设置自定义图标
				mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
				// The configuration is applied again on every sensor event, so a mode set by the
				// button or a touch is reapplied here too.
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every callback, failed ones included, dismisses the progress dialog and reports the
			// first load as done.
			dismissProgressDialog();
			onFirstLoadSuccess();
			if (location == null || mMapView == null) { // 如果失败
				// A failure shows the tip once. isFirstLoc stays set, so a later good fix still
				// does the centering, marker and route setup below.
				if (isFirstLoc && !isTipShown) {
					TipUtils.showToast(context, R.string.location_map_error);
					isTipShown = true;
				}
				return;
			}

			// Type 62 is treated as unusable. It shows the limits_set tip once and skips the
			// update, leaving isFirstLoc set as well.
			if (location != null && location.getLocType() == 62) {
				if (isFirstLoc && !isTipShown) {
					TipUtils.showToast(MapLocationActivity.this.context, R.string.limits_set);
					isTipShown = true;
				}
				return;
			}

			// A good fix is drawn with its radius as accuracy and the last sensor heading, then
			// stored for later sensor updates.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(direction).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentAccracy = location.getRadius();
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			// 设置自定义图标
			mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
			mMapView.refreshDrawableState();
			// First good fix only: set compass icon and modeType 0, center on the fix, zoom to 12,
			// then add markers or plan the route by source.
			if (isFirstLoc) {
				locationImageView.setImageResource(R.drawable.main_icon_compass);
				locationImageView.setPadding(0, 0, 0, 0);
				modeType = 0;
				isFirstLoc = false;
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.animateMapStatus(u);

				// 设置缩放级别
				MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(12);
				mBaiduMap.animateMapStatus(u2);
				switch (source) {
				case 0:
					addMarkers();// 添加标注物
					break;
				case 1:
					initRoute(); // 路线
					break;

				default:
					break;
				}

			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	private void center2myLoc() {
		// Centers on the stored fix without changing zoom.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	private void addMarkers() {
		// Each shop's la and lo strings are parsed with Float.valueOf, which throws
		// NumberFormatException on text that is not a number; an empty list adds no markers.
		List<LatLng> latLngs = new ArrayList<LatLng>();
		for (int i = 0; i < shopList.size(); i++) {
			latLngs.add(i, new LatLng(Float.valueOf(shopList.get(i).getLa()), Float.valueOf(shopList.get(i).getLo())));
		}
		for (int i = 0; i < latLngs.size(); i++) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			OverlayOptions option = new MarkerOptions().position(latLngs.get(i)).icon(bitmap);
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			// The info, goods_id and business_id keys are what the marker click listener reads
			// back.
			Bundle bundle = new Bundle();
			bundle.putString("info", shopList.get(i).getShop_name());
			bundle.putString("goods_id", shopList.get(i).getGoods_id());
			bundle.putString("business_id", shopList.get(i).getBusiness_id());
			marker.setExtraInfo(bundle);
		}

	}

	private void initRoute() {
		// The target stays 0, 0 unless both extras are non-empty; for example, a missing "lo"
		// sends the route to 0, 0.
		double end_la = 0, end_lo = 0;
		String d_la = getIntent().getStringExtra("la");
		String d_lo = getIntent().getStringExtra("lo");
		if (!TextUtils.isEmpty(d_la) && !TextUtils.isEmpty(d_lo)) {
			end_la = Double.parseDouble(d_la);
			end_lo = Double.parseDouble(d_lo);
		}
		Log.i("xiao", "st_la==" + end_la);
		Log.i("xiao", "ed_lo==" + end_lo);

		LatLng ll = new LatLng(end_la, end_lo);
		MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(ll);
		// Moves the location marker onto the destination until the next fix, within about a
		// second, puts it back.
		MyLocationData locData = new MyLocationData.Builder().latitude(end_la).longitude(end_lo).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(u1);

		// Route starts at the first-fix position in latLng.
		stNode = PlanNode.withLocation(latLng);
		edNode = PlanNode.withLocation(ll);

		// Asynchronous; the answer comes back through onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(edNode));
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows the no-result toast and clears every overlay from the
		// map.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Log.i("xiao", "error==");
			Toast.makeText(context, getString(R.string.no_result), Toast.LENGTH_SHORT).show();
			mBaiduMap.clear();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
			Log.i("xiao", "error=========");
			result.getSuggestAddrInfo();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.i("xiao", "onGetDrivingRouteResult==");
			nodeIndex = -1;
			// Only the first route line is drawn; the overlay takes over marker clicks, and
			// zoomToSpan fits the view to the route.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			rountOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	/**
	 * useDefaultIcon is false as declared and is not set elsewhere here, so both marker getters
	 * return null.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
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

}
