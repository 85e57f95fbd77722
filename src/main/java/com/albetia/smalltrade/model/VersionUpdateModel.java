/*
 * Holds the latest version as the reply gives it: a number, a name, what changed, when it changed,
 * and a download address. All of them are strings that stay null when the reply leaves them out.
 */
package com.albetia.smalltrade.model;

/**
 * Reply of checksoftversion: the latest version of the app.
 */
public class VersionUpdateModel {
	/**
	 * Version number
	 */
	private String version_num;
	/**
	 * Version name
	 */
	private String version_name;
	/**
	 * What the update changes
	 */
	private String update_content;
	/**
	 * Time of the update
	 */
	private String update_time;
	/**
	 * Download address
	 */
	private String itunes_url;

	/**
	 * The number is a String, so comparing it with the installed version needs a numeric
	 * conversion first; compared as text, "10" sorts before "9".
	 */
	public String getVersion_num() {
		return version_num;
	}

	public void setVersion_num(String version_num) {
		this.version_num = version_num;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public void setUpdate_content(String update_content) {
		this.update_content = update_content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getItunes_url() {
		return itunes_url;
	}

	public void setItunes_url(String itunes_url) {
		this.itunes_url = itunes_url;
	}
}
