/*
 * A single-field holder: url is null until setUrl is called, and getUrl returns it unchanged.
 */
package com.albetia.smalltrade.model;

/**
 * Reply of abouthelp: the address of the page (about us, payment help or user agreement) that
 * AboutHelpActivity loads into its WebView.
 */
public class AboutHelpModel {
	/**
	 * Address of the page, an absolute http URL; empty means there is no page
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
