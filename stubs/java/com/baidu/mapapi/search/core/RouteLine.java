package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's RouteLine: one route from a start to an end point. The
 * route stand-in plans a single straight step, so a line is its two ends, its length and its
 * travel time.
 */
public class RouteLine {
	private final LatLng starting;
	private final LatLng terminal;
	private final int distance;
	private final int duration;

	/**
	 * @param distance length in metres
	 * @param duration travel time in seconds
	 */
	protected RouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
		this.starting = starting;
		this.terminal = terminal;
		this.distance = distance;
		this.duration = duration;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}

	/**
	 * @return the length in metres
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @return the travel time in seconds
	 */
	public int getDuration() {
		return duration;
	}
}
