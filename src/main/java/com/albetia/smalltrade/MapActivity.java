/*
 * Shows a Baidu map whose behaviour is chosen by the integer "source" intent extra. Mode 0 plots
 * shop markers from a serialized "list" extra. Mode 1 plans a driving route from the user's
 * position to a point given in the "la"/"lo" extras. Mode 2 lets the user pan to a point,
 * reverse-geocodes the map centre and returns that address to the caller. initValues centres the
 * map through setInitValue and starts the mode's work, the location button refreshes the position
 * and repeats it, and onDestroy releases the map, search and geocoder.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetia.smalltrade.model.MapListModel;
import com.albetia.smalltrade.utils.BDLocationUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseDataActivity implements OnGetGeoCoderResultListener,
		OnGetRoutePlanResultListener, View.OnClickListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor mCurrentMarker;
	/**
	 * la/lo hold the route start and user position; e_la/e_lo hold the map centre after the last
	 * finished pan in mode 2 and stay 0.0 until a pan finishes.
	 */
	private double la, lo, e_la, e_lo;
	private LatLng latLng;
	private ImageView centerImageView, locationImageView;
	private String address = "";
	// 搜索模块，也可去掉地图模块独立使用
	RoutePlanSearch mSearch = null;
	OverlayManager rountOverlay = null;
	PlanNode stNode = null;
	PlanNode edNode = null;
	/**
	 * Set to -1 when a driving route arrives.
	 */
	int nodeIndex = -2;
	RouteLine route = null;
	/**
	 * While false, MyDrivingRouteOverlay returns null for both start and terminal markers.
	 */
	boolean useDefaultIcon = false;
	private final int GET_ADDRESS = 0;
	GeoCoder coder = null;
	boolean isFirstLoc = true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ADDRESS:// 获得数据成功
				Intent intent = new Intent();
				intent.putExtra("address", (String) msg.obj);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		mMapView = getView(view, R.id.bmapView);
		centerImageView = getView(view, R.id.iv_map);
		locationImageView = getView(view, R.id.iv_map_location);
		addViewToContainer(view);
		// The dialog stays up until initValues dismisses it.
		showProgressDialog(R.string.get_map_info);
	}

	@Override
	protected void initValues() {
		dismissProgressDialog();
		onFirstLoadSuccess();
		moreBaseTextView.setText(R.string.sure);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		// 5 dp of horizontal padding, converted to pixels for this screen's density.
		moreBaseLayout.setPadding(DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5), 0);
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();	
		// A missing extra defaults to route mode (1); values other than 0, 1 or 2 leave the map
		// uncentred, with no markers, route or geocoder.
		int source=getIntent().getIntExtra("source", 1);
		Log.i("xiao", "source=="+source);
		switch (source) {
		case 0:
			titleBaseTextView.setText(R.string.nearby_shop);
			moreBaseTextView.setVisibility(View.GONE);
			centerImageView.setVisibility(View.GONE);
			locationImageView.setVisibility(View.VISIBLE);
			setInitValue(source);
			break;
		case 1:
			titleBaseTextView.setText(R.string.my_location_route);
			moreBaseTextView.setVisibility(View.GONE);
			centerImageView.setVisibility(View.GONE);
			locationImageView.setVisibility(View.VISIBLE);
			setInitValue(source);			
			break;
		case 2:
			titleBaseTextView.setText(R.string.my_location);
			moreBaseTextView.setVisibility(View.VISIBLE);
			centerImageView.setVisibility(View.VISIBLE);
			locationImageView.setVisibility(View.GONE);
			setInitValue(source);
			// The geocoder exists only in mode 2, the only mode where the confirm button that
			// calls it is visible.
			coder = GeoCoder.newInstance();
			coder.setOnGetGeoCodeResultListener(this);
			completeLis();
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void initListeners() {
		// Relies on initValues having run first, since mSearch and mBaiduMap are assigned there.
		mSearch.setOnGetRoutePlanResultListener(this);
		locationImageView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Log.i("xiao", "arg0==" + marker+"=="+marker.getExtraInfo());
				// Markers without extra info, such as the location point, consume the click
				// without a popup.
				if (null == marker || marker.getExtraInfo() == null) {
					return true;
				}
				Log.i("xiao", "name==" + marker.getExtraInfo().get("info"));
				String name = (String) marker.getExtraInfo().get("info");
				View view = getLayoutInflater().inflate(R.layout.activity_baidu_popview, null);
				TextView textView = view.findViewById(R.id.tv_name);
				textView.setText(name);
				LatLng ll = marker.getPosition();
				// Converting to a screen point and back gives the marker position, rounded to a
				// whole pixel, as the popup anchor.
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				InfoWindow mInfoWindow = new InfoWindow(view, llInfo, 0);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Tapping the popup's text closes it.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
					}
				});
				// Returning true consumes the click.
				return true;

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map_location:
			// Read again here to pick the follow-up work after the new fix.
			int source=getIntent().getIntExtra("source", 1);
			showProgressDialog(R.string.get_map_info);
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {
						@Override
						public void getLocation(BDLocation bdLocation) {
							dismissProgressDialog();
							if (bdLocation == null) {
								TipUtils.showToast(context, R.string.net_error);
								return;
							}
							la = bdLocation.getLatitude();
							lo = bdLocation.getLongitude();
							// Accuracy comes from the fix radius; the heading is fixed at 100.
							MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
									.direction(100).latitude(la).longitude(lo).build();
							mBaiduMap.setMyLocationData(locData);
							// Zooms to level 12, animated.
							MapStatusUpdate state = MapStatusUpdateFactory.zoomTo(12);
							mBaiduMap.animateMapStatus(state);
							latLng = new LatLng(la, lo);
							MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
							// Recentres on the fresh position at once, while the zoom animation
							// runs.
							mBaiduMap.setMapStatus(update);
							BitmapDescriptor mDescriptor = BitmapDescriptorFactory
									.fromResource(R.drawable.map_location_point);
							OverlayOptions options = new MarkerOptions().position(latLng).icon(mDescriptor);
							// Each tap adds another location marker; earlier ones stay on the map.
							mBaiduMap.addOverlay(options);
							// Mode 0 re-adds the shop markers; mode 1 re-plans the route, because
							// initRoute starts from the latLng just stored.
							if (source == 0) {
								addMarkers();
							} else if (source == 1) {
								initRoute();
							}
						}
					});
			break;
		case R.id.tv_base_top_more:
			Log.i("xiao", "onClick==" + e_la + "==" + e_lo);
			// Reverse-geocodes the centre recorded by completeLis; the answer arrives in
			// onGetReverseGeoCodeResult.
			coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(e_la, e_lo)));
			break;

		default:
			break;
		}
	}

	/**
	 * 设置最初的经纬度
	 * @param source 
	 */
	private void setInitValue(final int source) {
		 // Stored strings are parsed as float, so only about seven significant digits survive
		 // before widening to double.
		 la = Float.valueOf(UserInfoUtils.getUserInfo(context, "la"));
		 lo = Float.valueOf(UserInfoUtils.getUserInfo(context, "lo"));
		 latLng = new LatLng(la, lo);
		// 设置地图中心点
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
		MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(la).longitude(lo).build();
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(update);
		// 缩放地图
		MapStatusUpdate state = MapStatusUpdateFactory.zoomTo(12);
		mBaiduMap.animateMapStatus(state);	
		// 设置数据
		if (source != 2) {
			if (source == 0) {
				Log.i("xiao", "addMarkers==");
				addMarkers();
			} else if (source == 1) {
				Log.i("xiao", "initRoute==");
				initRoute();
			}

		}
		// An asynchronous live fix only adds a location marker; it neither moves the map nor
		// updates la/lo.
		BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {
			@Override
			public void getLocation(BDLocation bdLocation) {
				// mMapView is null after onDestroy, so a fix arriving late is ignored.
				if (bdLocation == null || mMapView == null) {
					return;
				}
				BitmapDescriptor mDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_location_point);
				OverlayOptions options = new MarkerOptions()
						.position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())).icon(mDescriptor);
				mBaiduMap.addOverlay(options);
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	// 反地理编码回调
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On success the address goes through the handler, which closes the activity.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			address = result.getAddress();
			Message.obtain(handler, GET_ADDRESS, address).sendToTarget();
		} else {
			// On failure the activity stays open, so the user can pan and confirm again.
			showToast(R.string.no_result);
		}
	}

	/**
	 * Only the finish callback does work: it records the settled map centre for the confirm
	 * button.
	 */
	public void completeLis() {
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
	
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
	
			}
	
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				LatLng latlng = mBaiduMap.getMapStatus().target;
				e_la = latlng.latitude;
				e_lo = latlng.longitude;
			}
	
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
	
			}
		});
	}

	/**
	 * 添加导航路径
	 */
	private void initRoute() {
		String end_la_text, end_lo_text;
		String d_la = getIntent().getStringExtra("la");
		String d_lo = getIntent().getStringExtra("lo");
		// Both extras must be non-empty; otherwise a fixed fallback destination is used.
		if (!TextUtils.isEmpty(d_la) && !TextUtils.isEmpty(d_lo)) {
			end_la_text = d_la;
			end_lo_text = d_lo;
		} else {
			end_la_text = "34.743264";
			end_lo_text = "112.689809";
		}
		// A non-numeric extra makes parseDouble throw NumberFormatException.
		double end_la = Double.parseDouble(end_la_text);
		double end_lo = Double.parseDouble(end_lo_text);
		Log.i("xiao", "st_la==" + end_la);
		Log.i("xiao", "ed_lo==" + end_lo);
		final LatLng ll = new LatLng(end_la, end_lo);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		MyLocationData locData = new MyLocationData.Builder().latitude(end_la).longitude(end_lo).build();
		// Recentres on the destination; a successful route later zooms to fit both ends.
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMapStatus(update);

		// 设置起终点信息，对于tranist search 来说，城市名无意义
		stNode = PlanNode.withLocation(latLng);
		edNode = PlanNode.withLocation(ll);
		// 实际使用中请对起点终点城市进行正确的设定
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(edNode));
	}

	private void addMarkers() {
		@SuppressWarnings("unchecked")
		List<MapListModel> list = (List<MapListModel>) getIntent().getSerializableExtra("list");
		List<LatLng> latLngs = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			// latLngs keeps the same indices as list, so the second loop pairs each marker with
			// its shop name by index.
			latLngs.add(i, new LatLng(Float.valueOf(list.get(i).getLa()), Float.valueOf(list.get(i).getLo())));
		}
		for (int i = 0; i < latLngs.size(); i++) {
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
			OverlayOptions option = new MarkerOptions().position(latLngs.get(i)).icon(bitmap);
			// A MarkerOptions overlay is added as a Marker, which can hold the extra info.
			Marker marker = (Marker) mBaiduMap.addOverlay(option);
			Bundle bundle = new Bundle();
			// Stored under "info", the key the marker click listener reads for the popup text.
			bundle.putSerializable("info", list.get(i).getShop_name());
			marker.setExtraInfo(bundle);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view must follow the activity lifecycle to pause and resume its rendering.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		if (coder != null) {
			coder.destroy();
		}
		// Clearing the field lets the pending location callback in setInitValue detect that the
		// activity is gone.
		mMapView = null;
	}

	/**
	 * 定制RouteOverly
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

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Any failure shows a toast and clears every overlay, markers included; only a null result
		// stops here, so error codes are still examined below.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, getString(R.string.no_result), Toast.LENGTH_SHORT).show();
			mBaiduMap.clear();
			if (result == null) {
				return;
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			result.getSuggestAddrInfo();
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first route line is drawn.
			route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			// Replaces the marker listener from initListeners, so shop-name popups no longer
			// appear after a route is drawn.
			mBaiduMap.setOnMarkerClickListener(overlay);
			rountOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Zooms and pans the map until the whole route fits on screen.
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}
}
