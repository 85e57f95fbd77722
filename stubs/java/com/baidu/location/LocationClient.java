package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device, so its fixes come from a
 * setting). {@link #start()} and {@link #requestLocation()} each schedule one fix, posted to the
 * main thread and given to every registered listener while the client is still started (several
 * requests before delivery give one fix). The fix is read from the System properties
 * {@code location.latitude}, {@code location.longitude}, {@code location.city} and
 * {@code location.address} at delivery time; defaults 30.2741, 120.1551, "杭州市",
 * "浙江省杭州市西湖区". City and address are given only when the option asks for addresses.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	static final double DEFAULT_LATITUDE = 30.2741;
	static final double DEFAULT_LONGITUDE = 120.1551;
	static final String DEFAULT_CITY = "杭州市";
	static final String DEFAULT_ADDRESS = "浙江省杭州市西湖区";
	/**
	 * Accuracy of every fix, in metres.
	 */
	static final float RADIUS = 40f;
	/**
	 * {@link #requestLocation()} result: the fix is scheduled.
	 */
	static final int REQUEST_OK = 0;
	/**
	 * {@link #requestLocation()} result: the client is not started, no fix comes.
	 */
	static final int REQUEST_NOT_STARTED = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		scheduleFix();
	}

	public void stop() {
		started = false;
	}

	/**
	 * @return 0 when a fix is scheduled, 1 when the client is not started
	 */
	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		scheduleFix();
		return REQUEST_OK;
	}

	private void scheduleFix() {
		if (pending) {
			return;
		}
		pending = true;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				pending = false;
				if (!started) {
					return;
				}
				BDLocation location = makeFix();
				Log.i(TAG, "fix " + location.latitude + "," + location.longitude + " " + location.city);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation makeFix() {
		BDLocation location = new BDLocation();
		// The coordinates are given exactly as set, whatever coordinate type the option names,
		// unlike the SDK, which reports them in the requested system such as bd09ll or gcj02.
		location.latitude = number("location.latitude", DEFAULT_LATITUDE);
		location.longitude = number("location.longitude", DEFAULT_LONGITUDE);
		location.radius = RADIUS;
		if (option != null && option.isNeedAddress) {
			location.city = System.getProperty("location.city", DEFAULT_CITY);
			location.addrStr = System.getProperty("location.address", DEFAULT_ADDRESS);
		}
		return location;
	}

	private static double number(String key, double fallback) {
		String value = System.getProperty(key);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			Log.w(TAG, key + " is not a number: " + value);
			return fallback;
		}
	}
}
