/*
 * Holds one collected goods item as strings: the collect entry's own id, the goods fields and the
 * seller fields. All have plain getters and setters and no checks.
 */
package com.albetia.smalltrade.model;

/**
 * One collected goods item of the goodscollectlist reply.
 */
public class MyCollectListModel {
	/**
	 * Collect id, sent back to deletegoodscollect
	 */
	private String collect_id;
	/**
	 * Goods id
	 */
	private String goods_id;
	/**
	 * Goods name
	 */
	private String goods_name;
	/**
	 * Thumbnail of the goods
	 */
	private String thumb_img;
	/**
	 * Goods price
	 */
	private String goods_price;
	/**
	 * Unit name
	 */
	private String unit_name;
	/**
	 * Buy type: "0" reserve, "1" buy now
	 */
	private String buy_type;
	/**
	 * Reserved quantity
	 */
	private String reserve_num;
	/**
	 * Bought quantity
	 */
	private String order_num;
	/**
	 * Distance
	 */
	private String distance;
	/**
	 * Seller (business) id
	 */
	private String business_id;
	/**
	 * Seller name
	 */
	private String business_name;
	/**
	 * Seller photo
	 */
	private String business_img;

	/**
	 * A separate value from goods_id; the two are set independently and nothing here derives one
	 * from the other.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	/**
	 * Price is text, with no currency, rounding or parsing applied here.
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(String buy_type) {
		this.buy_type = buy_type;
	}

	/**
	 * Both quantities are text and are not parsed here; reserve_num and order_num are set
	 * independently of buy_type.
	 */
	public String getReserve_num() {
		return reserve_num;
	}

	public void setReserve_num(String reserve_num) {
		this.reserve_num = reserve_num;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	/**
	 * Distance is passed through as text, with no unit attached here.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Seller fields are set one by one; nothing ties business_id to business_name or business_img.
	 */
	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_img() {
		return business_img;
	}

	public void setBusiness_img(String business_img) {
		this.business_img = business_img;
	}
}
