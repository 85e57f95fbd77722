/*
 * Holds one region's id and name as plain strings, null until set; nothing here ties a region to
 * its parent province or city.
 */
package com.albetia.smalltrade.model;

/**
 * One region (province, city or district) of the regionlist reply.
 */
public class RegionListModel {
	/**
	 * Region id
	 */
	private String region_id;
	/**
	 * Region name
	 */
	private String region_name;

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
}
