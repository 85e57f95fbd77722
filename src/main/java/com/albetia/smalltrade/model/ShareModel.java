/*
 * Carries what a share sends: a title, a text, a link, an image given either as an address or as a
 * bitmap, and the id and type of the shared item. Every field is a plain value with no checks, so
 * each stays null until the code filling the share sets it.
 */
package com.albetia.smalltrade.model;

import android.graphics.Bitmap;

/**
 * What a share sends. The app fills it itself; it is not read from a reply. ShareUtils appends
 * "?id=" + keyID to linkUrl.
 */
public class ShareModel {
	/**
	 * Title to share
	 */
	private String title;
	/**
	 * Text to share
	 */
	private String content;
	/**
	 * Link to share
	 */
	private String linkUrl;
	/**
	 * Image to shareAddress
	 */
	private String imageUrl;
	/**
	 * Image to share
	 */
	private Bitmap imageBitmap;
	/**
	 * Id of the shared item
	 */
	private String keyID;
	/**
	 * Type of the shared item
	 */
	private String typeID;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	/**
	 * The bitmap is kept by reference, not copied, so recycling it elsewhere before the share runs
	 * leaves this model holding a recycled image.
	 */
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
}
