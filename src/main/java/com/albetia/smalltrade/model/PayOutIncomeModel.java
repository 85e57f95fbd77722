/*
 * Holds one balance change as strings with plain getters and setters; nothing here derives
 * user_frees from change_amount.
 */
package com.albetia.smalltrade.model;

/**
 * One entry of the incomepaylist reply.
 */
public class PayOutIncomeModel {
	/**
	 * Type: "1" income, other values pay
	 */
	private String type;
	/**
	 * Name of the type
	 */
	private String type_name;
	/**
	 * Amount of the change
	 */
	private String change_amount;
	/**
	 * Balance after the change
	 */
	private String user_frees;
	/**
	 * Time of the entry
	 */
	private String add_time;

	/**
	 * Text; e.g. "1" is income, while "2" or "" counts as pay.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getChange_amount() {
		return change_amount;
	}

	public void setChange_amount(String change_amount) {
		this.change_amount = change_amount;
	}

	/**
	 * Balance after this entry, stored as given; it is not computed from the amount here.
	 */
	public String getUser_frees() {
		return user_frees;
	}

	public void setUser_frees(String user_frees) {
		this.user_frees = user_frees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
