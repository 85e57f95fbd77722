/*
 * Lets the user pick a map point and address and returns them to the caller as the extras
 * "address", "la" and "lo". On load, and again when the locate icon is tapped, a location fix sets
 * the point, one marker and the shown address. If the fix has no city, the stored user coordinates
 * and the "address" intent extra are used instead. Tapping the map moves the point and asks the
 * GeoCoder for its address, which reaches the text view through the handler. Tapping the address
 * opens SelectPosiActivity, and its result replaces the point and address. The fields la, lo and
 * address hold the shared pick that the confirm button sends back.
 */
package com.albetia.smalltrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.smalltrade.utils.BDLocationUtils;
import com.albetia.smalltrade.utils.DialogUtils;
import com.albetia.smalltrade.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 地图获取地址
 * */
public class MapAddressActivity extends BaseDataActivity implements OnGetGeoCoderResultListener,
	BaiduMap.OnMapClickListener,OnClickListener{
	
	private MapView mMapView;									//地图
	/**
	 * Latitude of the current pick; with lo it is overwritten by every fix, map tap and picker
	 * result, and it is what the confirm button returns.
	 */
	private double la;
	private double lo;
	private BaiduMap mBaiduMap;
	private TextView addressTextView;							//地址
	/**
	 * Message code the handler uses for a reverse-geocoded address.
	 */
	private final int GET_ADDRESS = 0;
	private EditText detailsEditText;							//详细地址
	private ImageView locationImageView;						//刷新定位
	/**
	 * Point last set from a fix or a picker result; map taps change la and lo but not this field.
	 */
	private LatLng latLng;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map_address, null);
		mMapView = getView(view,R.id.bmapView);
		addressTextView = getView(view,R.id.tv_map_address);
		detailsEditText = getView(view,R.id.et_map_address);
		locationImageView=getView(view,R.id.iv_map_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_location_self);
		moreBaseTextView.setText(R.string.sure);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		// Pads the title bar's right text, used here as the confirm button, by 10 dp on each side,
		// converted to pixels for this screen.
		moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
		
		
		mBaiduMap = mMapView.getMap();		//初始化地图
		mMapView.showZoomControls(false);	//不显示放大缩小按钮
		// Created before any map tap can use it; its result listener is attached in onMapClick.
		coder = GeoCoder.newInstance();	
		
		
		BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {
			
			@Override
			public void getLocation(BDLocation location) {
				// Ends the first-load state as soon as any fix arrives, usable or not.
				onFirstLoadSuccess();
				// A fix without a city counts as unusable: the coordinates then come from the
				// stored "la" and "lo" strings, parsed as float and widened to double, and the
				// address from the launching intent.
				if (!TextUtils.isEmpty(location.getCity())) {
					la = location.getLatitude();
					lo = location.getLongitude();
					address = location.getAddrStr();
					addressTextView.setText(address);
				}else {
					la = Float.valueOf(UserInfoUtils.getUserInfo(context, "la"));
					lo = Float.valueOf(UserInfoUtils.getUserInfo(context, "lo"));
					address = getIntent().getStringExtra("address");
					addressTextView.setText(address);
				}
				latLng = new LatLng(la, lo);
				addMarkToMap(latLng);
				
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				// zoomTo sets level 14, whatever the zoom was. It is animated after setMapStatus has
				// already centred the map on the point.
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
				// Feeds the location layer the same point, so it sits on the marker.
				MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.setMapStatus(msu);
				mBaiduMap.animateMapStatus(u);
				// The hint appears only after this first fix, not after a refresh from the locate
				// icon.
				DialogUtils.showHintDialog(context, getString(R.string.location_hint));
			}
		});

		completeLis();
	}

	@Override
	protected void initListeners() {
		locationImageView.setOnClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		// A view keeps one click listener, so the anonymous listener set next is the one that
		// handles taps on the address.
		addressTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		
		//选择地址，回传数据
		addressTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SelectPosiActivity.class);
				// Passes the current address to the picker; request code 0 is the case
				// onActivityResult handles.
				intent.putExtra("address", address);
				startActivityForResult(intent, 0);
			};
		});
		
		
	}
	
	
	/***********************地图的完全监听****************************/
	public void completeLis(){
		
		//地图加载完成监听
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {

			}
		});
		
		//地图状态监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// A pan or zoom only moves the view: the pick stays the tapped point, its marker and
				// its address.
				Log.i("chh", "onClick is  ====="+la+"=="+lo);
			}
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});
	}

	GeoCoder coder = null;
	private String address="";
	/**地理编码回调**/
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {}

	/*逆地址编码回调*/
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The address is stored in the field before it is posted; the handler reads the field, not
		// the message object.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.i("chh", "onGetReverseGeoCodeResult=="+result.getAddress());
			address=result.getAddress();
			Message.obtain(handler, GET_ADDRESS,address).sendToTarget();
		}else {
			// On a failed or empty lookup the marker and la/lo keep the tapped point, while the
			// text keeps the previous address.
			showToast(R.string.no_result);
		}
	}
		
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes any progress dialog for every message, whatever its code.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ADDRESS:
				addressTextView.setText(address);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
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
		//关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed and set to null last, so its pause and resume calls can't
		// follow this.
		mMapView.onDestroy();
		mMapView = null;
	}
	
	
	@Override
	public void onMapClick(LatLng point) {
		// A tap replaces the pick's coordinates at once; the shown address changes only when the
		// reverse geocode returns.
		la=point.latitude;
		lo=point.longitude;
		Log.i("xiao", "la=="+la+"=="+lo);
		addMarkToMap(point);
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		coder.setOnGetGeoCodeResultListener(this);
	}

	
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 0:
				// Missing extras default to 0, which puts the pick at (0, 0).
				la = data.getDoubleExtra("la", 0);
				lo = data.getDoubleExtra("lo", 0);
				Log.i("chh", "la+lo ==="+la+lo);
				
				// The picker's address replaces any address from a fix or a map tap.
				address = data.getStringExtra("address");
				addressTextView.setText(address);
				
				latLng = new LatLng(la, lo);
				addMarkToMap(latLng);
				
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
				MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.setMapStatus(msu);
				mBaiduMap.animateMapStatus(u);
				break;
			default:
				break;
			}
		}
	}

	// 添加点标记
	private void addMarkToMap(LatLng latLng) {
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
		// Clearing first keeps a single marker on the map, the latest pick.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_map_location:
			// The dialog is closed in the callback, whether the fix turns out usable or not.
			showProgressDialog(R.string.get_map_info);
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {
				
				@Override
				public void getLocation(BDLocation location) {
					dismissProgressDialog();
					if (!TextUtils.isEmpty(location.getCity())) {
						la = location.getLatitude();
						lo = location.getLongitude();
						address = location.getAddrStr();
						addressTextView.setText(address);
					}else {
						la = Float.valueOf(UserInfoUtils.getUserInfo(context, "la"));
						lo = Float.valueOf(UserInfoUtils.getUserInfo(context, "lo"));
						address = getIntent().getStringExtra("address");
						addressTextView.setText(address);
					}
					latLng = new LatLng(la, lo);
					addMarkToMap(latLng);
					
					MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
					MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
					mBaiduMap.setMyLocationData(locData);
					mBaiduMap.setMapStatus(msu);
					mBaiduMap.animateMapStatus(u);
				}
			});
			break;
		case R.id.tv_map_address:				//选择地址到精确位置
			Intent intent =new Intent(context,SelectPosiActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_base_top_more:					//参数回传
			Intent data=new Intent();
			// The trimmed details text is appended with no separator: address "Main Road 5" and
			// details " Room 2 " give "Main Road 5Room 2".
			data.putExtra("address", address+detailsEditText.getText().toString().trim());
			data.putExtra("la", la);
			data.putExtra("lo", lo);
			// The caller gets the current la and lo as doubles, even when no tap or fix has set
			// them and they are still 0.
			setResult(RESULT_OK, data);
			Log.i("distance", "map_la=="+la+"=="+lo);
			finish();
			break;
		default:
			break;
		}
	}

}
