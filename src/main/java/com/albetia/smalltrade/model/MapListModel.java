/*
 * Holds one map point as five strings with plain getters and setters; since every field is a
 * String, the list built from goods can go into an Intent.
 */
package com.albetia.smalltrade.model;

import java.io.Serializable;

/**
 * One goods location shown on the map. MainFragment builds the list from its goods list and passes
 * it in an Intent, so it is Serializable; la and lo must be numeric text.
 */
public class MapListModel implements Serializable {
	/**
	 * Goods name, shown on the marker
	 */
	private String shop_name;
	/**
	 * Latitude
	 */
	private String la;
	/**
	 * Longitude
	 */
	private String lo;
	/**
	 * Goods id
	 */
	private String goods_id;
	/**
	 * Seller (business) id
	 */
	private String business_id;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	/**
	 * Latitude and longitude are kept as text, e.g. "31.2304", with no parsing or range check
	 * here.
	 */
	public String getLa() {
		return la;
	}

	public void setLa(String la) {
		this.la = la;
	}

	public String getLo() {
		return lo;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}
}
