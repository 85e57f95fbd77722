/*
 * Two strings with plain getters and setters and no checks; both stay null until set, and bank_id
 * and bank_name are kept independently.
 */
package com.albetia.smalltrade.model;

/**
 * One bank of the banklist reply. BankListActivity returns bank_id and bank_name to the caller as
 * the extras id and name.
 */
public class BankListModel {
	/**
	 * Bank id
	 */
	private String bank_id;
	/**
	 * Bank name
	 */
	private String bank_name;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
}
