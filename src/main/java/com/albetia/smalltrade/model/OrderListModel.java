/*
 * Holds one order as strings with plain getters and setters; no field is parsed or checked here,
 * so the integer order_state and the money values reach callers as given.
 */
package com.albetia.smalltrade.model;

/**
 * One order of the orderlist reply. order_state must be integer text (see the order states in
 * OrderDetailsActivity); money values are text with two decimals.
 */
public class OrderListModel {
	/**
	 * Order id
	 */
	private String order_id;
	/**
	 * Order number
	 */
	private String order_no;
	/**
	 * Order state
	 */
	private String order_state;
	/**
	 * Order type: "0" reserve (deposit), "1" buy now
	 */
	private String order_type;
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
	 * Bought quantity
	 */
	private String buy_num;
	/**
	 * Order total
	 */
	private String total_fees;
	/**
	 * Deposit
	 */
	private String deposit;
	/**
	 * Rest payment, "0" when none
	 */
	private String rest_fees;
	/**
	 * Express way id
	 */
	private String express_id;
	/**
	 * Time the order was placed
	 */
	private String add_time;
	/**
	 * Phone of the seller
	 */
	private String business_tel;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Two identifiers kept apart: order_id and order_no are set separately and nothing here
	 * derives one from the other.
	 */
	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * Kept as text; any conversion to an integer happens in callers, so a value must look like
	 * "3", not "3.0".
	 */
	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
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

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	/**
	 * total_fees, deposit and rest_fees are set independently; nothing here makes deposit plus
	 * rest_fees equal the total.
	 */
	public String getTotal_fees() {
		return total_fees;
	}

	public void setTotal_fees(String total_fees) {
		this.total_fees = total_fees;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	/**
	 * Holds "0" rather than an empty value when there is no rest payment, so a check for none
	 * compares with "0".
	 */
	public String getRest_fees() {
		return rest_fees;
	}

	public void setRest_fees(String rest_fees) {
		this.rest_fees = rest_fees;
	}

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Seller phone as text, with no format check here.
	 */
	public String getBusiness_tel() {
		return business_tel;
	}

	public void setBusiness_tel(String business_tel) {
		this.business_tel = business_tel;
	}
}
