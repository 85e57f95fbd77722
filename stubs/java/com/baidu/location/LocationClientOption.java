package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Of its settings only
 * {@link #setIsNeedAddress(boolean)} changes the stand-in's fixes; the others concern a real
 * receiver (GPS, coordinate system, compass, periodic fixes) and are kept as given.
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/**
	 * @param scanSpan milliseconds between periodic fixes; the stand-in makes one fix per
	 *            start or request
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * @param isNeedAddress true to have city and address in the fixes
	 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
