/*
 * Holds the newest version's details as the version check reads them from the server. All fields
 * are strings, set through the setters and read through the getters.
 */
package com.albetia.utils.model;

/** The newest version of the app, as the version check reads it from the server. */
public class VersionModel {
	/** Where the new version can be downloaded. */
	private String address;
	/** The version's name, e.g. "1.1". */
	private String editionName;
	/** The version's number; newer versions have larger numbers, compared with versionCode. */
	private String editionNum;
	/** What the version changes. */
	private String updateContent;
	/** When the version was released. */
	private String updateTime;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEditionName() {
		return editionName;
	}

	public void setEditionName(String editionName) {
		this.editionName = editionName;
	}

	/**
	 * The number arrives as a String, so a numeric comparison with the app's versionCode needs it
	 * parsed first. Compared as text, "10" sorts before "9".
	 */
	public String getEditionNum() {
		return editionNum;
	}

	public void setEditionNum(String editionNum) {
		this.editionNum = editionNum;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
