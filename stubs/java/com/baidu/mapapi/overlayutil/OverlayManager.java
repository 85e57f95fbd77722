package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's OverlayManager: a group of markers put on a map together. As
 * the map's marker click listener it takes the taps on its own markers.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/**
	 * @return the markers of the group
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(baiduMap.addOverlay(options));
		}
	}

	/**
	 * Centres the map on the middle of the group's markers and zooms so that they span about 256
	 * pixels (see Projection for the scale).
	 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		int count = 0;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				LatLng p = ((Marker) overlay).getPosition();
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
				count++;
			}
		}
		if (count == 0) {
			return;
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0) {
			// log2(360 / span) makes the span about 256 pixels whatever the view's size (0.5
			// degrees gives zoom about 9.49, and 0.5 / (360 / (256 * 720)) = 256); Baidu's overlay
			// instead fits the markers' bounds to the view.
			double zoom = Math.log(360 / span) / Math.log(2);
			baiduMap.setMapStatus(MapStatusUpdateFactory.zoomBy((float) (zoom - baiduMap.getMapStatus().zoom)));
		}
	}

	/**
	 * @return true (taken) for the group's own markers
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}
}
