package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix made by {@link LocationClient}.
 */
public class BDLocation {
	/**
	 * Type of a usable fix. The callers treat 62 as unusable; the stand-in never reports that.
	 */
	static final int TYPE_FIX = 61;

	double latitude;
	double longitude;
	float radius;
	String city;
	String addrStr;
	int locType = TYPE_FIX;

	BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return the accuracy in metres
	 */
	public float getRadius() {
		return radius;
	}

	/**
	 * @return the city with its 市 suffix, e.g. "杭州市"; null when the client was not asked for
	 *         addresses
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the full address; null when the client was not asked for addresses
	 */
	public String getAddrStr() {
		return addrStr;
	}

	public int getLocType() {
		return locType;
	}
}
