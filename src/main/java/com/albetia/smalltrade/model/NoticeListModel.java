/*
 * Holds one notice as strings with plain getters and setters. NoticeFragment reads type, order_id
 * and user_type to pick the screen a tap opens, and reads id and content for the extras. It also
 * sets read_state to "1" on the tap. These fields drive list behaviour, while the rest are only
 * shown.
 */
package com.albetia.smalltrade.model;

/**
 * One notice of the notice list. type: 1 reservation reminder, 3 income, 5 return, 6 refund,
 * 0/7/8 plain notice, 2 and others expense. For order notices class_name carries the order number
 * and content the state text.
 */
public class NoticeListModel {
	/**
	 * Notice id
	 */
	private String id;
	/**
	 * Notice type
	 */
	private String type;
	/**
	 * Read state: "0" unread, "1" read
	 */
	private String read_state;
	/**
	 * Time of the notice
	 */
	private String add_time;
	/**
	 * Reservation or order time, yyyy-MM-dd HH:mm:ss
	 */
	private String notice_time;
	/**
	 * Class name, or the order number for order notices
	 */
	private String class_name;
	/**
	 * Notice text, or the order state text for order notices
	 */
	private String content;
	/**
	 * Goods name
	 */
	private String goods_name;
	/**
	 * Amount
	 */
	private String change_amount;
	/**
	 * Express way id
	 */
	private String express_id;
	/**
	 * Express way name
	 */
	private String express_name;
	/**
	 * Address
	 */
	private String address;
	/**
	 * Pickup or delivery time, yyyy-MM-dd HH:mm:ss
	 */
	private String appointment_time;
	/**
	 * Order state
	 */
	private String order_state;
	/**
	 * Id of the order an order notice is about
	 */
	private String order_id;
	/**
	 * Whose notice it is in that order: "1" the seller's, "2" the buyer's
	 */
	private String user_type;

	/**
	 * Sent as the id extra to the notice text screen, or as notice_id to the order screen.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Compared as text: NoticeFragment opens the order for "2" to "6" when order_id is set, so a
	 * type "3" with order_id "0" opens the text screen instead.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRead_state() {
		return read_state;
	}

	/**
	 * NoticeFragment sets "1" on the tap itself, before the next screen opens, so the list row
	 * shows as read on return.
	 */
	public void setRead_state(String read_state) {
		this.read_state = read_state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	/**
	 * Passed whole as the content extra of the notice text screen.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getChange_amount() {
		return change_amount;
	}

	public void setChange_amount(String change_amount) {
		this.change_amount = change_amount;
	}

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAppointment_time() {
		return appointment_time;
	}

	public void setAppointment_time(String appointment_time) {
		this.appointment_time = appointment_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	/**
	 * Empty, null or "0" means no order, and the notice then opens as text.
	 */
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * Any value other than "1", null included, makes NoticeFragment open the order as the buyer.
	 */
	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
}
