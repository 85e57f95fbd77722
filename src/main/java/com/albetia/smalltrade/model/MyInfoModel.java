/*
 * Holds the user center figures as strings with plain getters and setters; nothing here parses or
 * adds the money values.
 */
package com.albetia.smalltrade.model;

/**
 * Reply of userinfo: the figures the user center shows. Money values are text with two decimals.
 */
public class MyInfoModel {
	/**
	 * Avatar of the user
	 */
	private String user_image;
	/**
	 * Nick name
	 */
	private String nick_name;
	/**
	 * Account balance
	 */
	private String user_frees;
	/**
	 * Total pay
	 */
	private String total_pay;
	/**
	 * Pay today
	 */
	private String day_pay;
	/**
	 * Pay this month
	 */
	private String month_pay;
	/**
	 * Total income
	 */
	private String total_income;
	/**
	 * Income today
	 */
	private String day_income;
	/**
	 * Income this month
	 */
	private String month_income;

	/**
	 * Avatar value as given by the reply; no image is loaded here.
	 */
	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * Balance as text, e.g. "12.50"; no arithmetic is done on it here.
	 */
	public String getUser_frees() {
		return user_frees;
	}

	public void setUser_frees(String user_frees) {
		this.user_frees = user_frees;
	}

	/**
	 * Totals and their day and month parts are set separately, so nothing here makes day_pay or
	 * month_pay fit within total_pay.
	 */
	public String getTotal_pay() {
		return total_pay;
	}

	public void setTotal_pay(String total_pay) {
		this.total_pay = total_pay;
	}

	public String getDay_pay() {
		return day_pay;
	}

	public void setDay_pay(String day_pay) {
		this.day_pay = day_pay;
	}

	public String getMonth_pay() {
		return month_pay;
	}

	public void setMonth_pay(String month_pay) {
		this.month_pay = month_pay;
	}

	/**
	 * Income figures follow the same rule: the total, day and month values are independent
	 * strings.
	 */
	public String getTotal_income() {
		return total_income;
	}

	public void setTotal_income(String total_income) {
		this.total_income = total_income;
	}

	public String getDay_income() {
		return day_income;
	}

	public void setDay_income(String day_income) {
		this.day_income = day_income;
	}

	public String getMonth_income() {
		return month_income;
	}

	public void setMonth_income(String month_income) {
		this.month_income = month_income;
	}
}
