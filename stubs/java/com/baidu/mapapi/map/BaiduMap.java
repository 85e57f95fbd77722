package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap, the model behind a {@link MapView}: it keeps the map
 * status, the markers (with their extra-info bundles), the info window, the location point and
 * the listeners the app sets. Only the user drives it, through touches on its MapView: every
 * touch goes to the touch listener; a tap near a marker goes to the marker click listener (the
 * nearest marker within {@link #MARKER_HIT_DP} dp), another tap to the map click listener with the
 * point under the finger; a drag moves the centre with the finger and reports start, each change
 * and finish to the status change listener. Changes made by the app (setMapStatus,
 * animateMapStatus) apply at once and call no listener.
 */
public class BaiduMap {
	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 21;
	/**
	 * Tap distance, in dp, within which a marker counts as tapped.
	 */
	static final int MARKER_HIT_DP = 24;
	/**
	 * Status before the app sets one: a whole-country view.
	 */
	private static final LatLng DEFAULT_TARGET = new LatLng(35.0, 105.0);
	private static final float DEFAULT_ZOOM = 4;

	/**
	 * Callback for taps on the map.
	 */
	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	/**
	 * Callback for taps on a marker.
	 */
	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}

	/**
	 * Callback for every touch event on the map.
	 */
	public interface OnMapTouchListener {

		void onTouch(MotionEvent event);
	}

	/**
	 * Callback for the map's first layout.
	 */
	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	/**
	 * Callback for moves of the map by the user.
	 */
	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	private MapStatus status = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
	final List<Marker> markers = new ArrayList<Marker>();
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener mapTouchListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		changed();
	}

	/**
	 * Same as {@link #setMapStatus}: the stand-in does not animate.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * @return the new overlay (a {@link Marker})
	 */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		// Only markers are kept here, and any other overlay is returned but not recorded, unlike
		// the SDK, which keeps every added overlay on the map until it is removed or cleared.
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		changed();
		return overlay;
	}

	/**
	 * Removes every overlay and the info window.
	 */
	public void clear() {
		markers.clear();
		hideInfoWindow();
		changed();
	}

	/**
	 * Shows the window's view over the map, replacing any window shown.
	 */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showInfoView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.hideInfoView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		changed();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/**
	 * The callback runs once the map has been laid out (at once, posted, if it already was).
	 */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (callback != null && mapView.isLoaded()) {
			mapView.post(new Runnable() {

				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	int viewWidth() {
		return mapView.getWidth();
	}

	int viewHeight() {
		return mapView.getHeight();
	}

	private void changed() {
		mapView.invalidate();
		if (infoWindow != null) {
			mapView.requestLayout();
		}
	}

	/* Called by the MapView's touch handling. */

	void loaded() {
		if (mapLoadedCallback != null) {
			mapLoadedCallback.onMapLoaded();
		}
	}

	void touched(MotionEvent event) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
	}

	void tapped(float x, float y, float hitRadius) {
		Marker hit = null;
		double best = hitRadius;
		Projection projection = getProjection();
		// A marker is hit by its distance from its position within a fixed radius, not by the
		// bounds of its drawn icon as in the SDK.
		for (Marker marker : markers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			double d = Math.hypot(p.x - x, p.y - y);
			// Later markers lie on top, so they win ties.
			if (d <= best) {
				best = d;
				hit = marker;
			}
		}
		if (hit != null && markerClickListener != null) {
			markerClickListener.onMarkerClick(hit);
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	void dragStarted() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(status);
		}
	}

	/**
	 * Moves the centre so that the map follows a finger moved by dx, dy pixels.
	 */
	void draggedBy(float dx, float dy) {
		double scale = Projection.degreesPerPixel(status.zoom);
		// Latitude and longitude move by the same degrees per pixel, a flat scale, whereas the
		// SDK's Mercator map changes latitude by less per pixel away from the equator.
		LatLng centre = new LatLng(status.target.latitude + dy * scale, status.target.longitude - dx * scale);
		status = new MapStatus(centre, status.zoom);
		changed();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(status);
		}
	}

	void dragFinished() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(status);
		}
	}
}
