/*
 * Wraps the Baidu location SDK so a caller can ask for one position fix. getLocation builds and
 * starts a fresh LocationClient configured for GPS, bd09ll coordinates, a 500 ms scan span and
 * address lookup. It then registers a callback and requests a fix. The static locationClient is
 * overwritten on every call, so it always refers to the newest client. isGPSEnabled separately
 * asks the platform whether its GPS provider is on.
 */
package com.albetia.smalltrade.utils;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtils {
	
	
	private static LocationClient locationClient;
	
	
	private static BDLocationUtils locationUtils = null;
	
	
	private BDLocationUtils(){
	}
	
	public static synchronized BDLocationUtils getInstance(){
		if(locationUtils == null){
			locationUtils = new BDLocationUtils();
		}
		
		return locationUtils;
	}

	
	/**
	 * 初始化百度定位
	 */
	private void initLocationClient(Context mContext){
		
		locationClient = new LocationClient(mContext);
		
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.setIsNeedAddress(true);
		
		locationClient.setLocOption(option);
		
		if(!locationClient.isStarted()){
			locationClient.start();
		}
	}
	
	/**
	 * 获取定位的结果
	 */
	public synchronized int getLocation(Context mContext,final onGetLocationListener listener){
		initLocationClient(mContext);
		// Each call has its own client; its listener stops that client, not a newer one.
		final LocationClient client = locationClient;
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				
				if(listener != null){
					listener.getLocation(location);
					client.stop();
				}else {
					// With no caller listener nothing consumes the fix, so the client is asked
					// again and keeps polling instead of stopping.
					client.requestLocation();
				}
			}
		});
		
		// Returns the SDK's status code for the request, not a location; the fix itself arrives
		// later through the callback above.
		return locationClient.requestLocation();
	}
	
	
	public interface onGetLocationListener{
		public void getLocation(BDLocation location);
	}
	
	
	public static boolean isGPSEnabled(Context ctx) {
	    LocationManager locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
	    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
}
