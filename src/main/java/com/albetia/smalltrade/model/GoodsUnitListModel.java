/*
 * Two strings with plain getters and setters and no checks; a unit's id and name are set
 * independently and stay null until set.
 */
package com.albetia.smalltrade.model;

/**
 * One goods unit of the goodsunitlist reply; the unit list shows unit_name, the goods forms send unit_id.
 */
public class GoodsUnitListModel {
	/**
	 * Unit id
	 */
	private String unit_id;
	/**
	 * Unit name
	 */
	private String unit_name;

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}
}
