/*
 * Holds one delivery address as strings with plain getters and setters, plus isEmpty to tell a
 * real address from an empty reply. Province, city and district each come as an id and a name that
 * are set separately. Nothing here keeps a pair consistent, so whoever changes one must also set
 * the other.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

/**
 * A delivery address: an entry of addresslist and the reply of address and getdefaultaddress.
 */
public class DeliveryAddressListModel {
	/**
	 * Address id
	 */
	private String address_id;
	/**
	 * Consignee
	 */
	private String consignee;
	/**
	 * Phone of the consignee
	 */
	private String telphone;
	/**
	 * Province id
	 */
	private String province_id;
	/**
	 * Province name
	 */
	private String province_name;
	/**
	 * City id
	 */
	private String city_id;
	/**
	 * City name
	 */
	private String city_name;
	/**
	 * District id
	 */
	private String district_id;
	/**
	 * District name
	 */
	private String district_name;
	/**
	 * Zip code
	 */
	private String zip_code;
	/**
	 * Street address
	 */
	private String address_detail;
	/**
	 * Default address flag: "1" default, "0" not
	 */
	private String is_default;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	/**
	 * E.g. moving an address to another province needs both setProvince_id and setProvince_name,
	 * and the city and district pairs likewise.
	 */
	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	/**
	 * Plain text; setIs_default stores any string, so keeping it to "1" or "0" is up to callers.
	 */
	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	/**
	 * Checks whether this is an empty address
	 *
	 * @return true when address_id is null or empty, e.g. a reply without an address
	 */
	public boolean isEmpty() {
		// Only the id counts: an entry with a consignee and street but address_id "" is still
		// empty, and one with just an id is not.
		return TextUtils.isEmpty(address_id);
	}
}
