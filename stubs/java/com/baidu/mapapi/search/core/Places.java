package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the place data behind Baidu's search services: the small list of places in
 * stubs/data/places.txt (or the file named by the System property {@code places.file}), read
 * once. Reverse geocoding, nearby search and route planning answer from it and from the
 * distances between points.
 */
public class Places {
	private static final String TAG = "Places";
	/**
	 * Same Earth radius as the app's own distance check (OrderAddActivity.gps2km).
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	private static List<Place> places;

	/**
	 * One line of the place file.
	 */
	public static class Place {
		public final String name;
		public final String address;
		public final String city;
		public final String district;
		public final String province;
		public final LatLng location;

		Place(String name, String address, String city, String district, String province, LatLng location) {
			this.name = name;
			this.address = address;
			this.city = city;
			this.district = district;
			this.province = province;
			this.location = location;
		}
	}

	/**
	 * @return every known place, in file order; empty when the file cannot be read
	 */
	public static synchronized List<Place> all() {
		if (places == null) {
			places = load(System.getProperty("places.file", "stubs/data/places.txt"));
		}
		return places;
	}

	/**
	 * Great-circle (haversine) distance.
	 *
	 * @return the distance in metres
	 */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static List<Place> load(String path) {
		List<Place> list = new ArrayList<Place>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\t");
					if (f.length < 7) {
						Log.w(TAG, "skipped line: " + line);
						continue;
					}
					list.add(new Place(f[0], f[1], f[2], f[3], f[4],
							new LatLng(Double.parseDouble(f[5].trim()), Double.parseDouble(f[6].trim()))));
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot read " + path + ": " + e);
		}
		return Collections.unmodifiableList(list);
	}
}
